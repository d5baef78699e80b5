package com.cysario.libs.ecpayment.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpaymentapi.api.getorderlist.OrderItemDTO;
import com.cysario.libs.ecpaymentapi.utility.DateUtility;
import com.cysario.libs.ecpaymentapi.utility.Logger;
import com.cysario.libs.ecpaymentapi.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds order summaries. The list is held by reference until refreshData swaps it.
 */
public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = OrderListAdapter.class.getName();
    private Context mContext;
    private List<OrderItemDTO> mRecordList = new ArrayList<>();
    private int mColorGreen;
    private int mColorRed;

    /**
     * Unlike refreshData, this keeps a null list as given, so callers pass a non-null list.
     */
    public OrderListAdapter(Context context, List<OrderItemDTO> data) {

        this.mContext = context;
        this.mRecordList = data;

        // Colours are resolved once here, not on every bind.
        this.mColorGreen = context.getResources().getColor(R.color.connect_text_green);
        this.mColorRed = context.getResources().getColor(R.color.red);

    }

    public void refreshData(List<OrderItemDTO> list) {
        this.mRecordList = list;
        // Null becomes an empty list so that getItemCount and binding always have a list.
        if (this.mRecordList == null)
            mRecordList = new ArrayList<>();

        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mRecordList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.order_list_item, parent, false);
        return new PaymentRecordHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PaymentRecordHolder) {
            OrderItemDTO item = mRecordList.get(position);
            ((PaymentRecordHolder) holder).setData(position, item);
        }
    }

    private class PaymentRecordHolder extends RecyclerView.ViewHolder {

        TextView mTvStoreName;
        TextView mTvDate;
        TextView mTvMoney;
        TextView mTvStatus;
        OrderItemDTO orderItem;
        int itemPosition;

        public PaymentRecordHolder(View itemView) {
            super(itemView);

            this.mTvStoreName = (TextView) itemView.findViewById(R.id.tv_store_name);
            this.mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
            this.mTvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            this.mTvStatus = (TextView) itemView.findViewById(R.id.tv_status);


        }

        public void setData(final int position, final OrderItemDTO orderItem) {
            // The click listener reads these fields at click time, so a recycled holder reports
            // its latest binding, with the position it had at bind time.
            this.itemPosition = position;
            this.orderItem = orderItem;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(PaymentRecordHolder.this.itemPosition,
                                PaymentRecordHolder.this.orderItem);

                    }
                }
            });
            // A null item still gets a click listener, but its text views keep whatever they
            // showed before.
            if (orderItem != null) {


                this.mTvStoreName.setText(orderItem.getStoreName());
                this.mTvDate.setText(DateUtility.getADTimeString(orderItem.getServiceTradeDate(), DateUtility.Delimiter.HyphenAndColon));
                // The amount string must parse as an int, and nothing here catches
                // NumberFormatException. Formatted with a "$" prefix.
                this.mTvMoney.setText(String.format("$%s", StringUtility.getMoneyDecimalFormatText(Integer.parseInt(orderItem.getTradeAmount()))));
                this.mTvStatus.setText(orderItem.getTradeStatusName());


                // An empty status name hides the status view entirely.
                if (StringUtility.isEmpty(orderItem.getTradeStatusName())) {
                    mTvStatus.setVisibility(View.GONE);
                } else {

                    mTvStatus.setVisibility(View.VISIBLE);
                    mTvStatus.setText(orderItem.getTradeStatusName());
                    // Lookup failures are only logged. The text colour then stays as last set on
                    // this holder.
                    try {
                        final TradeStatusEnum status = TradeStatusEnum.getStatus(orderItem.getTradeStatus());

                        // The four failure statuses are shown in red, and every other status is
                        // shown in green.
                        if (status == TradeStatusEnum.Failure ||
                                status == TradeStatusEnum.CancelOrderFailure ||
                                status == TradeStatusEnum.RefundFailure ||
                                status == TradeStatusEnum.CancelRefundFailure) {
                            mTvStatus.setTextColor(mColorRed);
                        } else {
                            mTvStatus.setTextColor(mColorGreen);
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }

            }


        }

    }

    /**
     * Holds at most one listener. While it is null, clicks do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;

    }

    public interface OnItemClickListener {
        void onItemClick(int position, OrderItemDTO dto);
    }

}
