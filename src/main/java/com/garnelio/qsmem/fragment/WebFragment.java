/*
 * Hosts a JavaScript-enabled web view that loads either an item's link or a plain URL, and turns
 * certain links clicked inside it into native app navigation. The two factory methods each store
 * one argument key. onCreateView reads those keys, builds the progress dialog and web client, and
 * starts the load. The inner client's URL hook tests each clicked URL against an ordered chain of
 * rules: some let the page load, some pass an ItemGotoPage to AppUtils.gotoPage, and some also
 * finish the host activity. PDF links reported by the custom web view open a reader activity. The
 * context saved in onAttach is shared by all of these paths and is cast to Activity in several
 * places.
 */
package com.garnelio.qsmem.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.project.util.web.EscapeWebView;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityPdfReader;
import com.garnelio.qsmem.domain.ItemDM;
import com.garnelio.qsmem.domain.ItemGotoPage;
import com.garnelio.qsmem.utils.AppUtils;

import java.util.Locale;

public class WebFragment extends Fragment {

    /**
     * Set in onAttach and used by every dialog, intent and finish call, so the fragment must be
     * attached before any of them run.
     */
    private Context mContext;
    private EscapeWebView mEscapeWebView;
    private xWebViewClient webClient;
    /**
     * Not cancelable, so it stays on screen until code dismisses it. The URL hook shows it on
     * entry, and the branches dismiss it when they are done.
     */
    private ProgressDialog loading;
    /**
     * Null when the fragment was built from the URL factory. When set, its link wins over the url
     * argument, and it is passed to the PDF reader instead of the PDF URL.
     */
    private ItemDM itemData;

    /**
     * Stores only item_data, so url_string reads back as null in onCreateView.
     */
    public static WebFragment newInstance(ItemDM itemData) {
        WebFragment webFragment = new WebFragment();
        Bundle args = new Bundle();
        args.putSerializable("item_data", itemData);
        webFragment.setArguments(args);
        return webFragment;
    }

    /**
     * Stores only url_string, so the item_data lookup in onCreateView yields null and the plain
     * URL is loaded.
     */
    public static WebFragment newInstance(String url) {
        WebFragment webFragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url_string", url);
        webFragment.setArguments(args);
        return webFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_web, null);
        // Assumes getArguments is non-null, which holds when the fragment is created through one
        // of the factories.
        String url = getArguments().getString("url_string");
        itemData = (ItemDM) getArguments().getSerializable("item_data");

        loading = new ProgressDialog(mContext, R.style.progressStyle);
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);

        mEscapeWebView = view.findViewById(R.id.escape_web_view);
        WebSettings webSettings = mEscapeWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webClient = new xWebViewClient();
        mEscapeWebView.setWebViewClient(webClient);

        initListener();

        // The item's link takes priority. The url argument is loaded only when no item was
        // supplied.
        if (itemData != null) {
            mEscapeWebView.loadUrl(itemData.link);
        } else {
            mEscapeWebView.loadUrl(url);
        }
        return view;
    }

    /**
     * True only for http or https URLs whose host, compared case-insensitively, equals one of the
     * given hosts or is a subdomain of one. A URL with a missing scheme or host fails at once.
     */
    private static boolean isWebHost(Uri uri, String... hosts) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (String h : hosts) {
            // For h = app.company.example, the hosts app.company.example and m.app.company.example
            // match, but notapp.company.example does not, because the suffix test needs the
            // leading dot.
            if (host.equals(h) || host.endsWith("." + h)) {
                return true;
            }
        }
        return false;
    }

    private void initListener() {
        // The custom web view reports PDF URLs through this listener rather than loading them
        // itself.
        mEscapeWebView.setOnPDFListener(new EscapeWebView.OnPDFListener() {
            @Override
            public void onUrl(String url) {
                Intent intent = new Intent(mContext, ActivityPdfReader.class);

                if (itemData != null) {
                    intent.putExtra("item_data", itemData);
                } else {
                    intent.putExtra("pdf_url", url);
                }

                // Finishing the host right after starting the reader makes the reader replace this
                // screen instead of stacking on top of it.
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }
        });
    }

    private class xWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Website Loading, Continue?");
            builder.setPositiveButton(mContext.getString(R.string.alert_button_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton(mContext.getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * Rule order matters. The app.do path rule must come before the general company host rule,
         * because both match the same hosts and only the first hit runs. Returning true stops the
         * web view from loading the URL itself. Only the ubereats branch returns false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("WebFragment", "=== shouldOverrideUrlLoading 被調用 ===");
            Log.d("WebFragment", "URL: " + url);

            loading.show();

            Uri parsedUrl = Uri.parse(url);
            // An empty string stands in for a null path so the startsWith test below cannot throw.
            String parsedPath = parsedUrl.getPath() != null ? parsedUrl.getPath() : "";

            // This is a substring match anywhere in the URL, not a host check. Returning false
            // lets the web view load the page normally.
            if (url.contains("https://www.ubereats.com/")) {
                loading.dismiss();
                return false;
            } else if (url.contains("gameidEQUAL")) {
                ItemGotoPage item = new ItemGotoPage();
                item.func_type = "17";

                // For "...?gameidEQUAL42&x=1", the first split gives "42&x=1" and the second gives
                // "42". If nothing follows the marker, the split yields a single part and
                // product_id stays unset.
                String[] url_after = url.split("gameidEQUAL");
                if (url_after.length > 1) {
                    url_after = url_after[1].split("&");
                    item.product_id = url_after[0];
                }

                AppUtils.gotoPage(mContext, item);
                loading.dismiss();
                return true;
            } else if (isWebHost(parsedUrl, "member.link.example", "testmember.link.example")) {
                // The link is resolved asynchronously and the method returns true at once.
                // Navigation happens later, in the success callback bound to the host activity.
                FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(Uri.parse(url))
                        .addOnSuccessListener((Activity) mContext, data -> {
                            if (data != null) {
                                Uri deepLink = data.getLink();
                                String[] linkParts = deepLink.toString().split("=");
                                if (linkParts.length > 1) {
                                    ItemGotoPage itemGotoPage = new ItemGotoPage();
                                    itemGotoPage.func_type = linkParts[1];

                                    AppUtils.gotoPage(mContext, itemGotoPage);
                                }
                                loading.dismiss();
                            }
                        });
                return true;
            } else if (isWebHost(parsedUrl, "mapp.company.example", "app.company.example") && parsedPath.startsWith("/portal/app.do")) {
                Log.d("WebFragment", "*** 匹配到 app.do URL ***");
                Log.d("WebFragment", "完整URL: " + url);

                Uri deepLink = Uri.parse(url);
                String pageParam = deepLink.getQueryParameter("page");
                String typeParam = deepLink.getQueryParameter("type");

                Log.d("WebFragment", "page 參數: " + pageParam);
                Log.d("WebFragment", "type 參數: " + typeParam);

                // If both parameters are present, page wins. If neither is, the load is still
                // blocked, but nothing navigates and the activity stays open.
                if (pageParam != null || typeParam != null) {
                    ItemGotoPage itemGotoPage = new ItemGotoPage();

                    if (pageParam != null) {
                        // Only the part before "AND" is used (e.g., "315AND8" -> func_type=315)
                        String[] pageParts = pageParam.split("AND");
                        // Only func_type is taken here. A product id after AND is dropped, unlike
                        // in the two later branches.
                        itemGotoPage.func_type = pageParts[0];
                        Log.d("WebFragment", "使用 page，func_type: " + itemGotoPage.func_type);
                    } else if (typeParam != null) {
                        // Handle type parameter directly
                        itemGotoPage.func_type = typeParam;
                        Log.d("WebFragment", "使用 type，func_type: " + itemGotoPage.func_type);
                    }

                    Log.d("WebFragment", "*** 準備調用 AppUtils.gotoPage ***");
                    AppUtils.gotoPage(mContext, itemGotoPage);
                    Log.d("WebFragment", "*** 已調用 AppUtils.gotoPage ***");
                    loading.dismiss();

                    // 關閉 WebView Activity
                    if (mContext instanceof Activity) {
                        Log.d("WebFragment", "*** 關閉 WebView Activity ***");
                        ((Activity) mContext).finish();
                    }
                } else {
                    Log.d("WebFragment", "沒有找到 page 或 type 參數");
                    loading.dismiss();
                }
                Log.d("WebFragment", "*** 返回 true，攔截載入 ***");
                return true;
            } else if (url.startsWith("company://func?")) {
                Log.d("WebFragment", "*** 匹配到 company://func? URL ***");
                Log.d("WebFragment", "完整URL: " + url);

                Uri deepLink = Uri.parse(url);
                String pageParam = deepLink.getQueryParameter("page");
                String typeParam = deepLink.getQueryParameter("type");
                String codeParam = deepLink.getQueryParameter("code");

                Log.d("WebFragment", "page 參數: " + pageParam);
                Log.d("WebFragment", "type 參數: " + typeParam);
                Log.d("WebFragment", "code 參數: " + codeParam);

                // Same choice of page over type as in the app.do branch, but this branch also
                // keeps the part after AND as product_id.
                if (pageParam != null || typeParam != null) {
                    ItemGotoPage itemGotoPage = new ItemGotoPage();

                    if (pageParam != null) {
                        // Handle page parameter (e.g., "315AND8" -> func_type=315, product_id=8)
                        String[] pageParts = pageParam.split("AND");
                        itemGotoPage.func_type = pageParts[0];
                        Log.d("WebFragment", "使用 page，func_type: " + itemGotoPage.func_type);

                        // Check if page parameter contains product_id
                        if (pageParts.length > 1) {
                            itemGotoPage.product_id = pageParts[1];
                            Log.d("WebFragment", "設定 product_id: " + itemGotoPage.product_id);
                        }
                    } else if (typeParam != null) {
                        // Handle type parameter directly
                        itemGotoPage.func_type = typeParam;
                        Log.d("WebFragment", "使用 type，func_type: " + itemGotoPage.func_type);
                    }

                    if (codeParam != null) {
                        itemGotoPage.no = codeParam;
                        Log.d("WebFragment", "設定 code: " + itemGotoPage.no);
                    }

                    Log.d("WebFragment", "*** 準備調用 AppUtils.gotoPage ***");
                    AppUtils.gotoPage(mContext, itemGotoPage);
                    Log.d("WebFragment", "*** 已調用 AppUtils.gotoPage ***");
                    loading.dismiss();

                    // 關閉 WebView Activity
                    if (mContext instanceof Activity) {
                        Log.d("WebFragment", "*** 關閉 WebView Activity ***");
                        ((Activity) mContext).finish();
                    }
                } else {
                    Log.d("WebFragment", "沒有找到 page 或 type 參數");
                    loading.dismiss();
                }
                Log.d("WebFragment", "*** 返回 true，攔截載入 ***");
                return true;
            } else if (isWebHost(parsedUrl, "mapp.company.example", "app.company.example")) {
                Log.d("WebFragment", "處理原生 deeplink: " + url);
                Uri deepLink = Uri.parse(url);
                String pageParam = deepLink.getQueryParameter("page");

                Log.d("WebFragment", "page 參數: " + pageParam);

                if (pageParam != null) {
                    ItemGotoPage itemGotoPage = new ItemGotoPage();
                    // For page=12AND34, func_type is 12 and product_id is 34. For page=12, only
                    // func_type is set.
                    String[] pageParts = pageParam.split("AND");
                    itemGotoPage.func_type = pageParts[0];
                    Log.d("WebFragment", "設定 func_type: " + itemGotoPage.func_type);

                    if (pageParts.length > 1) {
                        itemGotoPage.product_id = pageParts[1];
                        Log.d("WebFragment", "設定 product_id: " + itemGotoPage.product_id);
                    }

                    Log.d("WebFragment", "呼叫 AppUtils.gotoPage");
                    AppUtils.gotoPage(mContext, itemGotoPage);
                } else {
                    Log.d("WebFragment", "page 參數為空,使用 Intent.ACTION_VIEW");
                    // Without a page parameter, the URL goes to the system as a view intent.
                    // Unlike the branches above, this one does not finish the activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW, deepLink);
                    mContext.startActivity(intent);
                }
                loading.dismiss();
                return true;
            } else {
                // All other URLs load in this same web view, so ordinary links stay inside the
                // fragment.
                view.loadUrl(url);
                loading.dismiss();
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    /**
     * Goes back through the web view's history first. Only when no history is left does it finish
     * the host activity, which assumes mContext is an Activity.
     */
    public void onBack() {
        if (mEscapeWebView.canGoBack()) {
            mEscapeWebView.goBack();
        } else {
            ((Activity) mContext).finish();
        }
    }
}
