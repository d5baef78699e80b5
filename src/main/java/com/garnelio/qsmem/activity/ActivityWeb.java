/*
 * Shows a web page in a WebFragment, with a title bar and a tab bar. Its inputs come from intent
 * extras or, after recreation, from saved state. When an ItemDM is given, its link is used as the
 * URL; PDF links are sent to ActivityPdfReader, and unreceived event items get a GiftSecUtils
 * helper. Page-link URLs are turned into in-app navigation through AppUtils.gotoPage, either by
 * parsing the URL or by resolving it with Firebase Dynamic Links. When otpResult is set, the
 * screen waits for a payment result: it hides the tab bar and, while resumed, asks the server
 * every 3 seconds until a paid result opens ActivityQPayResult.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemCheckPayment;
import com.garnelio.qsmem.domain.ItemDM;
import com.garnelio.qsmem.domain.ItemGotoPage;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.fragment.WebFragment;
import com.garnelio.qsmem.object.tab.InitTabView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.InitTitleView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppActivity;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.GiftSecUtils;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

public class ActivityWeb extends AppActivity {

    private Activity mActivity;
    private SharedPreferences mPrefs;
    private WebFragment webFragment;
    private TabView mTabView;
    private TitleView mTitleView;
    /**
     * Non-null only for items whose event_type is "1" and is_receive is "0"; for every other item
     * it stays null, which is why the resume and pause calls check it first.
     */
    private GiftSecUtils giftUtils;

    private String title;
    private String url;
    private int tagPosition;
    private ItemDM itemDM;
    /**
     * When true, the screen is in payment-waiting mode: back closes the screen, the tab bar is
     * hidden and the payment check is polled.
     */
    private boolean otpResult;

    /**
     * Created when the activity object is built, so its runnables run on the main thread's looper;
     * it schedules both the first check and every retry.
     */
    private Handler checkHandler = new Handler();
    /**
     * Each run sends exactly one check request; any follow-up is scheduled by checkListener, not
     * here.
     */
    private Runnable paymentRunn = new Runnable() {
        @Override
        public void run() {
            httpCheckPayment();
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same keys as the intent extras, so onCreate restores the same values after
        // recreation.
        outState.putString("item_title", title);
        outState.putString("item_url", url);
        outState.putInt("tag_position", tagPosition);
        outState.putBoolean("qpay_result", otpResult);
        outState.putSerializable("item_data", itemDM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mPrefs = mActivity.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        setContentView(R.layout.activity_web);

        if(savedInstanceState == null){
            title = getIntent().getStringExtra("item_title");
            url = getIntent().getStringExtra("item_url");
            // When missing, tagPosition defaults to -1 and otpResult to false, in both the intent
            // and the saved-state branch.
            tagPosition = getIntent().getIntExtra("tag_position", -1);
            otpResult = getIntent().getBooleanExtra("qpay_result", false);
            itemDM = (ItemDM) getIntent().getSerializableExtra("item_data");
        }else{
            title = savedInstanceState.getString("item_title");
            url = savedInstanceState.getString("item_url");
            tagPosition = savedInstanceState.getInt("tag_position", -1);
            otpResult = savedInstanceState.getBoolean("qpay_result", false);
            itemDM = (ItemDM) savedInstanceState.getSerializable("item_data");
        }

        if(itemDM != null){
            // The item's link replaces any URL passed separately.
            url = itemDM.link;

            // Any link containing ".pdf" is handed to the PDF reader along with the same item.
            // This activity then finishes and returns before any of its views or its fragment are
            // set up.
            if(url.contains(".pdf")){
                Intent intent = new Intent(mActivity, ActivityPdfReader.class);
                intent.putExtra("item_data", itemDM);
                mActivity.startActivity(intent);
                mActivity.finish();
                return;
            }else{
                if("1".equals(itemDM.event_type)){
                    if("0".equals(itemDM.is_receive)){
                        giftUtils = new GiftSecUtils(mActivity, itemDM);
                    }
                }
            }
        }else{
            // This test must come before the next branch, because these URLs also contain
            // "page.link/". For example, ".../?xgameidEQUAL123&y" splits to "123&y", so product_id
            // becomes "123" with func_type "17". This path does not finish the activity, so the
            // web page is still set up.
            if(url.contains("qsmem.page.link/?") || url.contains("testqsmem.page.link/?")){
                ItemGotoPage itemGotoPage = new ItemGotoPage();
                itemGotoPage.func_type = "17";
                String[] idParts = url.split("gameidEQUAL");
                if(idParts.length > 1){
                    itemGotoPage.product_id = idParts[1].split("&")[0];

                    AppUtils.gotoPage(mActivity, itemGotoPage);
                }
            }else if(url.contains("qsmem.page.link/") || url.contains("testqsmem.page.link/")){
                // The remaining page links are resolved asynchronously. Because the listener is
                // registered with this activity, it is removed when the activity stops.
                FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(Uri.parse(url))
                        .addOnSuccessListener(mActivity, data -> {
                            if (data != null) {
                                Uri deepLink = data.getLink();

                                ItemGotoPage itemGotoPage = new ItemGotoPage();
                                // Only the text between the first and second "=" is used. For
                                // example, "...?type=5" gives func_type "5", while "a=1&b=2" would
                                // give "1&b". If there is no "=", nothing happens and the screen
                                // stays open.
                                String[] typeParts = deepLink.toString().split("=");
                                if(typeParts.length > 1){
                                    itemGotoPage.func_type = typeParts[1];

                                    AppUtils.gotoPage(mActivity, itemGotoPage);
                                    mActivity.finish();
                                }
                            }
                        });
            }
        }

        mTitleView = findViewById(R.id.web_title);
        mTabView = findViewById(R.id.web_tab);

        initListener();

        // The second argument is the inverse of otpResult.
        if(otpResult){
            mTitleView.setTitle(title, false);
        }else{
            mTitleView.setTitle(title, true);
        }

        // Tab position 4 also shows QPay in the title, matching ActivityRecord, which opens on
        // position 4 for tag type 2.
        if(tagPosition == 4){
            mTitleView.showQPay(true);
        }

        mTabView.setPosition(tagPosition);
        if(otpResult) {
            mTabView.setVisibility(View.GONE);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The fragment is built from the item when there is one, and otherwise from the URL alone.
        if(itemDM != null){
            webFragment = WebFragment.newInstance(itemDM);
        }else{
            webFragment = WebFragment.newInstance(url);
        }

        transaction.replace(R.id.web_fragment, webFragment);
        // Commits even if the state has already been saved; in that case the replacement can be
        // lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTitleView.onResume();

        if(giftUtils != null){
            giftUtils.onResume();
        }

        // Polling starts 3 seconds after every resume; onPause removes the pending run, so no
        // check is scheduled while the screen is paused.
        if(otpResult){
            checkHandler.postDelayed(paymentRunn, 3000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mTitleView.onPause();

        if(giftUtils != null){
            giftUtils.onPause();
        }

        if(otpResult){
            checkHandler.removeCallbacks(paymentRunn);
        }
    }

    private void initListener(){
        mTitleView.setOnBackButtonListener(new InitTitleView.OnBackButtonListener() {
            @Override
            public void onBack() {
                // In payment mode, back closes the screen; otherwise back navigation is left to
                // the fragment.
                if(otpResult){
                    mActivity.finish();
                }else{
                    webFragment.onBack();
                }
            }
        });

        mTabView.setOnItemSelectListener(new InitTabView.OnItemSelectListener() {
            @Override
            public boolean onSelect(int position) {
                // Restarts ActivityMain on the chosen page in a cleared, new task, which removes
                // this screen from the back stack.
                Intent intent = new Intent(mActivity, ActivityMain.class);
                intent.putExtra("page_type", position);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mActivity.startActivity(intent);

                return false;
            }
        });
    }

    // 付款結果確認
    private void httpCheckPayment(){
        // Builds the member identity from stored preferences, each defaulting to an empty string
        // when missing, and serialises it to JSON with Gson. AppUtils.UniqueId turns that JSON
        // into two strings sent as trnNum and trnData, and the request goes to server_domain plus
        // "api/QPay/check.do". The reply is handled by checkListener.
        HttpApiUtil apiUtil = new HttpApiUtil(this);

        ItemResultMemberId memberId = new ItemResultMemberId();
        memberId.user_access_token = mPrefs.getString("member_token", "");
        memberId.member_id = mPrefs.getString("member_id", "");
        memberId.device_token = mPrefs.getString("registration_id", "");
        memberId.device_uuid = new Utils().getMacUUID(mActivity);

        String params = new Gson().toJson(memberId);

        AppUtils appUtils = new AppUtils();
        String[] data = appUtils.UniqueId(params);

        RequestParams reqParams = new RequestParams();
        reqParams.put("trnNum", data[0]);
        reqParams.put("trnData", data[1]);

        apiUtil.setOnHttpApiFinishListener(checkListener);
        apiUtil.httpRequestParams(mActivity.getString(R.string.server_domain) + "api/QPay/check.do", reqParams, false, true);
    }

    private HttpApiUtil.OnHttpApiFinishListener checkListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String json, ApiHttpClient apiResult) {
            AnalyzeJson analyzeJson = new AnalyzeJson(mActivity, apiResult);
            ItemCheckPayment itemCheckPayment = analyzeJson.analyzeJsonObjectNoError(json, ItemCheckPayment.class);

            // A null reply, empty RequestParams or any type other than 1 counts as not yet paid,
            // and, while the screen is visible, a single check is rescheduled 3 seconds later.
            if(itemCheckPayment == null || "".equals(itemCheckPayment.RequestParams) || !"1".equals(itemCheckPayment.type)){
                // Clears any pending run before posting a new one, so at most one check is ever
                // queued, even if onResume has already posted one.
                checkHandler.removeCallbacks(paymentRunn);
                // A reply that arrives after onPause does not restart polling.
                if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)){
                    checkHandler.postDelayed(paymentRunn, 3000);
                }
            }else{
                // Paid: the result screen receives RequestParams and the type. Finishing here ends
                // polling, because pausing removes the queued run and no new check is posted after
                // that.
                Intent intent = new Intent(mActivity, ActivityQPayResult.class);
                intent.putExtra("item_data", itemCheckPayment.RequestParams);
                intent.putExtra("tag_type", itemCheckPayment.type);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        }
    };
}
