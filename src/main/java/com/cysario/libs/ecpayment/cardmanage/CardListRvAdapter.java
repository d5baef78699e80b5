/*
 * Shows a list of credit card objects as RecyclerView rows, each drawn by a CreditCardView
 * inflated from card_list_item. The caller replaces the whole list through
 * notifyDataSetChanged(List) and sets the default card separately, and both are read each time a
 * row is bound. Before a row is bound, the card's expiry flag is worked out again from the
 * two-digit year and month taken once in the constructor. The holder then picks one of three
 * displays: expired, status 2 (not usable), or usable with or without the default-card marker.
 */
package com.cysario.libs.ecpayment.cardmanage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpayment.cardmanage.widget.BaseAdapter;
import com.cysario.libs.ecpayment.cardmanage.widget.CreditCardView;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver100.CreditCardItemDTO;
import com.cysario.libs.ecpaymentapi.utility.Logger;

import java.util.Calendar;
import java.util.List;

public class CardListRvAdapter extends BaseAdapter<CreditCardItemDTO, CardListRvAdapter.ViewHolder> {

    private CreditCardItemDTO defaultCard;
    private List<CreditCardItemDTO> mDataList;

    private int currentYear = 0;
    private int currentMonth = 0;

    public CardListRvAdapter(Context context) {
        super(context);
        try {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            // Keeps only the last two digits of the year, e.g. 1234 gives 1234 - 12 * 100 = 34,
            // which is the form passed to setIsExpired.
            currentYear = year - (year / 100) * 100;
            // Calendar.MONTH starts at zero, so adding 1 gives 1 to 12; if the lookup throws, both
            // values stay 0.
            currentMonth = cal.get(Calendar.MONTH) + 1;
        } catch (Exception ex) {
            Logger.log(ex);
        }
    }

    @Override
    public CreditCardItemDTO getItem(int position) {
        // Returns null until a list has been set; once one is set, position must be a valid index.
        return mDataList == null ? null : mDataList.get(position);
    }

    /**
     * 設定預設卡片，預設卡會有特殊的顯示內容
     */
    public void setDefaultCard(CreditCardItemDTO defaultCard) {
        this.defaultCard = defaultCard;
    }

    @Override
    public void notifyDataSetChanged(List<CreditCardItemDTO> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater().inflate(R.layout.card_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Sets the expiry flag on the caller's own item on every bind, using the year and month
        // taken at construction.
        mDataList.get(position).setIsExpired(currentYear, currentMonth);
        holder.setData(mDataList.get(position), defaultCard);

    }

    @Override
    public int getItemCount() {
        // Reports zero rows while no list is set, so onBindViewHolder does not run against a null
        // list.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * RecyclerView.ViewHolder
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        CreditCardView creditCardView;

        public ViewHolder(View itemView) {
            super(itemView);
            creditCardView = (CreditCardView) itemView.findViewById(R.id.creditCardView);
        }

        /**
         * Checks expiry first, so an expired card shows as unusable with the will-expire flag even
         * if it is the default. Status 2 only marks the card unusable. Only the usable branch
         * calls setIsDefaultCard.
         */
        public void setData(CreditCardItemDTO creditCardItem, CreditCardItemDTO defaultCard) {
            creditCardView.setCreditCardInfo(creditCardItem);
            if (creditCardItem.isExpire()) {
                creditCardView.setCannotUsed();
                creditCardView.showWillExpired(true);
            } else if (creditCardItem.getCardStatus() == 2) {
                creditCardView.setCannotUsed();
            } else {
                creditCardView.showWillExpired(false);
                // Matches the default by card token, not by object, so a separately loaded copy of
                // the same card still counts; the row's token must not be null.
                if (defaultCard != null && creditCardItem.getCardToken().equals(defaultCard.getCardToken())) {
                    creditCardView.setIsDefaultCard(true);
                } else {
                    creditCardView.setIsDefaultCard(false);
                }
            }
        }
    }
}
