/*
 * Lists bank consumption records in a RecyclerView, styling each row by its consumption_type and
 * pay_kind and showing the bank name, card number, redeemed events and a formatted amount. Rows
 * alternate between two backgrounds by position parity, and each status picks its own accent
 * drawables, text color and label. Once layout is done, a posted task resizes the vertical accent
 * line to the measured height of the bank info block. Only rows whose status is "can_redeem" pass
 * taps on to the listener given at construction.
 */
package com.garnelio.qsmem.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemBankConsumption;
import com.garnelio.qsmem.utils.AppUtils;

import java.math.BigDecimal;
import java.util.List;

public class BankConsumptionAdapter extends RecyclerView.Adapter<BankConsumptionAdapter.BankConsumptionViewHolder> {
    private List<ItemBankConsumption> data; //這裡放你要給每個item塞的值比如說圖片或文字內容等等...
    private BankConsumptionAdapter.OnItemClickListener mOnItemClickListener;
    private Context context;
    private String bankName;
    /**
     * Set once in the constructor and called from each row's click handler.
     */
    private final BankConsumptionAdapter.OnItemClickListener listener;

    public BankConsumptionAdapter(Context context, List<ItemBankConsumption> data, BankConsumptionAdapter.OnItemClickListener listener){
        this.data = data;
        this.context = context;
        this.listener = listener;
    }

    static class BankConsumptionViewHolder extends RecyclerView.ViewHolder {
        private Button consumptionType;
        private RelativeLayout backgroundItem;
        private RelativeLayout lineColor;
        private TextView qpayTitle;
        private TextView bankName;
        private TextView bankCard;
        private TextView bankConsumption;
        private TextView price;
        public RelativeLayout bankInfo;

        public BankConsumptionViewHolder(View view){
            super(view);
            consumptionType = (Button) view.findViewById(R.id.consumption_type);
            backgroundItem = (RelativeLayout) view.findViewById(R.id.bg_bank_color);
            lineColor = (RelativeLayout) view.findViewById(R.id.line_color);
            qpayTitle = (TextView) view.findViewById(R.id.qpay_title);
            bankName = (TextView) view.findViewById(R.id.bank_name);
            bankCard = (TextView) view.findViewById(R.id.bank_card);
            bankConsumption = (TextView) view.findViewById(R.id.bank_consumption);
            price = (TextView) view.findViewById(R.id.tv_price);
            bankInfo = (RelativeLayout) view.findViewById(R.id.bank_info);
        }
    }

    //有資料時所產生 viewholder 通常會將 item 定義為全域變數並在建構子做初始化
    @Override
    public BankConsumptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bank_consumption, parent, false);
        return new BankConsumptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BankConsumptionViewHolder holder, final int position) {
        // 0 for even positions and 1 for odd ones, so rows alternate between the gray fill and the
        // gray border, and the no_activity and history badges take their drawable ending in 4 on
        // even rows and in 5 on odd rows.
        final int colorIndex = position%2;
        final String status = this.data.get(position).consumption_type;
        final String pay_kind = this.data.get(position).pay_kind;
        if (colorIndex == 0) {
            holder.backgroundItem.setBackgroundResource(R.drawable.bg_view_gray);
        } else {
            holder.backgroundItem.setBackgroundResource(R.drawable.bg_border_gray);
        }
        // Of the three handled statuses, only "history" shows the redeemed-events text; the other
        // two hide it, so a recycled row does not keep it.
        switch (status) {
            case "no_activity":
                if(colorIndex == 0) {
                    holder.consumptionType.setBackgroundResource(R.drawable.bg_gradient_red4);
                } else {
                    holder.consumptionType.setBackgroundResource(R.drawable.bg_gradient_red5);
                }

                holder.lineColor.setBackgroundResource(R.drawable.bg_gradient_red3);
                holder.consumptionType.setTextColor(Color.parseColor("#CE0B00"));
                holder.consumptionType.setText("未參加銀行禮活動");
                holder.bankConsumption.setVisibility(View.GONE);
                break;
            case "can_redeem":
                holder.lineColor.setBackgroundResource(R.drawable.bg_gradient_blue3);
                holder.consumptionType.setBackgroundResource(R.drawable.bg_gradient_blue4);
                holder.consumptionType.setTextColor(Color.parseColor("#FFFFFF"));
                holder.consumptionType.setText("快速兌換");
                holder.bankConsumption.setVisibility(View.GONE);
                break;
            case "history":
                if (colorIndex == 0) {
                    holder.consumptionType.setBackgroundResource(R.drawable.bg_gradient_brown4);
                } else {
                    holder.consumptionType.setBackgroundResource(R.drawable.bg_gradient_brown5);
                }
                holder.lineColor.setBackgroundResource(R.drawable.bg_gradient_brown3);
                holder.consumptionType.setTextColor(Color.parseColor("#BC8147"));
                holder.consumptionType.setText("已兌換項目");
                holder.bankConsumption.setVisibility(View.VISIBLE);
                break;
        }

        // Uses the same grouping as the card list, a space after each block of four characters
        // except the last, so "1234567812345678" reads "1234 5678 1234 5678".
        final String cardNumber = this.data.get(position).credit_card.replaceAll(".{4}(?!$)", "$0 ");
        switch (pay_kind) {
            case "C" :
                holder.bankCard.setText(cardNumber);
                holder.qpayTitle.setVisibility(View.GONE);
                break;
            case "E":
                holder.bankCard.setText("QPay 行動支付");
                holder.qpayTitle.setVisibility(View.GONE);
                break;
            case "CE":
                holder.bankCard.setText(cardNumber);
                holder.qpayTitle.setVisibility(View.VISIBLE);
                break;
        }
        holder.bankName.setText(this.data.get(position).bank_name);
        holder.bankConsumption.setText(this.data.get(position).redeemed_events);
        // The amount is wrapped in a BigDecimal and then formatted by AppUtils.parseNumber with
        // the ",###,###" pattern, instead of being shown raw.
        final BigDecimal price = new BigDecimal(this.data.get(position).credit_card_amount);
        holder.price.setText(AppUtils.parseNumber(",###,###", price));

        // Deferred with post because the block's height is only known after layout; read any
        // earlier, getHeight returns 0 and the line would collapse.
        holder.bankInfo.post(new Runnable() {
            @Override
            public void run() {
                float density = context.getResources().getDisplayMetrics().density ;
                // Turns pixels into dp before the value is passed to Utils.convertDpToPixel as the
                // line's height, next to a fixed 5 dp width; for example, 300 px at density 3.0
                // gives 100 dp, and the int cast drops any fraction.
                int height = (int) (holder.bankInfo.getHeight() / density);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        Utils.convertDpToPixel(5, context),
                        Utils.convertDpToPixel(height, context)
                );
                // A freshly built RelativeLayout.LayoutParams has no alignment rules, so it
                // replaces whatever positioning rules the line had before.
                holder.lineColor.setLayoutParams(params);
            }
        });

        // status was captured at bind time, so the check uses the row's status as it was when the
        // row was bound.
        holder.backgroundItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不是可以兌換的項目，則不動作
                if (!status.equals("can_redeem")) {
                    return;
                }

                // 其他的話送出點擊事件
                listener.onItemClick(data.get(position), position);
            }
        });
    }

    //資料數量
    @Override
    public int getItemCount() {
        //回傳資料數量
        return data.size();
    }

    public void setOnItemClickListener(BankConsumptionAdapter.OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(ItemBankConsumption item, int position);
    }
}
