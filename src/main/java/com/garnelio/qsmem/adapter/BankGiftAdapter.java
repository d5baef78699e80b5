/*
 * Renders redeemable bank gifts as RecyclerView cards, binding price, unit, activity name and
 * present name from each ItemBankGift. Each bind first resets the fields that status branches may
 * hide, then applies a color theme from the item's color_index modulo 3, and then lets gift_status
 * override parts of that theme. exchanged and not_enough swap the right-hand drawable,
 * exchanged_limited shows an overlay and a hint, and not_reach grays the whole card. Taps on
 * either half of the card open a confirmation dialog only when the status is "enable", and
 * confirming passes the item and its position to the listener given at construction.
 */
package com.garnelio.qsmem.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.util.AlertDialog;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemBankGift;
import com.garnelio.qsmem.utils.AppUtils;

import java.math.BigDecimal;
import java.util.List;

public class BankGiftAdapter extends RecyclerView.Adapter<BankGiftAdapter.BankGiftViewHolder> {
    private List<ItemBankGift> data; //這裡放你要給每個item塞的值比如說圖片或文字內容等等...
    private OnItemClickListener mOnItemClickListener;
    private Context context;
    /**
     * Set once in the constructor; both card halves call it only after the dialog is confirmed.
     */
    private final OnItemClickListener listener;

    public BankGiftAdapter(Context context, List<ItemBankGift> data, OnItemClickListener listener){
        this.data = data;
        this.context = context;
        this.listener = listener;
    }

    static class BankGiftViewHolder extends RecyclerView.ViewHolder {
        /**
         * Right half of the card, whose background changes with both the theme and the status.
         */
        private View mView;
        private RelativeLayout cardColor;
        private TextView price;
        private TextView priceLabel;
        private TextView active;
        private TextView activeLabel;
        private TextView present;
        private TextView presentLabel;
        /**
         * Overlay shown only for exchanged_limited; every other branch of the status switch hides
         * it, so a recycled holder never keeps it by mistake.
         */
        private RelativeLayout mEmptyLayout;
        private View mEmptyView;
        private TextView exchangedLimitHint;

        public BankGiftViewHolder(View view){
            super(view);

            mView = view.findViewById(R.id.bank_card_right);
            cardColor = (RelativeLayout) view.findViewById(R.id.bank_card_left);
            price = (TextView) view.findViewById(R.id.tv_price);
            priceLabel = (TextView) view.findViewById(R.id.tv_unit);
            active = (TextView) view.findViewById(R.id.active_name);
            activeLabel = (TextView) view.findViewById(R.id.tv_active_title);
            present = (TextView) view.findViewById(R.id.present_name);
            presentLabel = (TextView) view.findViewById(R.id.tv_present_title);
            mEmptyLayout = (RelativeLayout) view.findViewById(R.id.layout_empty_card);
            mEmptyView = view.findViewById(R.id.bank_empty_right);
            exchangedLimitHint = (TextView) view.findViewById(R.id.exchanged_limit_hint);
        }
    }

    //有資料時所產生 viewholder 通常會將 item 定義為全域變數並在建構子做初始化
    @Override
    public BankGiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bank_gift, parent, false);
        return new BankGiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BankGiftViewHolder holder, final int position) {
        // The theme follows the item's own color_index rather than its row position, so a gift
        // keeps its color wherever it appears; for example, 7 % 3 = 1 selects the brown drawables.
        final int colorIndex = this.data.get(position).color_index%3;
        final String status = this.data.get(position).gift_status;
        BigDecimal price = new BigDecimal(this.data.get(position).present_price);
        holder.price.setText(AppUtils.parseNumber(",###,###", price));
        holder.active.setText(this.data.get(position).active_name);
        holder.present.setText(this.data.get(position).present_name);
        holder.priceLabel.setText(this.data.get(position).present_unit);
        // Hidden by default; only the exchanged_limited branch turns it back on.
        holder.exchangedLimitHint.setVisibility(View.GONE);
        // Shown on every bind; the exchanged branches hide them again when hide_present is set.
        holder.present.setVisibility(View.VISIBLE);
        holder.presentLabel.setVisibility(View.VISIBLE);
        holder.price.setVisibility(View.VISIBLE);
        holder.priceLabel.setVisibility(View.VISIBLE);

        // Base theme: sets both card halves and the label colors, any of which the status switch
        // below may replace.
        switch (colorIndex) {
            case 0:
                holder.cardColor.setBackgroundResource(R.drawable.redeem_card_red);
                holder.mView.setBackgroundResource(R.drawable.redeem_red);
                holder.activeLabel.setTextColor(Color.parseColor("#CE0B00"));
                holder.presentLabel.setTextColor(Color.parseColor("#CE0B00"));
                break;
            case 1:
                holder.cardColor.setBackgroundResource(R.drawable.redeem_card_brown);
                holder.mView.setBackgroundResource(R.drawable.redeem_brown);
                holder.activeLabel.setTextColor(Color.parseColor("#7C4916"));
                holder.presentLabel.setTextColor(Color.parseColor("#7C4916"));
                break;
            case 2:
                holder.cardColor.setBackgroundResource(R.drawable.redeem_card_blue);
                holder.mView.setBackgroundResource(R.drawable.redeem_blue);
                holder.activeLabel.setTextColor(Color.parseColor("#02324A"));
                holder.presentLabel.setTextColor(Color.parseColor("#02324A"));
                break;
        }

        // Runs after the theme, so its drawables and colors win; for example, a not_reach gift
        // with color_index 2 first gets the blue drawables and then has them overwritten with the
        // gray ones.
        switch (status) {
            case "exchanged":
                // exchanged replaces the themed right half with its exchanged drawable and, when
                // hide_present is true, hides the present name, its label, the price and the unit.
                holder.mEmptyLayout.setVisibility(View.GONE);

                switch (colorIndex) {
                    case 0:
                        holder.mView.setBackgroundResource(R.drawable.gift_redeem_exchanged_red);
                        break;
                    case 1:
                        holder.mView.setBackgroundResource(R.drawable.gift_redeem_exchanged_brown);
                        break;
                    case 2:
                        holder.mView.setBackgroundResource(R.drawable.gift_redeem_exchanged_blue);
                        break;
                }

                // 如果禮品不開放顯示，將文字隱藏
                if (this.data.get(position).hide_present == true) {
                    holder.present.setVisibility(View.GONE);
                    holder.presentLabel.setVisibility(View.GONE);
                    holder.price.setVisibility(View.GONE);
                    holder.priceLabel.setVisibility(View.GONE);

                } else {
                    holder.present.setVisibility(View.VISIBLE);
                    holder.presentLabel.setVisibility(View.VISIBLE);
                    holder.price.setVisibility(View.VISIBLE);
                    // Price and unit colors are set only on this visible path; on the hidden path
                    // they keep their previous colors because nothing shows them.
                    holder.price.setTextColor(Color.parseColor("#000000"));
                    holder.priceLabel.setTextColor(Color.parseColor("#000000"));
                    holder.priceLabel.setVisibility(View.VISIBLE);
                }
                break;
            case "enable":
                holder.mEmptyLayout.setVisibility(View.GONE);
                holder.price.setTextColor(Color.parseColor("#000000"));
                holder.priceLabel.setTextColor(Color.parseColor("#000000"));
                break;
            case "exchanged_limited":
                holder.mEmptyLayout.setVisibility(View.VISIBLE);
                // Unlike exchanged, this branch keeps the themed mView background and instead
                // shows the overlay with the redeem_exchanged drawable and the limit hint.
                holder.mEmptyView.setBackgroundResource(R.drawable.redeem_exchanged);
                holder.exchangedLimitHint.setVisibility(View.VISIBLE);

                // 如果禮品不開放顯示，將文字隱藏
                if (this.data.get(position).hide_present == true) {
                    holder.present.setVisibility(View.GONE);
                    holder.presentLabel.setVisibility(View.GONE);
                    holder.price.setVisibility(View.GONE);
                    holder.priceLabel.setVisibility(View.GONE);
                } else {
                    holder.present.setVisibility(View.VISIBLE);
                    holder.presentLabel.setVisibility(View.VISIBLE);
                    holder.price.setVisibility(View.VISIBLE);
                    holder.price.setTextColor(Color.parseColor("#000000"));
                    holder.priceLabel.setTextColor(Color.parseColor("#000000"));
                    holder.priceLabel.setVisibility(View.VISIBLE);
                }
                break;
            case "not_reach":
                holder.mEmptyLayout.setVisibility(View.GONE);
                // not_reach ignores colorIndex: both halves get the gray drawables, the labels,
                // price and unit are grayed, and the activity and present names turn black.
                holder.cardColor.setBackgroundResource(R.drawable.redeem_card_gray);
                holder.mView.setBackgroundResource(R.drawable.redeem_gray);

                holder.activeLabel.setTextColor(Color.parseColor("#909090"));
                holder.presentLabel.setTextColor(Color.parseColor("#909090"));

                holder.price.setTextColor(Color.parseColor("#C8C8C8"));
                holder.priceLabel.setTextColor(Color.parseColor("#C8C8C8"));
                holder.active.setTextColor(Color.BLACK);
                holder.present.setTextColor(Color.BLACK);
                break;
            case "not_enough":
                holder.mEmptyLayout.setVisibility(View.GONE);

                // Uses the same colorIndex mapping as the theme switch, but picks the not_enough
                // variant of the right-hand drawable.
                switch (colorIndex) {
                    case 0:
                        holder.mView.setBackgroundResource(R.drawable.gift_redeem_not_enough_red);
                        break;
                    case 1:
                        holder.mView.setBackgroundResource(R.drawable.gift_redeem_not_enough_brown);
                        break;
                    case 2:
                        holder.mView.setBackgroundResource(R.drawable.gift_redeem_not_enough_blue);
                        break;
                }
                holder.price.setTextColor(Color.parseColor("#000000"));
                holder.priceLabel.setTextColor(Color.parseColor("#000000"));
                break;
            // An unknown status keeps the base theme and looks like enable, but the click check
            // below still ignores it.
            default:
                holder.mEmptyLayout.setVisibility(View.GONE);
                holder.price.setTextColor(Color.parseColor("#000000"));
                holder.priceLabel.setTextColor(Color.parseColor("#000000"));
                break;
        }

        // status was captured at bind time; any value other than "enable", including exchanged and
        // not_enough, makes the tap do nothing.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果不是可以兌換的狀態，直接結束
                if (!status.equals("enable")) return;

                // 顯示彈跳窗詢問是否兌換
                new AlertDialog().showAlartDialog(
                        context,
                        context.getString(R.string.alert_button_cancel),
                        new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog alertDialog) {
                                alertDialog.dismiss();
                            }
                        },
                        context.getString(R.string.alert_exchange_ok),
                        new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog alertDialog) {
                                // Dismissed before the listener is notified, so the dialog is
                                // closed no matter what the listener does next.
                                alertDialog.dismiss();
                                listener.onItemClick(data.get(position), position);
                            }
                        },
                        context.getString(R.string.alert_title_remind),
                        context.getString(R.string.bank_exchange_msg));
            }

        });

        // Behaves exactly like the right half, so a tap anywhere on the card leads to the same
        // confirmation.
        holder.cardColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果不是可以兌換的狀態，直接結束
                if (!status.equals("enable")) return;

                // 顯示彈跳窗詢問是否兌換
                new AlertDialog().showAlartDialog(
                        context,
                        context.getString(R.string.alert_button_cancel),
                        new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog alertDialog) {
                                alertDialog.dismiss();
                            }
                        },
                        context.getString(R.string.alert_exchange_ok),
                        new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog alertDialog) {
                                alertDialog.dismiss();
                                listener.onItemClick(data.get(position), position);
                            }
                        },
                        context.getString(R.string.alert_title_remind),
                        context.getString(R.string.bank_exchange_msg));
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
        void onItemClick(ItemBankGift item, int position);
    }
}
