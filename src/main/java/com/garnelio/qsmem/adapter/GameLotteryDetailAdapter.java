/*
 * Lists lottery tickets grouped by date, one row per date showing the date, how many tickets it
 * holds, and a nested three-column grid of the ticket numbers. The date-to-tickets map is split at
 * construction into two index-aligned lists, and each bind hands that row's ticket set and the
 * screen width to a new GameLotteryGridAdapter, which sizes the grid cells.
 */
package com.garnelio.qsmem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnelio.qsmem.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameLotteryDetailAdapter extends RecyclerView.Adapter<GameLotteryDetailAdapter.GameLotteryViewHolder>{

    private Map<String, Set<String>> data;
    private List<String> dateArray;
    private List<Set<String>> ticketArray;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Refers only to the grid adapter of the row bound most recently; each bind replaces it.
     */
    private GameLotteryGridAdapter adapter;
    /**
     * Passed on unchanged to every grid adapter, which derives cell widths from it.
     */
    private float screenDpWidth;

    //press button listener
    public interface OnItemClickListener {
        void onItemClick(int group, int child);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener=listener;
    }

    // View holder class, where all view
    // components are defined
    static class GameLotteryViewHolder extends RecyclerView.ViewHolder {

        private TextView lotteryDate;
        private TextView lotteryTimes;
        private RecyclerView mRecycleView;
        public GameLotteryViewHolder(View view) {
            super(view);

            // Initialize the views

            lotteryDate = view.findViewById(R.id.lottery_date);
            lotteryTimes = view.findViewById(R.id.lottery_times);
            mRecycleView = view.findViewById(R.id.number_recycle);


        }
    }

    /**
     * Constructor for the adapter class.
     * @param context application context
     * @param data ticket numbers grouped by date
     * @param screenDpWidth screen width in dp
     */
    public GameLotteryDetailAdapter(Context context, Map<String, Set<String>> data, float screenDpWidth) {
        this.data = data;
        this.context = context;
        // Keys and values are copied from the same map, so index i gives a date and its ticket set
        // in the map's iteration order.
        this.dateArray = new ArrayList(data.keySet());
        this.ticketArray = new ArrayList(data.values());
        this.screenDpWidth = screenDpWidth;
    }

    @NonNull
    @Override
    public GameLotteryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_game_lottory_detail,
                        parent,
                        false);

        // Return this view holder
        return new GameLotteryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameLotteryViewHolder holder, final int position) {
        // The row count is the size of that date's set, so a ticket number appears and counts only
        // once per date.
        holder.lotteryTimes.setText(ticketArray.get(position).size()+"");
        holder.lotteryDate.setText(dateArray.get(position));
        // A fresh grid adapter on every bind keeps a recycled row from showing another date's
        // numbers.
        adapter = new GameLotteryGridAdapter(context, ticketArray.get(position), screenDpWidth);
        // Three columns match the grid adapter, which sizes each cell to one third of the usable
        // width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL); //设置为垂直布局，这也是默认的
        holder.mRecycleView.setLayoutManager(gridLayoutManager); //设置布局管理器
        holder.mRecycleView.setAdapter(adapter); //设置Adapter
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


}
