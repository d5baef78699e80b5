/*
 * Shows one date's ticket numbers as grid cells, each a text view sized to a third of the screen
 * width minus margins. The set is copied into a list at construction so cells can be read by
 * position, in the set's iteration order.
 */
package com.garnelio.qsmem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GameLotteryGridAdapter extends RecyclerView.Adapter<GameLotteryGridAdapter.GameLotteryViewHolder>{

    // View holder class, where all view
    // components are defined
    static class GameLotteryViewHolder extends RecyclerView.ViewHolder {

        private TextView lotteryNumber;
        public GameLotteryViewHolder(View view) {
            super(view);

            // Initialize the views
            lotteryNumber = view.findViewById(R.id.lottery_number);


        }
    }
    /**
     * Index-access copy of data; onBindViewHolder reads from it while getItemCount uses the set's
     * size, and both hold the same elements.
     */
    private List<String> numberArray;
    private Set<String> data;
    private Context context;
    private float screenDpWidth;

    /**
     * Constructor for the adapter class.
     * @param context application context
     * @param data ticket numbers to show
     * @param screenDpWidth screen width in dp
     */
    public GameLotteryGridAdapter(Context context, Set<String> data, float screenDpWidth) {
        this.data = data;
        this.context = context;
        this.screenDpWidth = screenDpWidth;
        this.numberArray = new ArrayList<>(data);
    }

    @NonNull
    @Override
    public GameLotteryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_game_grid_lottery,
                        parent,
                        false);

        // Return this view holder
        return new GameLotteryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameLotteryViewHolder holder, final int position) {
        RelativeLayout.LayoutParams imgParams;
        // One third of the width left after 70 dp: with screenDpWidth 360, (360 - 70) / 3 is about
        // 96.67 dp per cell.
        float img_width = (screenDpWidth - 70)/3;
        // Width and the fixed 43 dp height are converted to pixels and truncated to int.
        imgParams = new RelativeLayout.LayoutParams((int) Utils.convertDpToPixel(img_width, context), (int) Utils.convertDpToPixel(43, context));
        // A 16 dp top margin spaces each row of cells; left, right and bottom margins are zero.
        imgParams.setMargins(0, (int) Utils.convertDpToPixel(16, context), 0, 0);
        imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        holder.lotteryNumber.setLayoutParams(imgParams);
        holder.lotteryNumber.setText(numberArray.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


}
