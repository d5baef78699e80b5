/*
 * Hosts a WebView that shows a card or bank-account binding page. onCreate reads the pay_type
 * extra and asks the presenter for the page, which answers through showCardPage (loading the URL,
 * with optional headers) or showFailedMessage. After each page load a JavaScript hook is injected
 * so the page can open the card.io scanner through the "android" bridge. onActivityResult then
 * pushes the scanned number and expiry back into the page through SetValue, and the page calls
 * BindCardComplete to close the activity. Pop-up windows become extra WebViews in the same
 * container, and onDestroy destroys every WebView left in it.
 */
package com.cysario.libs.ecpayment.bindcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpayment.mvp.BaseActionBarActivity;
import com.cysario.libs.ecpayment.mvp.MVPBaseActivity;
import com.cysario.libs.ecpaymentapi.api.getcardpage.GetCardPageApi;
import com.cysario.libs.ecpaymentapi.utility.Logger;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.HashMap;

/**
 * {@link BindCardActivity} 以 web view 呈現綁定頁面
 * pay_type: 決定綁定信用卡或銀行帳戶
 * header: 載入網址時帶入的 HTTP header
 */
public class BindCardActivity extends MVPBaseActivity<BindCardContract.View, BindCardPresenter> implements BindCardContract.View {

    public static final String GOTO_BIND_CARD = "gotoBindCard";
    /**
     * Extra holding a serializable HashMap of HTTP headers, which showCardPage sends with the page
     * URL.
     */
    public static final String KEY_HEADER = "header";
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_PAY_TYPE = "pay_type";
    /**
     * These values are enum names, e.g. "BANK", and onCreate compares pay_type against them with
     * equals.
     */
    public static final String KEY_PAY_VALUE_BANK = GetCardPageApi.PAY_TYPE.BANK.name();
    public static final String KEY_PAY_VALUE_CARD = GetCardPageApi.PAY_TYPE.CARD.name();

    /**
     * Request code used when launching the scanner; onActivityResult handles only results carrying
     * it.
     */
    public static final int MY_SCAN_REQUEST_CODE = 10;

    private WebView mWeb;

    /**
     * Stays null until the first page title arrives, so only that first title reaches the action
     * bar.
     */
    private String pageTitle;

    /**
     * Shared by the main WebView and every pop-up, since onCreateWindow gives each new WebView
     * this same client.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            setPageTitleIfNeed(title);
        }

        // Progress runs 0 to 100, matching the max set in initView, so the bar hides at 100 and
        // shows otherwise; pop-ups drive the same bar.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    if (newProgress == progressBar.getMax())
                        progressBar.setVisibility(View.GONE);
                    else
                        progressBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                Logger.log(ex);
            }
        }

        // Reached because initView enables multiple windows and lets JavaScript open windows. The
        // new WebView is added last to the RelativeLayout, filling it on top of the main one. It
        // goes back to the caller through the WebViewTransport in resultMsg, and returning true
        // reports that a window was made; any exception returns false, so no window opens.
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            try {
                Context context = view.getContext();
                WebView newWebView = new WebView(context);
                newWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                newWebView.setWebViewClient(new WebViewClient());
                newWebView.setWebChromeClient(this);
                rlWebViewContainer.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }catch (Exception ex){
                Logger.log(ex);
            }
            return false;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Closing the main WebView is ignored so the binding page stays; only pop-ups are
            // removed and destroyed.
            if (window != mWeb && rlWebViewContainer != null) {
                rlWebViewContainer.removeView(window);
                window.destroy();
            }
        }
    };

    BaseActionBarActivity.EventActoinBar mActionBarCb = new BaseActionBarActivity.EventActoinBar() {
        @Override
        public void OnClickBack() {
            // Leaves the bind page when the action bar back callback fires.
            finish();
        }
    };

    private RelativeLayout rlWebViewContainer;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppBaseTheme);
        setContentView(R.layout.bind_card_activity);
        // initView must run before GetCardPage, because the presenter's answer loads its URL into
        // mWeb.
        initToolBar(null);
        initView();
        String type = getIntent().getStringExtra(KEY_PAY_TYPE);
        // A missing or unknown pay_type falls back to CARD; only exactly "BANK" selects BANK.
        GetCardPageApi.PAY_TYPE payType = GetCardPageApi.PAY_TYPE.CARD;
        if (type != null && type.equals(KEY_PAY_VALUE_BANK)) {
            payType = GetCardPageApi.PAY_TYPE.BANK;
        }
        mPresenter.GetCardPage(payType);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void initView() {
        rlWebViewContainer = findViewById(R.id.rlWebViewContainer);
        progressBar = findViewById(R.id.progressbar);
        // Max of 100 matches the WebChromeClient progress range, which onProgressChanged compares
        // against.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        initActionBar(getString(R.string.ecpayment_title));
        try {
            mWeb = null;
            mWeb = new WebView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mWeb.setLayoutParams(layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
        WebSettings settings = mWeb.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Together with setSupportMultipleWindows below, this lets window.open reach
        // onCreateWindow.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // Registered under "android", the name the injected script calls as window.android.
        mWeb.addJavascriptInterface(new JavaScriptInterface(), JAVASCRIPT_INTERFACE_NAME);
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, redirects included, so each page gets
                // window.OPEN_OCR wired to the bridge's openOCR.
                view.loadUrl("javascript:window.OPEN_OCR = () => window.android.openOCR();");
                view.requestLayout();
            }

        });
        mWeb.getSettings().setSupportMultipleWindows(true);
        mWeb.setWebChromeClient(webChromeClient);
        rlWebViewContainer.addView(mWeb);
    }

    public static final String JAVASCRIPT_INTERFACE_NAME = "android";

    /**
     * 初始化Action Bar
     */
    private void initActionBar(String title) {
        setupActionBarTitle(title);
    }

    /**
     * Sets the action bar title only while pageTitle is null, so later pages and pop-ups keep the
     * first title.
     */
    private void setPageTitleIfNeed(String title) {
        try {
            if (pageTitle == null) {
                pageTitle = title;
                initActionBar(title);
            }
        } catch (Exception ex) {
            Logger.log(ex);
        }
    }

    @Override
    protected void onDestroy() {
        if (mWeb != null) {
            mWeb.clearCache(true);
        }
        if (rlWebViewContainer != null) {
            // Walks the children backwards because each removeView shifts the later indices. This
            // destroys the main WebView and any pop-ups still open.
            for (int i = rlWebViewContainer.getChildCount() - 1; i >= 0; i--) {
                View child = rlWebViewContainer.getChildAt(i);
                if (child instanceof WebView) {
                    rlWebViewContainer.removeView(child);
                    ((WebView) child).destroy();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void showCardPage(String url) {
        if (getIntent().getSerializableExtra(KEY_HEADER) != null) {
            try {
                HashMap<String, String> header = (HashMap<String, String>) getIntent().getSerializableExtra(KEY_HEADER);
                mWeb.loadUrl(url, header);
            } catch (Exception e) {
                Logger.log(e.getMessage());
                mWeb.loadUrl(url);
            }
        } else {
            Logger.log("showCardPage = " + url);
            mWeb.loadUrl(url);
        }
    }

    @Override
    public void showFailedMessage(String msg) {
        // Shows the presenter's error text for a long toast; the page stays blank.
        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Methods called from the page's JavaScript through the "android" bridge.
     */
    public class JavaScriptInterface {

        //申請綁定完成，可以離開頁面
        @JavascriptInterface
        public void BindCardComplete() {
            finish();
        }

        @JavascriptInterface
        public void openOCR() {
            onScanPress();
        }
    }

    /**
     * Asks card.io for number and expiry only, with no CVV or postal code. Confirmation and manual
     * entry are skipped, the locale is Traditional Chinese and the card.io logo is hidden. The
     * result comes back to onActivityResult.
     */
    public void onScanPress() {
        Intent scanIntent = new Intent(this, CardIOActivity.class);

        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_LANGUAGE_OR_LOCALE, "zh-Hant_TW");
        scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);
        // MY_SCAN_REQUEST_CODE is arbitrary and is only used within this activity.
        this.startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }

    /**
     * Builds a call to the page's SetValue function with six double-quoted string arguments; the
     * loaded page must define SetValue.
     */
    public void setValue(String cardNum1, String cardNum2, String cardNum3, String cardNum4,
                         String expireMonth, String expireYear) {
        mWeb.loadUrl("javascript:SetValue(\"" + cardNum1 + "\", \"" + cardNum2 + "\", \"" + cardNum3 + "\", \"" + cardNum4 + "\", \"" + expireMonth + "\", \"" + expireYear + "\")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled scan, or a result without scan data, leaves the page untouched.
        if (requestCode == MY_SCAN_REQUEST_CODE && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

            String card = scanResult.cardNumber;
            // Splits the scanned number into four groups of four for SetValue, e.g.
            // "4111111111111111" becomes "4111", "1111", "1111", "1111". A shorter number leaves
            // the later groups short or empty, and characters past the 16th are not passed on.
            int len = card.length();
            String c1 = card.substring(0, Math.min(4, len));
            String c2 = card.substring(Math.min(4, len), Math.min(8, len));
            String c3 = card.substring(Math.min(8, len), Math.min(12, len));
            String c4 = card.substring(Math.min(12, len), Math.min(16, len));

            // If expiry isn't valid, month and year go to SetValue as empty strings.
            String exM = "";
            String exYY = "";
            String exY = "";
            if (scanResult.isExpiryValid()) {
                // The month isn't zero-padded, so month 3 is sent as "3".
                exM = String.valueOf(scanResult.expiryMonth);
                exY = String.valueOf(scanResult.expiryYear);
                // A four-digit year keeps its last two digits and a two-digit year is kept as is;
                // any other length sends an empty year.
                if (exY.length() == 4) {
                    exYY = exY.substring(2, 4);
                } else if (exY.length() == 2) {
                    exYY = exY;
                }
            }
            setValue(c1, c2, c3, c4, exM, exYY);
        }
    }
}
