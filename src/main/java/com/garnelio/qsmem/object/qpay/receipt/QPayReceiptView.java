/*
 * Adds behavior to the receipt card: it loads the member's saved mobile barcode from the server
 * into the field and lets the user send a corrected one. Construction runs the layout build, wires
 * the listeners and fires the query request, in that order. The text watcher adds a leading "/" to
 * 7-character entries and hides the keyboard at 8 characters. The button validates the entry and
 * either shows an alert or posts the update. Both requests build their payload from the same
 * preference keys, and both success handlers write the uppercased barcode to "member_invoice".
 */
package com.garnelio.qsmem.object.qpay.receipt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemBaseResult;
import com.garnelio.qsmem.domain.ItemQueryMobileBarcode;
import com.garnelio.qsmem.domain.result.ItemResultInvoice;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class QPayReceiptView extends LayoutHolder {

    private boolean isFinish;
    /**
     * Holds the field's text from the last button click; the update request and its success
     * handler both read it and uppercase it.
     */
    private String invoice;

    public QPayReceiptView(Context context) {
        super(context);
        init(context);
    }

    public QPayReceiptView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    /**
     * super.init must come first because initListener uses the views it creates. The query then
     * runs as soon as the view exists.
     */
    public void init(Context context) {
        super.init(context);

        initListener();

        httpQueryMobileBarcode();

    }

    private void initListener() {
        receiptEdit.addTextChangedListener(receiptWatcher);

        clickBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text at click time decides the branch: an empty string brings up the empty
                // alert, a well-formed code is sent, and anything else brings up the format alert.
                invoice = receiptEdit.getText().toString();

                if("".equals(invoice)){
                    new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, null, null, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.qpay_receipt_edit_empty));
                }else if (invoice.startsWith("/") && invoice.length() == 8 && invoice.substring(1).matches("[a-zA-Z0-9.+-]+")) {
                    httpUpdateMobileBarcode();
                }else {
                    new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, null, null, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.qpay_receipt_edit_format));
                }
            }
        });

        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runs the watcher with a length of 0, so neither of its branches acts.
                receiptEdit.setText(null);
            }
        });
    }


    private TextWatcher receiptWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.toString();

            // Typing a 7th character without a leading "/" turns "ABC1234" into "/ABC1234".
            if (str.length() == 7) {
                if(!"".equals(str) && !str.startsWith("/")){
                    str = "/" + str;
                    // This setText runs the watcher again; that inner call sees 8 characters
                    // starting with "/", so it adds nothing and only hides the keyboard.
                    receiptEdit.setText(str);
                }
            }

            // Eight is the LengthFilter cap, so a full entry closes the keyboard. This also runs
            // for the local str that was just lengthened to 8.
            if (str.length() == 8) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(receiptEdit.getWindowToken(), 0);
            }


        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void httpUpdateMobileBarcode() {
        HttpApiUtil httpApiUtil = new HttpApiUtil(mContext);

        ItemResultInvoice data = new ItemResultInvoice();

        // The barcode is always sent uppercased, whatever case the user typed. Missing preference
        // keys are sent as empty strings.
        data.barcode = invoice.toUpperCase();
        data.user_access_token = mPrefs.getString("member_token", "");
        data.member_id = mPrefs.getString("member_id", "");
        data.device_token = mPrefs.getString("registration_id", "");

        Utils utils = new Utils();
        data.device_uuid = utils.getMacUUID(mContext);

        AppUtils appUtils = new AppUtils();
        // The member data is serialized with Gson. UniqueId's first element is sent as trnNum and
        // its second as trnData.
        String uniqueId[] = appUtils.UniqueId(new Gson().toJson(data));

        RequestParams params = new RequestParams();
        params.put("trnNum", uniqueId[0]);
        params.put("trnData", uniqueId[1]);

        httpApiUtil.setOnHttpApiFinishListener(updateMobileBarcodeListener);
        httpApiUtil.httpRequestParams(mContext.getString(R.string.server_domain) + "api/mobileBarcode/update.do", params, true, false);
    }

    private HttpApiUtil.OnHttpApiFinishListener updateMobileBarcodeListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient httpClient) {
            AnalyzeJson analyzeJson = new AnalyzeJson(mContext, httpClient);

            ItemBaseResult itemUpdate = analyzeJson.analyzeJsonObject(result, ItemBaseResult.class);

            // When parsing yields null, nothing here is shown or stored.
            if(itemUpdate != null){
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("member_invoice", invoice.toUpperCase());
                // commit writes synchronously, so the saved code is on disk before the dialog
                // appears.
                editor.commit();

                new AlertDialog().showAlartDialog(mContext, mContext.getString(R.string.alert_button_ok), new AlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        ((Activity)mContext).finish();
                    }
                }, null, null, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.qpay_receipt_edit_finish));
            }
        }
    };

    private void httpQueryMobileBarcode() {
        HttpApiUtil httpApiUtil = new HttpApiUtil(mContext);

        ItemResultMemberId data = new ItemResultMemberId();

        data.user_access_token = mPrefs.getString("member_token", "");
        data.member_id = mPrefs.getString("member_id", "");
        data.device_token = mPrefs.getString("registration_id", "");

        Utils utils = new Utils();
        data.device_uuid = utils.getMacUUID(mContext);

        AppUtils appUtils = new AppUtils();
        String uniqueId[] = appUtils.UniqueId(new Gson().toJson(data));

        RequestParams params = new RequestParams();
        params.put("trnNum", uniqueId[0]);
        params.put("trnData", uniqueId[1]);

        httpApiUtil.setOnHttpApiFinishListener(queryMobileBarcodeListener);
        httpApiUtil.httpRequestParams(mContext.getString(R.string.server_domain) + "api/mobileBarcode/query.do", params, true, false);
    }

    private HttpApiUtil.OnHttpApiFinishListener queryMobileBarcodeListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient httpClient) {
            AnalyzeJson analyzeJson = new AnalyzeJson(mContext, httpClient);

            ItemQueryMobileBarcode itemQuery = analyzeJson.analyzeJsonObject(result, ItemQueryMobileBarcode.class);

            // A response without a barcode leaves both the field and the preferences untouched.
            if(itemQuery != null && itemQuery.barcode != null){
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("member_invoice", itemQuery.barcode.toUpperCase());
                editor.commit();

                // The raw server value is shown, so it passes through the watcher; a 7-character
                // value without "/" gets one added.
                receiptEdit.setText(itemQuery.barcode);
            }
        }
    };

    public void setIsFinish(boolean flag){
        this.isFinish = flag;
    }
}
