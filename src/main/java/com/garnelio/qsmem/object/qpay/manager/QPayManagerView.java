/*
 * Shows the member's saved payment cards in a list, and lets the user add a card, delete one,
 * change the default card, or pick one to return to the calling screen. Each server call builds a
 * payload from the stored member token, member id, registration id and device UUID, then posts it.
 * Each call has its own listener that handles the response. The list is fetched from onResume, and
 * the listener stores the result in itemBR and refreshes the adapter. itemBR and selectPosition
 * are shared by the adapter, the click handlers and the later delete and set-default requests.
 */
package com.garnelio.qsmem.object.qpay.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.object.checkbox.CircleCheckBox;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityQPayTerms;
import com.garnelio.qsmem.activity.QPayWebViewActivity;
import com.garnelio.qsmem.domain.ItemBaseResult;
import com.garnelio.qsmem.domain.ItemCreditCard;
import com.garnelio.qsmem.domain.ItemCreditList;
import com.garnelio.qsmem.domain.result.ItemResultCardDefult;
import com.garnelio.qsmem.domain.result.ItemResultCreditPayment;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;
import com.garnelio.qsmem.utils.http.HttpApiUtil.OnHttpApiFinishListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QPayManagerView extends LayoutHolder {

    /**
     * Row index of the current default card, which the adapter uses to decide which checkbox is
     * on. It is -1 when the list is empty. It keeps its previous value if no card in a fetched
     * list is flagged as default.
     */
    private int selectPosition = 0;
    /**
     * Set once the user confirms a new default card and cleared only when an empty list is loaded;
     * while it is true, onPause sends the default again.
     */
    private boolean checkDefult    = false;
    private AdapterList adapter;
    /**
     * The last list the server returned; it stays null until the first successful fetch, so the
     * adapter is only built after it is set.
     */
    private ItemCreditList itemBR;


    /**
     * When true, rows are enabled and tapping one returns that card to the caller instead of doing
     * nothing.
     */
    private boolean     fromeQPay;
    private boolean     showTerms;

    public QPayManagerView(Context context) {
        super(context);
        init(context);
    }

    public QPayManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void init(Context mContext) {
        // Runs after super.init because initListener uses the inherited mListView and addButton
        // fields.
        super.init(mContext);
        initListener();
    }

    private void initListener() {
        // The guard is needed because the click listener is always attached, even when rows are
        // not meant to be clickable.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if(!fromeQPay) return;
            Intent intent = new Intent();
            // The chosen card's id goes back to the calling activity with RESULT_OK, and this
            // screen closes.
            intent.putExtra("card_id",itemBR.cardList.get(position).id);
            ((Activity) mContext).setResult(Activity.RESULT_OK,intent);
            ((Activity) mContext).finish();
        });

        addButton.setOnClickListener(view -> {
            AppApplication.logEvent("QPay", "管理信用卡", "管理信用卡_新增信用卡");
            AppUtils.setPayment(mContext);
            // A loaded but empty list sends the user to the terms screen first. If the list has
            // not loaded yet (itemBR null) or already has cards, the bind page is requested
            // directly.
            if(itemBR != null && itemBR.cardList != null && itemBR.cardList.size()==0){
                Intent intent = new Intent(mContext, ActivityQPayTerms.class);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }else{
                getBindCardUrl();
            }
        });
    }

    //http function
    private void httpCreditCardList() {
        // The four identity fields are read from shared preferences. A missing key becomes an
        // empty string, so the request is still sent.
        HttpApiUtil api = new HttpApiUtil(mContext);
        ItemResultMemberId data = new ItemResultMemberId();
        data.user_access_token = mPrefs.getString("member_token", "");
        data.member_id = mPrefs.getString("member_id", "");
        data.device_token = mPrefs.getString("registration_id", "");
        data.device_uuid = new Utils().getMacUUID(mContext);
        String dataJSON = new Gson().toJson(data);
        // UniqueId turns the JSON payload into an array; its first two elements are posted as
        // trnNum and trnData. The same steps appear in every request method here.
        String[] dataArray = new AppUtils().UniqueId(dataJSON);
        RequestParams param = new RequestParams();
        param.put("trnNum", dataArray[0]);
        param.put("trnData", dataArray[1]);
        api.setOnHttpApiFinishListener(listListener);
        api.httpRequestParams(mContext.getString(R.string.server_domain) + "api/QPay/getCreditCardList.do", param, true, false);
    }


    private OnHttpApiFinishListener listListener = new OnHttpApiFinishListener() {

        @Override
        public void onFinish(String response, ApiHttpClient api) {
            AnalyzeJson json = new AnalyzeJson(mContext, api);
            ItemCreditList result = (ItemCreditList) json.analyzeJsonObject(response, ItemCreditList.class);
            // A failed parse or a missing card list leaves the previous itemBR and adapter
            // unchanged.
            if(result == null || result.cardList == null) return;
            itemBR = result;
            if(itemBR.cardList.size() == 0){
                selectPosition = -1;
                checkDefult = false;
            }else{
                // The loop does not stop at the first match, so if several cards are flagged "1"
                // the last one becomes selectPosition.
                for(int i = 0 ; i<itemBR.cardList.size();i++){
                    if("1".equals(itemBR.cardList.get(i).is_default)){
                        selectPosition = i;
                    }
                }
            }

            // The adapter is created on the first successful response, because getCount reads
            // itemBR.cardList; later responses only redraw it.
            if(adapter == null){
                adapter = new AdapterList();
                mListView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void getBindCardUrl(){
        HttpApiUtil api = new HttpApiUtil(mContext);
        ItemResultMemberId data = new ItemResultMemberId();
        data.user_access_token = mPrefs.getString("member_token", "");
        data.member_id = mPrefs.getString("member_id", "");
        data.device_token = mPrefs.getString("registration_id", "");
        data.device_uuid = new Utils().getMacUUID(mContext);
        String dataJSON = new Gson().toJson(data);
        String[] dataArray = new AppUtils().UniqueId(dataJSON);
        RequestParams param = new RequestParams();
        param.put("trnNum", dataArray[0]);
        param.put("trnData", dataArray[1]);
        api.setOnHttpApiFinishListener(cardUrlListener);
        api.httpRequestParams(mContext.getString(R.string.server_domain) + "api/QPay/getBindCardPage.do", param, true, false);
    }

    private OnHttpApiFinishListener cardUrlListener = new OnHttpApiFinishListener() {
        @Override
        public void onFinish(String response, ApiHttpClient api) {
            try {
                JSONObject root = new JSONObject(response);
                // Any result other than "00" is silently ignored and no page opens.
                if(root.get("result").equals("00")){
                    String bind_json = (String) root.get("bind_url");
                    // bind_url holds a JSON document encoded as a string, so it is parsed a second
                    // time. The URL is read from ResponseParams.ResultData.CardAuthUrl, and a
                    // missing key raises JSONException.
                    JSONObject bind_root = new JSONObject(bind_json);
                    String bindUrl = bind_root.getJSONObject("ResponseParams").getJSONObject("ResultData").getString("CardAuthUrl");
                    Intent intent = new Intent(mContext,QPayWebViewActivity.class);
                    intent.putExtra("url",bindUrl);
                    mContext.startActivity(intent);
                }
            } catch (JSONException e) {
                // A malformed response is reported in a system alert, not passed over.
                e.printStackTrace();
                new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok),
                        (dialog -> {dialog.dismiss();}), null, null,
                        mContext.getString(R.string.alert_title_system), mContext.getString(R.string.fail_internet_text));
            }

        }
    };

    public void onPause() {
        // Resends the default card chosen during this visit. httpSetDefault has already sent it
        // once, at the moment the user confirmed.
        if(checkDefult)httpSetDefault();
    }

    private void httpCardDelete(int position){
        AppApplication.logEvent("QPay", "管理信用卡", "管理信用卡_解卡");
        HttpApiUtil api = new HttpApiUtil(mContext);
        ItemResultCreditPayment data = new ItemResultCreditPayment();
        data.user_access_token = mPrefs.getString("member_token", "");
        data.member_id = mPrefs.getString("member_id", "");
        data.device_token = mPrefs.getString("registration_id", "");
        data.device_uuid = new Utils().getMacUUID(mContext);
        // position must still index the current itemBR; the list is not re-fetched before the
        // delete.
        data.id = itemBR.cardList.get(position).id;
        String dataJSON = new Gson().toJson(data);
        String[] dataArray = new AppUtils().UniqueId(dataJSON);
        RequestParams param = new RequestParams();
        param.put("trnNum", dataArray[0]);
        param.put("trnData", dataArray[1]);
        api.setOnHttpApiFinishListener(delListener);
        api.httpRequestParams(mContext.getString(R.string.server_domain) + "api/QPay/deleteCreditCardAuth.do", param, true, false);
    }


    private OnHttpApiFinishListener delListener = new OnHttpApiFinishListener() {
        @Override
        public void onFinish(String response, ApiHttpClient api) {
            AnalyzeJson json = new AnalyzeJson(mContext, api);
            ItemBaseResult result = (ItemBaseResult) json.analyzeJsonObject(response, ItemBaseResult.class);
            // Any parsed result, success or not, triggers a fresh list fetch, which also
            // recomputes selectPosition from the server's default flags.
            if (result != null) {
                httpCreditCardList();
            }

        }
    };


    private void httpSetDefault(){
        AppApplication.logEvent("QPay", "管理信用卡", "管理信用卡_更換預設卡");
        HttpApiUtil api = new HttpApiUtil(mContext);
        ItemResultCardDefult data = new ItemResultCardDefult();
        data.user_access_token = mPrefs.getString("member_token", "");
        data.member_id = mPrefs.getString("member_id", "");
        data.device_token = mPrefs.getString("registration_id", "");
        data.device_uuid = new Utils().getMacUUID(mContext);
        // selectPosition must be a valid row here; an empty list sets it to -1 and clears
        // checkDefult so onPause skips this call.
        data.CardToken = itemBR.cardList.get(selectPosition).CardToken;
        String dataJSON = new Gson().toJson(data);
        String[] dataArray = new AppUtils().UniqueId(dataJSON);
        RequestParams param = new RequestParams();
        param.put("trnNum", dataArray[0]);
        param.put("trnData", dataArray[1]);
        api.setOnHttpApiFinishListener(defultListener);
        api.httpRequestParams(mContext.getString(R.string.server_domain) + "api/QPay/updateDefault.do", param, false, true);
    }


    private OnHttpApiFinishListener defultListener = new OnHttpApiFinishListener() {
        @Override
        public void onFinish(String response, ApiHttpClient api) {
            AnalyzeJson json = new AnalyzeJson(mContext, api);
            // The response is only passed to analyzeJsonJustSand; neither the list nor
            // selectPosition is changed from it.
            json.analyzeJsonJustSand(response);
        }
    };


    class AdapterList extends BaseAdapter{
        /**
         * Card backgrounds cycle by row, so row 5 reuses row 0's image.
         */
        int[] credits = {
                R.mipmap.credit_black,
                R.mipmap.credit_dark_blue,
                R.mipmap.credit_grey,
                R.mipmap.credit_white,
                R.mipmap.credit_green
        };

        /**
         * Indexed directly by the numeric CardType string: "2" gives the Mastercard icon and "6"
         * the smartpay icon. Index 0 has no image.
         */
        int[] types = {
                0,
                R.mipmap.icon_card_visa,
                R.mipmap.icon_card_mastercard,
                R.mipmap.icon_card_jcb,
                R.mipmap.icon_card_americanexpress,
                R.mipmap.icon_card_unionpay,
                R.mipmap.icon_card_smartpay
        };

        @Override
        public int getCount() {
            return itemBR.cardList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index, not the card; callers read the card from itemBR.cardList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Click listeners are attached only when a row view is first created. Reused views
            // keep them and read the current row from the view tag.
            if(convertView == null){
                holder = new ViewHolder();
                view = setAdapterLayout(holder);

                holder.setting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is reset to the row position on every bind, so a recycled view
                        // reports its current row, not the one it was created for.
                        int pos = (int)v.getTag();
                        // The default card cannot be deleted while other cards exist. If it is the
                        // only card, the normal delete confirmation follows.
                        if(pos == selectPosition && itemBR.cardList.size() != 1){
                            new AlertDialog().showAlartDialog(
                                    mContext,
                                    mContext.getString(R.string.alert_button_ok),
                                    (dialog -> {dialog.dismiss();}),
                                    null,
                                    null,
                                    mContext.getString(R.string.alert_title_system),
                                    mContext.getString(R.string.qpay_manager_del_defult)
                            );
                            return;
                        }

                        new AlertDialog().showAlartDialog(
                                mContext,
                                mContext.getString(R.string.alert_button_cancel),
                                (dialog -> {dialog.dismiss();}),
                                mContext.getString(R.string.alert_button_ok),
                                (dialog -> {
                                    dialog.dismiss();
                                    // Deleting the default (possible only when it is the sole
                                    // card) resets selectPosition to 0 before the request. The
                                    // list fetch that follows the delete then recomputes it.
                                    if(pos == selectPosition)
                                        selectPosition = 0;
                                    httpCardDelete(pos);
                                }),
                                mContext.getString(R.string.alert_title_system),
                                mContext.getString(R.string.qpay_manager_del_check)
                        );

                    }
                });

                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int)v.getTag();

                        // Tapping the current default does nothing, so the default can only change
                        // by choosing another card.
                        if(selectPosition == pos )return;
                        CircleCheckBox box = (CircleCheckBox)v;
                        // An already checked box gets no dialog; the redraw at the end of the
                        // confirm handler keeps only one box on.
                        if(!box.isChecked()){
                            new AlertDialog().showAlartDialog(
                                    mContext,
                                    mContext.getString(R.string.alert_button_cancel),
                                    (dialog -> {dialog.dismiss();}),
                                    mContext.getString(R.string.alert_button_ok),
                                    (dialog -> {
                                        dialog.dismiss();
                                        box.togetOn();
                                        // checkDefult makes onPause send this choice again.
                                        // notifyDataSetChanged turns the old default's box off by
                                        // rebinding every row against the new selectPosition.
                                        checkDefult = true;
                                        selectPosition = pos;
                                        httpSetDefault();
                                        notifyDataSetChanged();
                                    }),
                                    mContext.getString(R.string.alert_title_system),
                                    mContext.getString(R.string.qpay_manager_set_default)
                            );
                            return;
                        }
                    }
                });

                view.setTag(holder);
            }else{
                view =  convertView;
                holder = (ViewHolder) view.getTag();
            }

            ItemCreditCard card = itemBR.cardList.get(position);

            // Backgrounds 0, 1 and 4 (black, dark blue, green) get white text and a white settings
            // icon; grey and white (2 and 3) get black text.
            switch (position%credits.length){
                case 0:
                case 1:
                case 4:
                    holder.backName.setTextColor(Color.WHITE);
                    holder.cardNum.setTextColor(Color.WHITE);
                    holder.defultText.setTextColor(Color.WHITE);
                    holder.setting.setBackgroundResource(R.mipmap.btn_qpay_setting_white);
                    // On dark cards type "1" uses a white Visa icon instead of types[1]; other
                    // types use the shared icon.
                    if("1".equals(card.CardType)){
                        holder.cardType.setBackgroundResource(R.mipmap.icon_card_visa_white);
                    }else{
                        holder.cardType.setBackgroundResource(types[Integer.valueOf(card.CardType)]);
                    }

                    break;
                case 2:
                case 3:
                    holder.backName.setTextColor(Color.BLACK);
                    holder.cardNum.setTextColor(Color.BLACK);
                    holder.defultText.setTextColor(Color.BLACK);
                    holder.setting.setBackgroundResource(R.mipmap.icon_setting);
                    holder.cardType.setBackgroundResource(types[Integer.valueOf(card.CardType)]);
                    break;
            }

            holder.setting.setTag(position);
            holder.checkBox.setTag(position);
            holder.bgCard.setBackgroundResource(credits[position%credits.length]);
            holder.backName.setText(card.CardName);
            // Inserts " - " before every fourth character except the first and the last. For
            // example, "1234567812345678" becomes "1234 - 5678 - 1234 - 5678". A 5-character
            // number such as "12345" gets no separator, because index 4 is the last index.
            char[] c = card.CardNumber.toCharArray();
            String number = "";
            for(int i=0;i<c.length;i++){
                if(i!=0 && i%4==0 && i != c.length-1)number += " - ";
                number += c[i];
            }
            holder.cardNum.setText(number);
            // Every bind sets the box explicitly, so a recycled view never keeps the checked state
            // of its old row.
            if(selectPosition == position ){
                holder.checkBox.togetOn();
            }else {
                holder.checkBox.togetOff();
            }
            return view;
        }

        class ViewHolder{
            RelativeLayout bgCard;
            TextView backName;
            TextView cardNum;
            TextView defultText;
            View setting;
            View cardType;
            CircleCheckBox checkBox;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows count as enabled only in pick mode; otherwise they respond to item clicks as
            // disabled.
            return fromeQPay;
        }
    }


    /**
     * Must be called before rows are tapped; fromeQPay controls both row clicks and isEnabled.
     */
    public void setFromeQPay(boolean fromeQPay,boolean showTerms) {
        this.fromeQPay = fromeQPay;
        this.showTerms = showTerms;
    }

    public void onResume() {
        // Refetches on every resume, so cards bound on the web page or deleted elsewhere appear
        // when the user returns.
        httpCreditCardList();

    }
}
