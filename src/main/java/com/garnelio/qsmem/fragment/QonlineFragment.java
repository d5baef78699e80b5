/*
 * Loads the page named by the Q_online string resource in a WebView that has JavaScript and pinch
 * zoom on but the on-screen zoom buttons hidden, then passes a label to AppApplication.sandView.
 * The WebViewClient set in initListener keeps every link the page follows from loading inside the
 * WebView. PDF links open in ActivityPdfReader, phone and messaging schemes go to the system, and
 * any other URL opens in ActivityWeb. The fragment is made to show only its first page, with all
 * navigation handed to other activities.
 */
package com.garnelio.qsmem.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityPdfReader;
import com.garnelio.qsmem.activity.ActivityWeb;

public class QonlineFragment extends Fragment {

    private Context mContext;
    private WebView mWebView;
    public static Fragment newInstance() {
        return new QonlineFragment();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _View = View.inflate(mContext, R.layout.fragment_qonline, null);
        mWebView = (WebView)_View.findViewById(R.id.qonline_escapewebview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Built-in zoom controls turn on pinch zoom, and setDisplayZoomControls(false) below hides
        // the on-screen buttons while keeping the gesture.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDisplayZoomControls(false);

        // 初始網頁比例 : 最小
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        mWebView.loadUrl(mContext.getString(R.string.Q_online));
        // The client is set after loadUrl has been called; it handles the navigation that follows
        // from that page.
        initListener();

        AppApplication.sandView("首頁_Qonline");
        return _View;
    }
    private void initListener(){
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // contains matches ".pdf" anywhere in the URL, so a query parameter naming a .pdf
                // file also goes to the PDF reader.
                if(url.contains(".pdf")){
                    Intent _Intent = new Intent(mContext, ActivityPdfReader.class);
                    _Intent.putExtra("pdf_url",url);
                    mContext.startActivity(_Intent);
                }else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                    // These prefixes are matched case-sensitively, so an upper-case "TEL:" link
                    // falls through to ActivityWeb; if no app can handle the intent, the exception
                    // is caught and the tap does nothing.
                    Intent _Intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        mContext.startActivity(_Intent);
                    } catch (ActivityNotFoundException e) {
                        // no app handles this scheme
                    }
                }else{
                    // Every URL that is neither a PDF nor one of the listed schemes, including
                    // ordinary web links, opens in ActivityWeb under the item_url extra.
                    Intent _Intent = new Intent(mContext, ActivityWeb.class);
                    _Intent.putExtra("item_url", url);
                    mContext.startActivity(_Intent);
                }
                // Returning true in every branch means the WebView never loads a followed link
                // itself.
                return true;
            }
        });
    }
}
