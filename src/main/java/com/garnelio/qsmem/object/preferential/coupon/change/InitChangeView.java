/*
 * Drives a gift-exchange screen for one purchase-gift event. It fetches the event's gift sections
 * and the user's invoices from the server, lets the user tick invoices, totals their amounts
 * against the current section's threshold and sends the ticked invoices for exchange. All state
 * lives in one ClassVariable object, which is passed to LayoutChangeView.setView before any
 * listener is attached; every handler reads and writes that object. init must run first, and
 * setCouponId must run before onResume, because the invoice query reads itemPG.id. onPause drops
 * the invoice rows and list, onResume rebuilds them from a fresh query, and every selection change
 * ends in countCouponData, which recomputes the totals and the exchange button's state.
 */
package com.garnelio.qsmem.object.preferential.coupon.change;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.project.object.checkbox.CircleCheckBox;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityChengeComplete;
import com.garnelio.qsmem.activity.ActivityCode;
import com.garnelio.qsmem.domain.ItemGiftDetail;
import com.garnelio.qsmem.domain.ItemGiftExchange;
import com.garnelio.qsmem.domain.ItemGiftInvoice;
import com.garnelio.qsmem.domain.ItemGiftSection;
import com.garnelio.qsmem.domain.ItemPurchaseGift;
import com.garnelio.qsmem.domain.result.ItemResultGiftExchange;
import com.garnelio.qsmem.domain.result.ItemResultGiftInvoice;
import com.garnelio.qsmem.object.preferential.coupon.change.tag.InitTagView;
import com.garnelio.qsmem.object.preferential.coupon.change.tag.TagView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InitChangeView {

    /**
     * Shared state for every listener and request in this class; it is created in init, so no
     * other method may run before init.
     */
    private ClassVariable variable;
    private LayoutChangeView layout;
    /**
     * Handler bound to the looper of the thread that constructs this object; searchListener posts
     * runnable on it.
     */
    private Handler handler = new Handler();

    /** 初始化 */
    void init(Context mContext, ChangeView mChangeView) {
        //取得資料和元件宣告
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mChangeView = mChangeView;
        // User preferences from which each request reads the member token and registration ID,
        // defaulting to empty strings.
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        variable.itemCondition = variable.mContext.getResources().getStringArray(R.array.record_change_condition);
        // 宣告介面UI處理類別，並傳遞元件給他
        layout = new LayoutChangeView();
        // setView must run before initListener, which attaches listeners to view fields of
        // variable that this class never assigns itself.
        layout.setView(variable);
        // 初始化元件
        initListener();
    }

    /** 初始化元件監聽 */
    private void initListener() {
        // 禮品切換
        variable.mTagView.setOnItemSelectListener(new InitTagView.OnItemSelectListener() {
            // Stores the chosen section index, which countCouponData, the exchange request and the
            // result screen all read through listGiftSection.
            public void onSelect(int position) {
                variable.poitionSection = position;
                variable.exName.setText(variable.listGiftSection.get(variable.poitionSection).show_title);
                //資料轉換、顯示處理
                countCouponData();
            }
        });

        //兌換
        variable.sand.setOnClickListener(new View.OnClickListener() {
            // The button's tag is set by countCouponData: -1 means exchangeable, and any other
            // value is the index of the first gift in the current section whose redeem button is
            // disabled.
            public void onClick(View v) {
                //取得點選禮品資料
                int position = (Integer) v.getTag();
                //如果點選禮品為兌換狀態
                if (position == -1) {
                    AppApplication.logEvent("消費記錄", "優惠兌換", "消費記錄_優惠兌換_兌換流程_挑選兌換發票_兌換");

                    // 判斷是否有選擇合法金額內的發票(未選則顯示alter通知)
                    if (variable.intSum == 0) {
                        // Nothing is ticked, or the ticked amounts sum to zero, so only a notice
                        // is shown and no request is sent.
                        new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                            public void onClick(Dialog alterDialog) {
                                alterDialog.dismiss();
                            }
                        }, null, null, variable.mContext.getString(R.string.change_check_title), variable.mContext.getString(R.string.change_check_sum));
                    }
                    //開始進行網路連接兌換
                    else {
                        // 判斷是否確認兌換
                        new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_cancel), new AlertDialog.OnAlertClickListener() {
                            public void onClick(Dialog alterDialog) {
                                alterDialog.dismiss();
                            }
                        }, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                            // Only this confirm button starts the exchange request; the cancel
                            // button just closes the dialog.
                            public void onClick(Dialog alterDialog) {
                                alterDialog.dismiss();
                                //網路連接
                                httpPurchaseGiftExchange();
                            }
                        }, variable.mContext.getString(R.string.change_check_title), variable.mContext.getString(R.string.change_check_msg));
                    }
                } else {
                    //如果點選禮品為非兌換狀態
                    String alter = variable.listGiftSection.get(variable.poitionSection).gift_info.get(position).unmatch_discription;
                    //顯示無法兌換的原因
                    new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                        public void onClick(Dialog alterDialog) {
                            alterDialog.dismiss();
                        }
                    }, null, null, variable.mContext.getString(R.string.change_check_title), alter);
                }
            }
        });

        //活動說明點選
        variable.description.setOnClickListener(new View.OnClickListener() {
            // Reads itemPG, so setCouponId must have run before the user can tap this.
            public void onClick(View v) {
                // 顯示活動說明
                new AlertDialog().showAlartDialogW(variable.mContext,false, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                    public void onClick(Dialog alterDialog) {
                        alterDialog.dismiss();
                    }
                }, null, null, variable.itemPG.title, variable.itemPG.content);
            }
        });

        //補登發票
        variable.addMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppApplication.logEvent("消費記錄", "優惠兌換", "消費記錄_優惠兌換_發票補登");
                // Opens the code screen in QR mode; the invoice list here is only rebuilt when
                // onResume queries the invoices again.
                Intent intent = new Intent(variable.mContext, ActivityCode.class);
                intent.putExtra("goto_qrcode", true);
                variable.mContext.startActivity(intent);
            }
        });

        //全選
        variable.allSelect.setOnCheckedChangeListener(new CircleCheckBox.OnCheckedChangeListener() {

            // setCouponId makes this box visible when exchange_type is "1" and hides it when it is
            // "0", so select-all belongs to unlimited mode.
            public void onCheckedChanged(CircleCheckBox compoundButton, boolean isChecked) {
                //true-全選，false-取消全選
                if (isChecked) {
                    for (int i = 0; i < variable.listGiftInvoice.size(); i++) {
                        // Marks every invoice index true, including rows that have no view on
                        // screen, so the totals cover the whole list.
                        variable.listSelect.put(i, true);
                    }
                } else {
                    // Clearing drops all keys; a missing key counts as unselected everywhere in
                    // this class.
                    variable.listSelect.clear();
                }
                //將資料顯示在非同步畫面上
                for (int j = 0; j < variable.mListView.getChildCount(); j++) {
                    // Child index equals invoice index because queryListener adds one row per
                    // invoice in list order, so each row can be repainted directly.
                    View view = variable.mListView.getChildAt(j);
                    CircleCheckBox mCheckBox = (CircleCheckBox) view.findViewById(R.id.adapter_receipt_list_checkbox);
                    RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.adapter_receipt_list_layout);
                    View line = view.findViewById(R.id.adapter_receipt_list_line);
                    if (isChecked) {
                        mCheckBox.togetOn();
                        layout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green6));
                        line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
                    } else {
                        mCheckBox.togetOff();
                        layout.setBackgroundColor(Color.WHITE);
                        line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
                    }
                }
                // Recounts after the map changes, so the totals and the button match the new
                // selection.
                countCouponData();
            }
        });
    }

    /** 傳遞點選的卷 */
    void setCouponId(ItemPurchaseGift itemPG, String date) {
        // 紀錄資料
        variable.itemPG = itemPG;

        Date newDate = new Date();
        // date is a millisecond epoch value held as a string; Long.valueOf throws on anything
        // non-numeric before the title or visibility are updated.
        newDate.setTime(Long.valueOf(date));

        //將日期轉換成需要的格式
        String format = variable.mContext.getString(R.string.date_format2);
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(format);
        // dateItem is the key that queryListener compares each invoice against; only invoices
        // whose time formats to the same string with date_format2 are listed.
        variable.dateItem = mSimpleDateFormat.format(newDate);

        //顯示活動名稱
        variable.name.setText(variable.itemPG.app_title);

        //條件區隱藏及顯示
        if ("0".equals(variable.itemPG.trial_type)) {
            // trial_type "0" hides the condition area and "1" shows it; any other value leaves its
            // visibility as it was.
            variable.conditionL.setVisibility(View.GONE);
        }
        if ("1".equals(variable.itemPG.trial_type)) {
            variable.conditionL.setVisibility(View.VISIBLE);
        }

        //全選隱藏及顯示(0為單選，1可多選)
        if ("0".equals(variable.itemPG.exchange_type)) {
            //單次
            variable.allSelect.setVisibility(View.GONE);
        }
        // exchange_type also picks the branch taken in itemClickListener and changeListener.
        if ("1".equals(variable.itemPG.exchange_type)) {
            //無限制
            variable.allSelect.setVisibility(View.VISIBLE);
        }

        //查詢禮品內容
        httpPurchaseGiftSearch();
        AppApplication.logEvent("消費記錄", "優惠兌換", "消費記錄_優惠兌換_兌換流程_挑選兌換發票");
    }

    /** 重新查詢發票 */
    void onResume() {
        // A new empty list replaces the one onPause set to null; queryListener checks that the
        // list is non-null and then fills it.
        variable.listGiftInvoice = new ArrayList<ItemGiftInvoice>();
        // Selections are keyed by position, so they are cleared and the totals recounted.
        variable.listSelect.clear();
        // selectPosition -1 is the "no current row" value tested by both selection listeners.
        variable.selectPosition = -1;
        variable.intSum = 0;
        if (variable.listGiftSection != null) {
            // Skipped before the gift search has answered, since countCouponData reads the current
            // section's threshold; with the empty invoice list it shows zeros.
            countCouponData();
        }
        // 查詢消費發票歷史紀錄
        httpQurchaseGiftInvoice();
    }

    /** 清除發票列表 */
    void onPause() {
        // Removing the rows keeps onResume from appending a second copy of the list.
        variable.mListView.removeAllViews();
        // null marks the screen as paused, so a late invoice response is ignored in queryListener.
        variable.listGiftInvoice = null;
    }

    /** 查詢消費發票歷史紀錄API */
    private void httpQurchaseGiftInvoice() {
        // HTTP with API
        HttpApiUtil mHttpApiUtil = new HttpApiUtil(variable.mContext);

        // ItemResultGiftInvoice
        ItemResultGiftInvoice mItemGiftInvoice = new ItemResultGiftInvoice();
        // Request body: tokens from preferences, the event ID from itemPG and a device UUID; the
        // same four fields go to both query endpoints.
        mItemGiftInvoice.user_access_token = variable.mPrefs.getString("member_token", "");
        mItemGiftInvoice.device_token = variable.mPrefs.getString("registration_id", "");
        mItemGiftInvoice.purchase_gift_event_id = variable.itemPG.id;
        mItemGiftInvoice.device_uuid = new Utils().getMacUUID(variable.mContext);

        // RequestParams
        String[] mHttpJson = new AppUtils().UniqueId(new Gson().toJson(mItemGiftInvoice));
        // AppUtils.UniqueId turns the JSON into a two-element array whose entries are sent as
        // trnNum and trnData.
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("trnNum", mHttpJson[0]);
        mRequestParams.put("trnData", mHttpJson[1]);
        mHttpApiUtil.setOnHttpApiFinishListener(queryListener);
        // The answer arrives in queryListener.
        mHttpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/bonus/purchaseGiftInvoice.do", mRequestParams, true, false);
    }

    /** 查詢現在是否有禮品內容 */
    private void httpPurchaseGiftSearch() {
        // HTTP with API
        HttpApiUtil mHttpApiUtil = new HttpApiUtil(variable.mContext);
        // ItemResultGiftInvoice
        ItemResultGiftInvoice mItemGiftInvoice = new ItemResultGiftInvoice();
        // Same body as the invoice query; only the endpoint and the listener differ.
        mItemGiftInvoice.user_access_token = variable.mPrefs.getString("member_token", "");
        mItemGiftInvoice.device_token = variable.mPrefs.getString("registration_id", "");
        mItemGiftInvoice.purchase_gift_event_id = variable.itemPG.id;
        mItemGiftInvoice.device_uuid = new Utils().getMacUUID(variable.mContext);
        // RequestParams
        String[] mHttpJson = new AppUtils().UniqueId(new Gson().toJson(mItemGiftInvoice));
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("trnNum", mHttpJson[0]);
        mRequestParams.put("trnData", mHttpJson[1]);
        // searchListener fills listGiftSection, which the tag view, the totals and the exchange
        // request depend on.
        mHttpApiUtil.setOnHttpApiFinishListener(searchListener);
        mHttpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/bonus/purchaseGiftSearch.do", mRequestParams, true, false);
    }

    /**
     * 進行兌換API
     */
    private void httpPurchaseGiftExchange() {
        // HTTP with API
        HttpApiUtil mHttpApiUtil = new HttpApiUtil(variable.mContext);
        // ItemResultGiftExchange
        ItemResultGiftExchange mItemGiftExchange = new ItemResultGiftExchange();
        // Exchange body: the same identity fields plus a gift ID and the ticked invoices.
        mItemGiftExchange.user_access_token = variable.mPrefs.getString("member_token", "");
        mItemGiftExchange.device_token = variable.mPrefs.getString("registration_id", "");
        // The gift ID set next is taken from the first gift_info entry of the current section,
        // whatever gifts the section lists after it.
        mItemGiftExchange.purchase_gift_event_id = variable.itemPG.id;
        //兌換商品ID
        mItemGiftExchange.purchase_gift_id = variable.listGiftSection.get(variable.poitionSection).gift_info.get(0).id;
        mItemGiftExchange.device_uuid = new Utils().getMacUUID(variable.mContext);
        //存放被選取要兌換的發票
        for (int i = 0; i < variable.listGiftInvoice.size(); i++) {
            // Ticked invoices are added in list order; an index with a missing key or false is
            // skipped.
            if (variable.listSelect.get(i) != null && variable.listSelect.get(i)) {
                mItemGiftExchange.invoice.add(variable.listGiftInvoice.get(i));
            }
        }
        // RequestParams
        String[] mHttpJson = new AppUtils().UniqueId(new Gson().toJson(mItemGiftExchange));
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("trnNum", mHttpJson[0]);
        mRequestParams.put("trnData", mHttpJson[1]);
        mHttpApiUtil.setOnHttpApiFinishListener(exchangeListener);
        mHttpApiUtil.httpRequestParams(variable.mContext.getString(R.string.server_domain) + "api/bonus/purchaseGiftExchange.do", mRequestParams, true, false);
    }

    /** ListView點選事件 */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        // Row tap handler; the row's tag is its invoice index, set in queryListener.
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            CircleCheckBox mCheckBox = (CircleCheckBox) view.findViewById(R.id.adapter_receipt_list_checkbox);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.adapter_receipt_list_layout);
            View line = view.findViewById(R.id.adapter_receipt_list_line);
            // Single mode keeps selectPosition as the one current row. Example: tapping row 2
            // while selectPosition is -1 marks it true; tapping row 5 flips row 2's stored state
            // back to false and then marks 5 true; tapping 5 again sets it false and
            // selectPosition back to -1.
            if ("0".equals(variable.itemPG.exchange_type)) {
                //單次兌換
                if (variable.selectPosition == position) {
                    //再點一次就取消被選取狀態
                    variable.listSelect.put(variable.selectPosition, false);
                    mCheckBox.togetOff();
                    layout.setBackgroundColor(Color.WHITE);
                    line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
                    variable.selectPosition = -1;
                } else if (variable.selectPosition == -1) {
                    //List指標移動到目前點選的位置
                    variable.selectPosition = position;
                    //List判斷是否是被選取的狀態
                    if (variable.listSelect.get(variable.selectPosition) != null && variable.listSelect.get(variable.selectPosition)) {
                        // 修改被選取狀態為false
                        variable.listSelect.put(variable.selectPosition, false);
                        mCheckBox.togetOff();
                        layout.setBackgroundColor(Color.WHITE);
                        line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
                    } else {
                        //修改被選取狀態為true
                        variable.listSelect.put(variable.selectPosition, true);
                        mCheckBox.togetOn();
                        layout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green6));
                        line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
                    }
                } else {
                    //取得之前被選取的ListView
                    View popView = variable.mListView.getChildAt(variable.selectPosition);
                    // The previous row is found by child index, which matches its invoice index in
                    // mListView.
                    CircleCheckBox popCheckBox = (CircleCheckBox) popView.findViewById(R.id.adapter_receipt_list_checkbox);
                    RelativeLayout popLayout = (RelativeLayout) popView.findViewById(R.id.adapter_receipt_list_layout);
                    View popLine = popView.findViewById(R.id.adapter_receipt_list_line);

                    //如果之前被選上修改false
                    if (variable.listSelect.get(variable.selectPosition) != null && variable.listSelect.get(variable.selectPosition)) {
                        // The previous row's stored state is flipped, not forced to false.
                        variable.listSelect.put(variable.selectPosition, false);
                        popCheckBox.togetOff();
                        popLayout.setBackgroundColor(Color.WHITE);
                        popLine.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
                    } else {
                        //之前沒被選上修改為true
                        variable.listSelect.put(variable.selectPosition, true);
                        popCheckBox.togetOn();
                        popLayout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green6));
                        popLine.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
                    }

                    //ListView指標移動
                    variable.selectPosition = position;
                    //取得現在被選取的ListView
                    line = view.findViewById(R.id.adapter_receipt_list_line);

                    //List判斷是否原始被選取
                    if (variable.listSelect.get(variable.selectPosition) != null && variable.listSelect.get(variable.selectPosition)) {
                        // 修改被選取狀態為false
                        variable.listSelect.put(variable.selectPosition, false);
                        mCheckBox.togetOff();
                        layout.setBackgroundColor(Color.WHITE);
                        line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
                    } else {
                        //修改被選取狀態為true
                        variable.listSelect.put(variable.selectPosition, true);
                        mCheckBox.togetOn();
                        layout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green6));
                        line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
                    }
                }
            }
            //無限制兌換
            if ("1".equals(variable.itemPG.exchange_type)) {
                //List判斷是否原始被選取
                if (variable.listSelect.get(position) != null && variable.listSelect.get(position)) {
                    //修改被選取狀態為false
                    variable.listSelect.put(position, false);
                    // Unlimited mode simply toggles the tapped row; selectPosition is not touched.
                    mCheckBox.togetOff();
                    layout.setBackgroundColor(Color.WHITE);
                    line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
                } else {
                    //修改被選取狀態為true
                    variable.listSelect.put(position, true);
                    mCheckBox.togetOn();
                    layout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green6));
                    line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
                }
            }
            //計算點數及檢查是否可以兌換
            countCouponData();
        }
    };

    /** 點選checkBox傳回監聽 */
    private CircleCheckBox.OnCheckedChangeListener changeListener = new CircleCheckBox.OnCheckedChangeListener() {

        // Checkbox handler with the same rules as itemClickListener, but the index comes from the
        // checkbox's tag set in getView and the row is looked up by child index.
        public void onCheckedChanged(CircleCheckBox compoundButton, boolean isChecked) {
            //取得選到的項目位置
            int position = (Integer) compoundButton.getTag();
            //取得現在操作的ListView
            View view = variable.mListView.getChildAt(position);
            CircleCheckBox mCheckBox = (CircleCheckBox) view.findViewById(R.id.adapter_receipt_list_checkbox);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.adapter_receipt_list_layout);
            View line = view.findViewById(R.id.adapter_receipt_list_line);
            if ("0".equals(variable.itemPG.exchange_type)) {
                //單次兌換
                if (variable.selectPosition == position) {
                    //再點一次就取消被選取狀態
                    variable.listSelect.put(variable.selectPosition, false);
                    // For the tapped row only the background and divider are repainted; its
                    // checkbox is not switched here, while the previous row's checkbox is switched
                    // explicitly below.
                    layout.setBackgroundColor(Color.WHITE);
                    line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
                    variable.selectPosition = -1;
                } else if (variable.selectPosition == -1) {
                    //List指標移動到目前點選的位置
                    variable.selectPosition = position;
                    //List判斷是否原始被選取
                    if (variable.listSelect.get(variable.selectPosition) != null && variable.listSelect.get(variable.selectPosition)) {
                        //原來被選過修改狀態為false
                        variable.listSelect.put(variable.selectPosition, false);
                        layout.setBackgroundColor(Color.WHITE);
                        line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
                    } else {
                        //原始非被選取狀態修改為true
                        variable.listSelect.put(variable.selectPosition, true);
                        layout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green6));
                        line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
                    }
                } else {
                    //之前舊的ListView
                    View popView = variable.mListView.getChildAt(variable.selectPosition);
                    CircleCheckBox popCheckBox = (CircleCheckBox) popView.findViewById(R.id.adapter_receipt_list_checkbox);
                    RelativeLayout popLayout = (RelativeLayout) popView.findViewById(R.id.adapter_receipt_list_layout);
                    View popLine = popView.findViewById(R.id.adapter_receipt_list_line);

                    //List判斷是否原始被選取
                    if (variable.listSelect.get(variable.selectPosition) != null && variable.listSelect.get(variable.selectPosition)) {
                        //原來被選過修改狀態為false
                        variable.listSelect.put(variable.selectPosition, false);
                        // As in itemClickListener, the previous row's stored state is flipped.
                        popCheckBox.togetOff();
                        popLayout.setBackgroundColor(Color.WHITE);
                        popLine.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
                    } else {
                        //原始非被選取狀態修改為true
                        variable.listSelect.put(variable.selectPosition, true);
                        popCheckBox.togetOn();
                        popLayout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green6));
                        popLine.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
                    }

                    //List指標移動到目前被選取的Listview
                    variable.selectPosition = position;
                    //判斷是否原始被選取
                    if (variable.listSelect.get(variable.selectPosition) != null && variable.listSelect.get(variable.selectPosition)) {
                        //原來被選過修改狀態為false
                        variable.listSelect.put(variable.selectPosition, false);
                        layout.setBackgroundColor(Color.WHITE);
                        line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
                    } else {
                        //原始非被選取狀態修改為true
                        variable.listSelect.put(variable.selectPosition, true);
                        layout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green6));
                        line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
                    }
                }
            }
            //多次兌換
            if ("1".equals(variable.itemPG.exchange_type)) {
                //判斷是否原始被選取
                if (variable.listSelect.get(position) != null && variable.listSelect.get(position)) {
                    //原來被選過修改狀態為false
                    variable.listSelect.put(position, false);
                    // Unlimited mode toggles only this index.
                    layout.setBackgroundColor(Color.WHITE);
                    line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
                } else {
                    //原始非被選取狀態修改為true
                    variable.listSelect.put(position, true);
                    layout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green6));
                    line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
                }
            }
            // Every path ends here, so the totals follow the map.
            countCouponData();
        }
    };

    /** 計算點數及檢查是否可以兌換 */
    private void countCouponData() {
        // Any exception inside, such as a non-numeric section title or amount, a zero threshold or
        // a null invoice list, ends in the error dialog instead of propagating.
        try {
            //取得最低消費
            int sumInt = Integer.valueOf(variable.listGiftSection.get(variable.poitionSection).section_title.replace(",", ""));
            // The sum is rebuilt from scratch on each call, so repeated calls do not double-count.
            variable.intSum = 0;
            for (int i = 0; i < variable.listGiftInvoice.size(); i++) {
                //如果有被選取金額相加
                if (variable.listSelect.get(i) != null && variable.listSelect.get(i)) {
                    // consumption_amount must parse as a plain integer; commas are stripped only
                    // from the section title above.
                    variable.intSum += Integer.valueOf(variable.listGiftInvoice.get(i).consumption_amount);
                }
            }
            if (variable.intSum == 0) {
                //null為0
                variable.sumText.setText("0");
                // With nothing ticked every figure reads 0, and no division by the threshold takes
                // place.
                variable.number.setText("0");
                variable.difference.setText("0");
            } else {
                //總合金額處理
                variable.sumText.setText(String.valueOf(variable.intSum));
                //兌換點數處理
                int numberInt = variable.intSum / sumInt;
                // numberInt is how many whole thresholds the sum covers, and the difference is
                // what remains to the next one. Example: section_title "1,000" gives 1000; ticked
                // amounts 1200 and 900 give 2100, so number is 2 and difference is 3000 - 2100 =
                // 900. A sum of exactly 2000 gives 2 and 1000.
                variable.number.setText(String.valueOf(numberInt));
                //離下次達標的差異金額
                variable.difference.setText(String.valueOf(((numberInt + 1) * sumInt) - variable.intSum));
            }
            //兌換處理
            variable.sand.setTag(-1);
            // The button is first reset to the exchangeable state; the loop below may override it.
            variable.sand.setText(R.string.change_sand);
            variable.sand.setTextColor(ContextCompat.getColor(variable.mContext, R.color.black));
            if (variable.intSum == 0) {
                // Grey when nothing is ticked, yet the tag stays -1 unless the loop below changes
                // it, so a click still reaches the zero-sum notice.
                variable.sand.setBackgroundResource(R.drawable.bg_button_gray2);
            } else {
                variable.sand.setBackgroundResource(R.drawable.bg_button_green);
            }
            //按鈕內容處理
            for (int i = 0; i < variable.listGiftSection.get(variable.poitionSection).gift_info.size(); i++) {
                //如果其中一個商品為不可兌換狀態
                if (!variable.listGiftSection.get(variable.poitionSection).gift_info.get(i).redeem_button_enable) {
                    //將商品狀態回傳
                    variable.sand.setTag(i);
                    // The first gift with redeem_button_enable false wins: its index becomes the
                    // tag and its title the text, so a click shows that gift's
                    // unmatch_discription.
                    variable.sand.setText(variable.listGiftSection.get(variable.poitionSection).gift_info.get(i).redeem_button_title);
                    variable.sand.setBackgroundResource(R.drawable.bg_button_gray2);
                    variable.sand.setTextColor(Color.WHITE);
                    // break keeps later disabled gifts from overriding the first one.
                    break;
                }
            }
        } catch (Exception e) {
            // Shown for every failure in the block; views updated before the failure keep their
            // new values.
            new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                public void onClick(Dialog alterDialog) {
                    alterDialog.dismiss();
                }
            }, null, null, variable.mContext.getString(R.string.alert_title_system), variable.mContext.getString(R.string.alert_count_error));
        }
    }

    /** 資料顯示在ListView */
    class AdapterListView extends BaseAdapter {

        /**
         * Reads listGiftInvoice, so the adapter is only usable while that list is non-null.
         */
        public int getCount() {
            return variable.listGiftInvoice.size();
        }

        /**
         * Returns the position itself; row data is read from listGiftInvoice directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * queryListener calls this with convertView null for every row, so each row gets its own
         * new view and holder.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // The layout helper builds the row view and fills the holder's fields.
                convertView = layout.setAdapterView(variable, holder);
                // The checkbox listener is attached once per new view; the position it acts on is
                // read from the tag set below.
                holder.mCheckBox.setOnCheckedChangeListener(changeListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //提取資料
            ItemGiftInvoice data = variable.listGiftInvoice.get(position);
            //顯示資料
            holder.icon.setImageResource(R.mipmap.icon_receiptq);
            String price = variable.mContext.getString(R.string.receipt_money_format);
            // The amount is inserted into the receipt_money_format pattern as a string.
            holder.price.setText(String.format(price, data.consumption_amount));
            try {
                // transaction_datetime is parsed with date_format4 and shown with date_format2,
                // the same pair queryListener uses for filtering.
                String patter = variable.mContext.getString(R.string.date_format4);
                SimpleDateFormat sdf = new SimpleDateFormat(patter);
                Date time = sdf.parse(data.transaction_datetime);
                String format = variable.mContext.getString(R.string.date_format2);
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(format);
                holder.receipt.setText(data.receipt_number + "  " + mSimpleDateFormat.format(time));
            } catch (ParseException e) {
                // On a parse failure only the receipt line is left unset; the rest of the row is
                // still filled.
                e.printStackTrace();
            }
            holder.store.setText(data.merchant_name);
            // This tag is the invoice index that changeListener reads.
            holder.mCheckBox.setTag(position);
            //如果被選取改變狀態顯示修改
            if (variable.listSelect.get(position) != null && variable.listSelect.get(position)) {
                //被選取
                holder.mCheckBox.togetOn();
                // A row's look comes from listSelect, so rows built after a select-all already
                // show as ticked.
                holder.layout.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green6));
                holder.line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.gray2));
            } else {
                holder.mCheckBox.togetOff();
                holder.layout.setBackgroundColor(Color.WHITE);
                holder.line.setBackgroundColor(ContextCompat.getColor(variable.mContext, R.color.green5));
            }

            return convertView;
        }

        /**
         * Holds the row's subviews so getView can fill them without searching the row again.
         */
        class ViewHolder {
            RelativeLayout layout;
            SimpleDraweeView icon;
            TextView price;
            TextView receipt;
            TextView store;
            CircleCheckBox mCheckBox;
            View line;
        }
    }

    /** 兌換完成後開啟結果畫面 */
    private HttpApiUtil.OnHttpApiFinishListener exchangeListener = new HttpApiUtil.OnHttpApiFinishListener() {
        // Runs when the exchange request answers; a null parse result leaves the screen as it is.
        public void onFinish(String json, ApiHttpClient mApiHttpClient) {
            ItemGiftExchange mItemGiftExchange = new AnalyzeJson(variable.mContext, mApiHttpClient).analyzeJsonExchange(json);
            if (mItemGiftExchange != null) {
                // The server result is completed with local fields for the result screen: the
                // event category, the first gift's title and the section's content.
                mItemGiftExchange.category = variable.itemPG.category;
                mItemGiftExchange.show_title = variable.listGiftSection.get(variable.poitionSection).gift_info.get(0).title;
                mItemGiftExchange.show_content = variable.listGiftSection.get(variable.poitionSection).show_content;
                Intent intent = new Intent(variable.mContext, ActivityChengeComplete.class);
                // The whole object travels to the result screen as the item_data extra.
                intent.putExtra("item_data", mItemGiftExchange);
                variable.mContext.startActivity(intent);
            }
        }
    };

    /** 查詢現在消費發票歷史紀錄 */
    private HttpApiUtil.OnHttpApiFinishListener queryListener = new HttpApiUtil.OnHttpApiFinishListener() {
        // Fills the invoice list from the query result.
        public void onFinish(String json, ApiHttpClient mApiHttpClient) {
            // The screen was paused while the request ran; onResume requests again.
            if (variable.listGiftInvoice == null)
                return;

            AnalyzeJson mAnalyzeJson = new AnalyzeJson(variable.mContext, mApiHttpClient);
            List<ItemGiftInvoice> mListGiftInvoice = mAnalyzeJson.analyzeJsonQurchaseGiftInvoice(json);
            // A null result means the query failed: the server message is shown and the activity
            // is closed once the user confirms.
            if (mListGiftInvoice != null) {
                for (int i = 0; i < mListGiftInvoice.size(); i++) {
                    ItemGiftInvoice item = mListGiftInvoice.get(i);
                    try {
                        // Each invoice's time is reformatted and compared with dateItem; only
                        // matching invoices are kept.
                        String patter = variable.mContext.getString(R.string.date_format4);
                        SimpleDateFormat sdf = new SimpleDateFormat(patter);
                        Date time = sdf.parse(item.transaction_datetime);
                        String format = variable.mContext.getString(R.string.date_format2);
                        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(format);
                        if (variable.dateItem.equals(mSimpleDateFormat.format(time))) {
                            variable.listGiftInvoice.add(item);
                        }
                    } catch (Exception e) {
                        // An invoice whose time fails to parse is skipped and not shown.
                        e.printStackTrace();
                    }
                }
                //將資料顯示在非同步列表上
                variable.adapter = new AdapterListView();
                // Rows are built directly and appended to mListView in index order, which keeps
                // child index equal to invoice index for both selection listeners.
                for (int i = 0; i < variable.adapter.getCount(); i++) {
                    // Passing a null convert view makes getView inflate a fresh row each time.
                    View v = variable.adapter.getView(i, null, null);
                    v.setTag(i);
                    // The tag set here is the index that itemClickListener reads.
                    v.setOnClickListener(itemClickListener);
                    variable.mListView.addView(v);
                }
            } else {
                new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                    public void onClick(Dialog alterDialog) {
                        alterDialog.dismiss();
                        //finish目前的Activity
                        Activity activity = (Activity) variable.mContext;
                        // This path casts mContext to Activity, so it requires an Activity
                        // context.
                        activity.finish();
                    }
                }, null, null, variable.mContext.getString(R.string.alert_title_system), mAnalyzeJson.getValue("message"));
            }
        }
    };

    /** 查詢現在是否有禮品內容 */
    private HttpApiUtil.OnHttpApiFinishListener searchListener = new HttpApiUtil.OnHttpApiFinishListener() {
        // Stores the gift sections; a null result leaves the section views in their previous
        // visibility.
        public void onFinish(String json, ApiHttpClient mApiHttpClient) {
            AnalyzeJson mAnalyzeJson = new AnalyzeJson(variable.mContext, mApiHttpClient);
            variable.listGiftSection = mAnalyzeJson.analyzeJsonPurchaseGiftSearch(json);
            if (variable.listGiftSection != null) {
                //初始化顯示
                variable.pleaseSelect.setVisibility(View.VISIBLE);
                variable.mTagView.setVisibility(View.VISIBLE);
                variable.content.setVisibility(View.VISIBLE);
                //各個分類欲兌換的禮品設定
                variable.mTagView.setNumber(variable.listGiftSection.size());
                // poitionSection is not reset here, so a repeated search keeps the last chosen
                // section index.
                variable.exName.setText(variable.listGiftSection.get(variable.poitionSection).show_title);
                handler.postDelayed(runnable, 500);
            }
        }
    };

    /** 執行Handler動作 */
    private Runnable runnable = new Runnable() {
        public void run() {

        }
    };

    /** 共用變數 */
    class ClassVariable {
        //資料宣告
        String dateItem;
        /**
         * Sum of ticked invoice amounts, recomputed by countCouponData; zero blocks the exchange
         * request.
         */
        int intSum = 0;
        /**
         * Index into listGiftSection of the chosen section, set by the tag view; starts at 0.
         */
        int poitionSection = 0;
        /**
         * Current row in single mode, -1 when there is none.
         */
        int selectPosition = -1;
        /**
         * Gift sections from searchListener; null until that request succeeds.
         */
        List<ItemGiftSection> listGiftSection;
        /**
         * Invoices matching dateItem; null while paused, a fresh list after onResume.
         */
        List<ItemGiftInvoice> listGiftInvoice;
        /**
         * Selection by invoice index; an absent key and false both mean unselected, and indices
         * are only valid for the current listGiftInvoice.
         */
        SparseArray<Boolean> listSelect = new SparseArray<Boolean>();
        String[] itemCondition;
        /**
         * Event passed to setCouponId; supplies the ID, the exchange and trial types and the
         * description texts.
         */
        ItemPurchaseGift itemPG;
        ItemGiftDetail itemGD;
        Context mContext;
        SharedPreferences mPrefs;
        ChangeView mChangeView;
        // 標題 (活動的名稱 & 狀態)
        AutoResizeTextView name;
        // 禮品分類選擇
        TagView mTagView;
        // 兌換內容
        TextView pleaseSelect, sumText, number, difference;
        LinearLayout content;
        // 詳細說明(內容包含活動說明)
        LinearLayout description;
        TextView exName;
        /**
         * Exchange button; its tag is -1 or a gift index, as set by countCouponData.
         */
        Button sand;
        // 發票資料清單
        Button addMore;
        /**
         * Select-all box, shown when exchange_type is "1".
         */
        CircleCheckBox allSelect;
        /**
         * mListView holds one child per invoice in list order; the listeners rely on that to find
         * rows by index.
         */
        LinearLayout conditionL, mListView;
        /**
         * Created on each invoice response and used in queryListener to build the rows.
         */
        AdapterListView adapter;
    }

}
