package com.cysario.libs.ecpayment.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpayment.cardmanage.widget.BaseAdapter;
import com.cysario.libs.ecpayment.order.widget.OrderDetailDTO;

import java.util.List;

/**
 * Title and content rows for the detail screen. It holds no data until notifyDataSetChanged(list)
 * is called.
 */
public class OrderDetailRvAdapter extends BaseAdapter<OrderDetailDTO, OrderDetailRvAdapter.ViewHolder> {

    private List<OrderDetailDTO> mDataList;


    public OrderDetailRvAdapter(Context context) {
        super(context);
    }


    @Override
    public OrderDetailDTO getItem(int index) {
        // Returns null while no list is set. An index outside a set list still throws.
        return mDataList == null ? null : mDataList.get(index);
    }

    @Override
    public void notifyDataSetChanged(List<OrderDetailDTO> dataList) {
        this.mDataList = dataList;
        super.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.order_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.setData(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        // Counts zero while no list is set, so onBindViewHolder is not reached before
        // notifyDataSetChanged(list).
        return (mDataList == null) ? 0 : mDataList.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvContent;

        public ViewHolder(View view) {
            super(view);
            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.tvContent = (TextView) view.findViewById(R.id.tvContent);
        }

        public void setData(OrderDetailDTO orderDetailDTO) {

            this.tvTitle.setText(orderDetailDTO.getTitle());
            this.tvContent.setText(orderDetailDTO.getContent());


        }
    }


}
