/*
 * Shows a RecyclerView list of bank cards, each row bound from an ItemBankCard. A row shows either
 * the card number or a mobile-pay label, depending on pay_kind, and takes a color theme from its
 * position. Both the redeem button and the card info area pass the clicked item and its position
 * to the listener given to the constructor.
 */
package com.garnelio.qsmem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemBankCard;

import java.util.List;

public class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.BankCardViewHolder> {
    private List<ItemBankCard> data; //這裡放你要給每個item塞的值比如說圖片或文字內容等等...
    private OnItemClickListener mOnItemClickListener;
    private Context context;
    private String bankName;
    /**
     * Fixed at construction and called by both click handlers set in onBindViewHolder.
     */
    private final OnItemClickListener listener;

    public BankCardAdapter(Context context, List<ItemBankCard> data, String bankName, OnItemClickListener listener){
        this.data = data;
        this.context = context;
        this.bankName = bankName;
        this.listener = listener;
    }

    static class BankCardViewHolder extends RecyclerView.ViewHolder {
        private TextView cardNumber;
        private RelativeLayout titleColor;
        private Button reedemBtn;
        private RelativeLayout cardInfo;
        private TextView qpayTitle;

        public BankCardViewHolder(View view){
            super(view);

            cardNumber = (TextView) view.findViewById(R.id.card_number);
            titleColor = (RelativeLayout) view.findViewById(R.id.bg_bank_color);
            reedemBtn = (Button) view.findViewById(R.id.btn_redeem);
            cardInfo = (RelativeLayout) view.findViewById(R.id.card_info);
            qpayTitle = (TextView) view.findViewById(R.id.qpay_title);

        }
    }

    //有資料時所產生 viewholder 通常會將 item 定義為全域變數並在建構子做初始化
    @Override
    public BankCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bank_card, parent, false);
        return new BankCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BankCardViewHolder holder, final int position) {
        // Themes repeat every three rows: positions 0, 3 and 6 get the red drawables, 1, 4 and 7
        // the brown ones, and 2, 5 and 8 the blue ones.
        final int colorIndex = position%3;
        final String pay_kind = this.data.get(position).pay_kind;
        // Inserts a space after every four characters except at the end, because the lookahead
        // (?!$) rejects a group that ends the string: "1234567812345678" becomes "1234 5678 1234
        // 5678", and "123456" becomes "1234 56".
        final String cardNumber = this.data.get(position).credit_card.replaceAll(".{4}(?!$)", "$0 ");
        // "C" shows the grouped number, "E" swaps it for the mobile-pay label, and "CE" shows the
        // number plus the qpay title; any other value leaves these views as the recycled holder
        // last had them.
        switch (pay_kind) {
            case "C" :
                holder.cardNumber.setText(cardNumber);
                holder.qpayTitle.setVisibility(View.GONE);
                break;
            case "E":
                holder.cardNumber.setText("QPay 行動支付");
                holder.qpayTitle.setVisibility(View.GONE);
                break;
            case "CE":
                holder.cardNumber.setText(cardNumber);
                holder.qpayTitle.setVisibility(View.VISIBLE);
                break;
        }


        switch (colorIndex) {
            case 0:
                holder.titleColor.setBackgroundResource(R.drawable.bg_gradient_red2);
                holder.reedemBtn.setBackgroundResource(R.drawable.bg_button_red_bank);
                break;
            case 1:
                holder.titleColor.setBackgroundResource(R.drawable.bg_gradient_brown2);
                holder.reedemBtn.setBackgroundResource(R.drawable.bg_button_brown_bank);
                break;
            case 2:
                holder.titleColor.setBackgroundResource(R.drawable.bg_gradient_blue2);
                holder.reedemBtn.setBackgroundResource(R.drawable.bg_button_blue_bank);
                break;
        }

        // Both click areas report the same item, using the position captured when this row was
        // bound.
        holder.reedemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //將點擊事件送出 一般外部也可呼叫
                listener.onItemClick(data.get(position), position);
            }
        });

        holder.cardInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //將點擊事件送出 一般外部也可呼叫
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

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(ItemBankCard item, int position);
    }
}
