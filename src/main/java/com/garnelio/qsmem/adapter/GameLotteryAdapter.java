package com.garnelio.qsmem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.result.ItemResultLotteryList;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * List of lottery cards; taps are reported to the listener set through the setter, or else to the
 * listener given to the constructor.
 */
public class GameLotteryAdapter extends RecyclerView.Adapter<GameLotteryAdapter.GameLotteryViewHolder> {

    /**
     * Listener that card clicks call when none is set through the setter.
     */
    private final OnItemClickListener listener;
    private OnItemClickListener mOnItemClickListener;

    //press button listener
    public interface OnItemClickListener {
        /**
         * The first argument carries the lottery id, the second the list index.
         */
        void onItemClick(String position, int index);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener=listener;
    }

    // View holder class, where all view
    // components are defined
    static class GameLotteryViewHolder extends RecyclerView.ViewHolder {
        private GifImageView ticketImg;
        private TextView gameTitle;
        private TextView gameTimes;
        private RelativeLayout lotteryCard;
        public GameLotteryViewHolder(View view) {
            super(view);

            // Initialize the views
            ticketImg = view.findViewById(R.id.img_base);
            gameTitle = view.findViewById(R.id.txt_title);
            gameTimes = view.findViewById(R.id.txt_times);
            lotteryCard = view.findViewById(R.id.layout_lottery);
        }
    }

    private String bankName;
    private List<ItemResultLotteryList> data;
    private Context context;

    /**
     * Constructor for the adapter class.
     * @param context application context
     * @param data lotteries to show
     * @param listener called when a lottery card is clicked
     */
    public GameLotteryAdapter(Context context, List<ItemResultLotteryList> data, OnItemClickListener listener) {
        this.data = data;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public GameLotteryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_game_lottory,
                        parent,
                        false);

        // Return this view holder
        return new GameLotteryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameLotteryViewHolder holder, final int position) {

        holder.gameTitle.setText(data.get(position).title);
        holder.gameTimes.setText("抽獎券張數: "+data.get(position).count);
        // Kinds "17" and "18" show the item's own image; any other kind, including null, uses the
        // bundled default.
        if ("17".equals(data.get(position).active_kind) || "18".equals(data.get(position).active_kind))
            Glide.with(context).load(data.get(position).img).into(holder.ticketImg);
        else
            Glide.with(context).load(R.mipmap.game_lucky).into(holder.ticketImg);
        holder.lotteryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time; each rebind replaces the listener, so the id
                // matches the current row.
                OnItemClickListener target = mOnItemClickListener != null ? mOnItemClickListener : listener;
                if (target != null)
                    target.onItemClick(data.get(position).id, position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


}
