/*
 * Turns a list of saved cards and bank accounts into RecyclerView rows grouped under headers.
 * notifyDataSetChanged(list, default) splits the items into banks and cards, puts a header cell
 * before each non-empty group and stores the default item. getItemViewType then returns a header
 * or card layout id, and onCreateViewHolder inflates that id. onBindViewHolder refreshes each
 * item's expiry against the two-digit year and month captured at construction, then the ViewHolder
 * fills a PaymentItemView or the header title. The default item is shared by all rows, and a row
 * is marked default where its card token matches.
 */
package com.cysario.libs.ecpayment.cardmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpayment.cardmanage.widget.BaseAdapter;
import com.cysario.libs.ecpayment.cardmanage.widget.PaymentItemView;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardItemDTO1_0_1;
import com.cysario.libs.ecpaymentapi.utility.Logger;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PaymentListRvAdapter extends BaseAdapter<PaymentListRvAdapter.PaymentCell, PaymentListRvAdapter.ViewHolder> {
    /**
     * Layout resource ids double as view types: getItemViewType returns them and
     * onCreateViewHolder inflates the type directly as a layout.
     */
    static final int VIEW_ID_STICKY = R.layout.payment_cell_group_head;
    static final int VIEW_ID_NON_STICKY = R.layout.payment_cell_card;

    /**
     * Flat row list. A header cell has groupName and no cardItemDTO, and a card or bank cell has
     * cardItemDTO; binding and the view-type choice both test cardItemDTO for null.
     */
    List<PaymentCell> mDataList = new LinkedList<>();

    CreditCardItemDTO1_0_1 mDefaultPay;

    /**
     * Two-digit year and 1-based month, read once at construction and passed to each row's expiry
     * check while binding; if Calendar throws, they stay 0.
     */
    private int currentYear;
    private int currentMonth;

    public PaymentListRvAdapter(Context context) {
        super(context);
        try {
            Calendar today = Calendar.getInstance();
            currentYear = today.get(Calendar.YEAR);
            // Subtracts the whole hundreds, keeping only the last two digits of the year.
            currentYear -= currentYear / 100 * 100;
            // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
            currentMonth = today.get(Calendar.MONTH) + 1;
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @Override
    public PaymentCell getItem(int position) {
        return mDataList.get(position);
    }

    public void setDefaultCard(CreditCardItemDTO1_0_1 pay) {
        mDefaultPay = pay;
        notifyDataSetChanged();
    }

    /**
     * Only empties the list; callers notify the RecyclerView themselves.
     */
    public void clearData() {
        mDataList.clear();
    }

    /**
     * Banks come first, then cards, and each group is preceded by a header only when it has
     * entries. For example, two banks and three cards give seven rows: bank header, two banks,
     * card header, three cards. A null list still updates the default item but keeps the old rows
     * and sends no notification.
     */
    public void notifyDataSetChanged(List<CreditCardItemDTO1_0_1> newData, CreditCardItemDTO1_0_1 defaultPay) {
        mDefaultPay = defaultPay;

        if (null == newData) {
            return;
        }

        Iterator<CreditCardItemDTO1_0_1> iterator = newData.iterator();

        List<PaymentCell> bankList = new LinkedList<>();
        List<PaymentCell> cardList = new LinkedList<>();
        while(iterator.hasNext() ) {
            CreditCardItemDTO1_0_1 item = iterator.next();
            PaymentCell cell = new PaymentCell();
            cell.cardItemDTO = item;

            if (item.isBank()) {
                bankList.add(cell);
            } else {
                cardList.add(cell);
            }
        }

        if(mDataList.size() > 0){
            mDataList.clear();
        }

        if (bankList.size() > 0) {
            PaymentCell bankHead = new PaymentCell();
            // Header text comes from string resources of the inflater's context.
            bankHead.groupName = getInflater().getContext().getString(R.string.bank);
            mDataList.add(bankHead);
            mDataList.addAll(bankList);
        }

        if (cardList.size() > 0) {
            PaymentCell cardHead = new PaymentCell();
            cardHead.groupName = getInflater().getContext().getString(R.string.card);
            mDataList.add(cardHead);
            mDataList.addAll(cardList);
        }

        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged(List<PaymentCell> newDataList) {

    }

    static class PaymentCell  {
        String groupName;
        CreditCardItemDTO1_0_1 cardItemDTO;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // A type of 0 is treated as the header layout, so a plain 0 never reaches inflate as a
        // resource id.
        if (viewType == 0) {
            viewType = VIEW_ID_STICKY;
        }

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position < 0 || position >= mDataList.size()) {
            return;
        }


        // Expiry is recomputed on every bind against the month fixed at construction, before
        // setCardData reads isExpire.
        if (null != mDataList.get(position).cardItemDTO) {

            mDataList.get(position).cardItemDTO.setIsExpired(currentYear, currentMonth);
        }

        holder.bindData(mDataList.get(position), mDefaultPay);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Out-of-range positions and position 0 use the base adapter's type; in lists built by
        // notifyDataSetChanged, position 0 is always a header.
        if (position <= 0 || position >= mDataList.size()) {
            return super.getItemViewType(position);
        }

        if (null != mDataList.get(position).cardItemDTO) {
            return VIEW_ID_NON_STICKY;
        } else {
            return VIEW_ID_STICKY;
        }
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        PaymentItemView creditCardView;
        TextView tvGroupTitle;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            // Only the view for this holder's layout is looked up and the other stays null, so a
            // holder must be bound only to cells of its own kind.
            if (viewType == VIEW_ID_NON_STICKY) {
                creditCardView = itemView.findViewById(R.id.paymentCell);
            }

            else if (viewType == VIEW_ID_STICKY) {
                tvGroupTitle = itemView.findViewById(R.id.tvPaymentType);
            }
        }

        public void bindData(PaymentCell data, CreditCardItemDTO1_0_1 defaultPay) {
            if (null == data.cardItemDTO) {
               tvGroupTitle.setText(data.groupName);
            }
            else {
                setCardData(data.cardItemDTO, defaultPay);
            }
        }

        /**
         * Expired rows get the disabled label and red date. Otherwise status 2 disables the row,
         * and any other row is marked default when its card token equals the default item's token.
         */
        private void setCardData(CreditCardItemDTO1_0_1 data, CreditCardItemDTO1_0_1 defaultPay) {
            creditCardView.setCreditCardInfo(data);

            if (data.isExpire()) {
                creditCardView.setCannotUsed();
                creditCardView.showWillExpired(true);
            } else {

                // A status of 2 marks the card unusable. It clears the expiry warning and default
                // label.
                if (data.getCardStatus() == 2) {
                    creditCardView.showWillExpired(false);
                    creditCardView.setIsDefaultCard(false);
                    creditCardView.setCannotUsed();
                }
                else {
                    creditCardView.showWillExpired(false);

                    if (defaultPay != null && data.getCardToken().equals(defaultPay.getCardToken())) {
                        creditCardView.setIsDefaultCard(true);
                    } else {
                        creditCardView.setIsDefaultCard(false);
                    }
                }
            }
        }
    }
}
