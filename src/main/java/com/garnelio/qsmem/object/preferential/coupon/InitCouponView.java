/*
 * Loads the user's bank-gift and purchase-gift offers from the server into one list, shows them in
 * a ListView or an empty view, and sends taps either to a redeem dialog or to a bank description
 * popup. init has LayoutCouponView create the views, then fires the bank request and the first
 * purchase-gift request, and then builds the popup and the listeners. Both response listeners
 * append to the shared variable.listPurchaseGift. The purchase-gift listener chains a second
 * request with active_kind "2", and only after that second response does it choose between the
 * empty view and the list and attach the adapter.
 */
package com.garnelio.qsmem.object.preferential.coupon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityBankList;
import com.garnelio.qsmem.activity.ActivityCode;
import com.garnelio.qsmem.activity.ActivityCouponDateSelect;
import com.garnelio.qsmem.domain.ItemBankActivity;
import com.garnelio.qsmem.domain.ItemPurchaseGift;
import com.garnelio.qsmem.domain.result.ItemResultQueryPurchaseGift;
import com.garnelio.qsmem.domain.result.ItemResultUserToken;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.ArrayList;
import java.util.List;

public class InitCouponView {
    /**
     * State shared with LayoutCouponView, which creates mEmptyView, mListView and addMore.
     * listPurchaseGift stays null until a response carrying data arrives, and it is then created
     * lazily by whichever listener gets data first.
     */
    class ClassVariable {
        Context mContext;
        CouponView mCouponView;
        EmptyView mEmptyView;
        ListView mListView;
        List<ItemPurchaseGift> listPurchaseGift;
        List<CombinedList> dataList = new ArrayList<>();
        SharedPreferences mPrefs;
        Button addMore;
        String active_kind;
    }

    private ClassVariable variable;
    private LayoutCouponView layout;
    private PopupWindow popView;
    private View popChooseView;

    void init(Context mContext, CouponView mCouponView) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mCouponView = mCouponView;
        // This preferences file supplies the member and device tokens sent with each request and
        // the RateX scale factor used by the layout, and it receives the bank description written
        // on a bank-item tap.
        variable.mPrefs = variable.mContext.getSharedPreferences(
                SetResolution.UserData,
                Context.MODE_PRIVATE
        );

        // setView must run before initListener, because it creates addMore and mListView, which
        // initListener attaches handlers to.
        layout = new LayoutCouponView();
        layout.setView(variable);

        // Must be "1" before the first httpQueryPurchaseGift call. queryListener reads this value
        // to know it has handled the first response, then switches it to "2" for the second
        // request.
        variable.active_kind = "1";
        // Send request to get information about getPurchaseGift and bank
        // purchaseGift is requested twice, first with active_kind "1" and then with "2".
        httpQueryBankGift();
        // The two requests are independent. The bank listener only appends its item, so whether
        // that item is already in the list when the second purchase-gift response builds the
        // adapter depends on which response arrives first.
        httpQueryPurchaseGift();

        // To initialize the view that will show as popup when user click on bank item.
        popChooseView = View.inflate(mContext, R.layout.pop_bank_description, null);
        // The popup fills the screen and has a fully transparent background, so only the content
        // of pop_bank_description is visible over the list.
        popView = new PopupWindow(mContext);
        popView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Make background transparent
        popView.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        popView.setOutsideTouchable(true);
        popView.setFocusable(false);
        popView.setContentView(popChooseView);

        // Runs last because it registers handlers on the buttons inside popChooseView, which must
        // already be inflated and set as the popup content.
        initListener();
    }

    /**
     * Plain pair of a bank list and a purchase-gift list with getters and setters; it carries no
     * logic of its own.
     */
    private class CombinedList {
        private List<ItemBankActivity> listBankGift;
        private List<ItemPurchaseGift> listPurchaseGift;

        public List<ItemPurchaseGift> getPurchaseGift() {
            return listPurchaseGift;
        }

        public void setListPurchaseGift(List<ItemPurchaseGift> listPurchaseGift) {
            this.listPurchaseGift = listPurchaseGift;
        }

        public List<ItemBankActivity> getBankGift() {
            return listBankGift;
        }

        public void setListBankGift(List<ItemBankActivity> listBankGift) {
            this.listBankGift = listBankGift;
        }
    }

    private void initListener() {
        // Go to ActivityCode when click on the "ADD MORE"
        variable.addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the invoice re-entry view and event, then opens ActivityCode with
                // goto_qrcode set to true.
                AppApplication.sandView("優惠兌換_發票補登");
                AppApplication.logEvent("優惠兌換", "優惠兌換", "優惠兌換_發票補登");

                Intent intent = new Intent(variable.mContext, ActivityCode.class);
                intent.putExtra("goto_qrcode", true);
                variable.mContext.startActivity(intent);
            }
        });
        // Judge the item which is selected is bank or not, if is not a bank item redirect to coupon detail. Otherwise will show the PopupWindow for description of bank.
        variable.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listPurchaseGift directly, the same list and order the adapter
                // draws from, so bank items and purchase gifts share one index space.
                final ItemPurchaseGift item_data = variable.listPurchaseGift.get(position);

                // The branch is chosen by category_name text alone. Any item whose name is not the
                // bank-gift label, including a null name since the literal is on the left of
                // equals, gets the two-button dialog; bank-gift items get the popup.
                if (!"銀行禮".equals(item_data.category_name)) {
                    AlertDialog lan = new AlertDialog();
                    lan.showAlartDialogW(variable.mContext, false,
                            variable.mContext.getString(R.string.alert_button_cancel),
                            new AlertDialog.OnAlertClickListener() {

                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, variable.mContext.getString(R.string.alert_button_go2)
                            , new AlertDialog.OnAlertClickListener() {

                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(variable.mContext, ActivityCouponDateSelect.class);
                                    // Re-reads the item by position when the go button is pressed,
                                    // rather than using item_data, and passes it as the item_data
                                    // extra to ActivityCouponDateSelect.
                                    intent.putExtra("item_data", variable.listPurchaseGift.get(position));
                                    variable.mContext.startActivity(intent);
                                }
                            }, item_data.title, item_data.content);
                } else {
                    // Writes the item's content under bank_description with a synchronous commit
                    // before the popup shows. The popup then puts app_title in its title view and
                    // renders content as HTML in its WebView with a null base URL.
                    SharedPreferences.Editor editor = variable.mPrefs.edit();
                    editor.putString("bank_description", item_data.content);
                    editor.commit();
                    ((TextView) popView.getContentView().findViewById(R.id.popup_title)).setText(item_data.app_title);
                    ((WebView) popView.getContentView().findViewById(R.id.popup_content)).loadDataWithBaseURL(null, item_data.content, "text/html", "UTF-8", null);

                    // Anchored below the list view, but because width and height are MATCH_PARENT
                    // the popup covers the screen.
                    popView.showAsDropDown(variable.mListView);
                }
            }

        });

        // User click the cancel for popview
        popView.getContentView().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes the popup; the bank_description value written on open stays
                // in preferences.
                popView.dismiss();
            }
        });

        // Once click the done will redirect to ActivityBankList
        popView.getContentView().findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm opens ActivityBankList first and then closes the popup.
                Intent intent = new Intent(variable.mContext, ActivityBankList.class);
                variable.mContext.startActivity(intent);
                popView.dismiss();
            }
        });
    }

    /**
     * To set data to listview
     */
    class AdapterListView extends BaseAdapter{

        /**
         * listPurchaseGift is non-null and non-empty whenever this adapter exists, because
         * queryListener attaches it only in that case.
         */
        @Override
        public int getCount() {

            return variable.listPurchaseGift.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns the position rather than the item, so code that needs the item must index
            // listPurchaseGift itself, as the click listener does.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates and binds a row only when there is no recycled view; a recycled view brings
            // back its ViewHolder from its tag, so the bindings below must overwrite every field
            // they use.
            if(null == convertView){
                holder = new ViewHolder();
                convertView = layout.setAdapterView(variable, holder);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            final ItemPurchaseGift item = variable.listPurchaseGift.get(position);

            // Fills receipt_date_format with the redeem start and end datetimes, in that order.
            holder.time.setText(String.format(variable.mContext.getString(R.string.receipt_date_format), item.redeem_start_datetime, item.redeem_end_datetime));
            holder.image.setImageURI(item.images);
            holder.type.setText(item.category_name);
            // category must be non-null, since a switch on a null String throws
            // NullPointerException. Values "0" and "5" share green, and "1" to "4" each map to
            // their own flag.
            switch(item.category) {
                case "0":
                case "5":holder.typeLayout.setBackgroundResource(R.mipmap.tag_flag_1_green);
                    break;
                case "1":holder.typeLayout.setBackgroundResource(R.mipmap.tag_flag_1_pink);
                    break;
                case "2":holder.typeLayout.setBackgroundResource(R.mipmap.tag_flag_4_blue);
                    break;
                case "3":holder.typeLayout.setBackgroundResource(R.mipmap.tag_flag_3_red);
                    break;
                case "4":holder.typeLayout.setBackgroundResource(R.mipmap.tag_flag_2_yellow);
                    break;
            }
            // These checks run after the switch and override it for items that are not bank gifts.
            // For category "0" the result is still green. For category "1" pink becomes orange, so
            // pink stays only on category "1" items named with the bank-gift label.
            if ("0".equals(item.category) && !"銀行禮".equals(item.category_name)){
                holder.typeLayout.setBackgroundResource(R.mipmap.tag_flag_1_green);
            }
            if ("1".equals(item.category) && !"銀行禮".equals(item.category_name)){
                holder.typeLayout.setBackgroundResource(R.mipmap.tag_flag_orange);
            }

            return convertView;
        }

        class ViewHolder {
            RelativeLayout typeLayout;
            TextView type;
            AutoResizeTextView time;
            SimpleDraweeView image;
        }
    }

    /**
     * Parses the bank response into a single ItemPurchaseGift and appends it to the shared list,
     * creating the list if needed. It never touches visibility or the adapter, so showing the item
     * depends on the purchase-gift chain.
     */
    private HttpApiUtil.OnHttpApiFinishListener queryBankListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String responseBody, ApiHttpClient mApiHttpClient) {
            AnalyzeJson analyze = new AnalyzeJson(variable.mContext, mApiHttpClient);
            final ItemPurchaseGift listBankGift = analyze.analyzeBankActivity(responseBody);
            if (listBankGift != null) {
                if (variable.listPurchaseGift == null)
                    variable.listPurchaseGift = new ArrayList<>();

                variable.listPurchaseGift.add(listBankGift);
            }
        }
    };

    /**
     * Handles both purchase-gift responses; active_kind tells the first call from the second.
     */
    private HttpApiUtil.OnHttpApiFinishListener queryListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String responseBody, ApiHttpClient mApiHttpClient) {
            AnalyzeJson analyze = new AnalyzeJson(variable.mContext, mApiHttpClient);
            final List<ItemPurchaseGift> temp = analyze.analyzeJsonQueryPurchaseGift(responseBody);

            if (temp != null) {
                // Add 2 times of purchaseGift data in 1 listPurchaseGift array list.
                if (variable.listPurchaseGift == null)
                    variable.listPurchaseGift = new ArrayList<>();

                // Appends in response order after anything already there, so the first request's
                // items come before the second's.
                for (int j = 0; j < temp.size(); j++) {
                    variable.listPurchaseGift.add(temp.get(j));
                }
            }

            // httpQueryPurchaseGift will request twice.
            if ("1".equals(variable.active_kind)) {
                // The same listener handles the second response. That call sees "2", takes the
                // else branch, and ends the chain, so exactly two purchase-gift requests are made
                // per init.
                variable.active_kind = "2";
                httpQueryPurchaseGift();
            } else {
                // The list counts as empty only if neither purchase-gift response, nor a bank
                // response that arrived earlier, added anything. Otherwise a fresh adapter is
                // attached to the list.
                if (variable.listPurchaseGift == null || variable.listPurchaseGift.size() == 0) {
                    variable.mEmptyView.setVisibility(View.VISIBLE);
                    variable.mListView.setVisibility(View.GONE);
                } else {
                    variable.mEmptyView.setVisibility(View.GONE);
                    variable.mListView.setVisibility(View.VISIBLE);

                    variable.mListView.setAdapter(new AdapterListView());
                }
            }
        }
    };

    /**
     * Send http request to get coupon data
     */
    private void httpQueryPurchaseGift() {
        // Builds the request body from active_kind, the stored member and registration tokens
        // (empty strings when absent) and the device UUID. It serializes that with Gson, and
        // AppUtils.UniqueId turns it into a two-element array sent as trnNum and trnData. The
        // response goes to queryListener.
        HttpApiUtil http = new HttpApiUtil(variable.mContext);

        ItemResultQueryPurchaseGift mItem = new ItemResultQueryPurchaseGift();
        mItem.active_kind = variable.active_kind;
        mItem.user_access_token = variable.mPrefs.getString("member_token", "");
        mItem.device_token = variable.mPrefs.getString("registration_id", "");
        mItem.device_uuid = new Utils().getMacUUID(variable.mContext);

        String finalcode = new Gson().toJson(mItem);
        final String[] parameter = new AppUtils().UniqueId(finalcode);

        RequestParams request = new RequestParams();
        request.put("trnNum", parameter[0]);
        request.put("trnData", parameter[1]);

        http.setOnHttpApiFinishListener(queryListener);
        http.httpRequestParams(
                variable.mContext.getString(R.string.server_domain) + "api/bonus/queryPurchaseGift.do",
                request,
                true,
                false
        );
    }

    /**
     * Send http request to get bank coupon data
     */
    private void httpQueryBankGift() {
        // Same envelope as httpQueryPurchaseGift, but with ItemResultUserToken, which carries no
        // active_kind, and with the response routed to queryBankListener.
        HttpApiUtil http = new HttpApiUtil(variable.mContext);

        ItemResultUserToken mItem = new ItemResultUserToken();
        mItem.user_access_token = variable.mPrefs.getString("member_token", "");
        mItem.device_token = variable.mPrefs.getString("registration_id", "");
        mItem.device_uuid = new Utils().getMacUUID(variable.mContext);

        String finalcode = new Gson().toJson(mItem);
        final String[] parameter = new AppUtils().UniqueId(finalcode);

        RequestParams request = new RequestParams();
        request.put("trnNum", parameter[0]);
        request.put("trnData", parameter[1]);

        http.setOnHttpApiFinishListener(queryBankListener);
        http.httpRequestParams(
                variable.mContext.getString(R.string.server_domain) + "api/bank/activity.do",
                request,
                true,
                false
        );
    }
}
