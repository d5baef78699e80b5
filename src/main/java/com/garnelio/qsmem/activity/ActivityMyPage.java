/*
 * Shows the member's personal page. onCreate binds the views, fills a three-column grid with four
 * shortcut buttons, shows the stored member id as the invite code, and sends three independent
 * HTTP requests whose listener fields fill the point totals, the B4 amount and the level view.
 * Each request builds a small object from SharedPreferences values, turns it into JSON with Gson,
 * and passes it through AppUtils.UniqueId. The two strings that come back are sent as trnNum and
 * trnData. Responses can arrive in any order, and each listener writes only its own views. Tapping
 * the wallet area sends a status check whose result code either opens ActivityQWallet or shows a
 * dialog that leads to the terms screen.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemQWalletStatusResult;
import com.garnelio.qsmem.domain.ItemValueCard;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.domain.result.ItemResultUserToken;
import com.garnelio.qsmem.domain.result.ItemResultValueCard;
import com.garnelio.qsmem.object.my_page.level.LevelView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.math.BigDecimal;
import java.util.List;

public class ActivityMyPage extends BaseActivity {

    private SharedPreferences mPrefs;
    private Activity mActivity;
    private TitleView mTitleView;
    private ScrollView mScrollView;
    private WebView mWebView;
    private PopupWindow popView;
    private View popInviteView;
    private Button invitedBtn;
    private LinearLayout qWalletPageLayout;
    private TextView invitedCode;
    private TextView mTotalPoint, mQwalletPoint;
    private RelativeLayout delayLayout;
    private TextView delayPoint, delayDate;
    /**
     * Dialog text picked inside the status-check callback. It has to be a field because an
     * anonymous class cannot assign an enclosing method's local variable.
     */
    private String result;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_mypage);
        // The keys member_token, member_id, card_number and registration_id are read from this
        // file. Each read defaults to an empty string, so a missing key still produces a request,
        // just with an empty value.
        mPrefs = mActivity.getSharedPreferences(SetResolution.UserData, Activity.MODE_PRIVATE);
        mTitleView = findViewById(R.id.mypage_title);
        mTitleView.setTitle(mActivity.getString(R.string.my_page_title), true);
        mScrollView = findViewById(R.id.view_scroller);
        mTabView = findViewById(R.id.main_tab);
        mTabView.setPosition(-1);
        mLevelView = findViewById(R.id.level_view);
        qWalletPageLayout = findViewById(R.id.go_to_qwallet_page);
        mTotalPoint = findViewById(R.id.total_point);
        mQwalletPoint = findViewById(R.id.total_qwallet);
        delayLayout = findViewById(R.id.layout_expired_point);
        delayPoint = findViewById(R.id.text_delay_point);
        delayDate = findViewById(R.id.text_delay_date);
        invitedBtn = findViewById(R.id.button_open_invited_code);
        invitedCode = findViewById(R.id.button_get);
        mRecyclerView = findViewById(R.id.recycler_my_page_view);
        // Only the GridLayoutManager set below stays in effect, because setLayoutManager replaces
        // the manager set here. With 3 spans, the four items form one row of three and a second
        // row of one.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        gridAdapter = new GridAdapter();
        mRecyclerView.setAdapter(gridAdapter);

        // The stored member id doubles as the invite code text. Both this text and the invite
        // button open ActivityRecommend.
        invitedCode.setText(mPrefs.getString("member_id",""));
        // All three requests are sent back to back without waiting for each other. Their listeners
        // are instance field initializers, which run when the activity is constructed, so they are
        // already set when onCreate uses them.
        httpQueryAllBonusSummary();
        httpValueCardDetail();
        httpQueryConsumptionSummary();
        initListener();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    private TabView mTabView;
    private LevelView mLevelView;
    private RecyclerView mRecyclerView;
    private GridAdapter gridAdapter;

    private void initListener() {
        invitedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivityRecommend.class);
                // The analytics event is logged before navigating. Tapping the code text below
                // opens the same screen without logging.
                AppApplication.logEvent("個人專區MyPage", "行動Q卡好友邀請碼", "個人專區MyPage_行動Q卡好友邀請碼");
                mActivity.startActivity(intent);
            }
        });
        invitedCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivityRecommend.class);
                mActivity.startActivity(intent);
            }
        });
        qWalletPageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qwalletStatusCheck();
            }
        });

        // Title bar becomes opaque once scrolled past its own height
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The 00 alpha prefix in the else branch makes the tint fully transparent, so near
                // the top of the page the content shows through the title bar.
                if (scrollY > mTitleView.getHeight()) {
                    mTitleView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                } else {
                    mTitleView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#00FFFFFF")));
                }
            }
        });
    }

    /**
     * Sends token, member id, card number and device UUID to checkQWalletStatus.do. The result
     * code "00" opens the wallet screen and "20" shows a two-button dialog. A null parse result or
     * any other code does nothing in this method.
     */
    private void qwalletStatusCheck() {
        HttpApiUtil httpApiUtil = new HttpApiUtil(mActivity);
        ItemResultMemberId itemResultMemberId = new ItemResultMemberId();
        itemResultMemberId.user_access_token = mPrefs.getString("member_token", "");
        itemResultMemberId.member_id = mPrefs.getString("member_id", "");
        itemResultMemberId.card_no = mPrefs.getString("card_number", "");
        itemResultMemberId.device_uuid = new Utils().getMacUUID(mActivity);
        AppUtils appUtils = new AppUtils();
        String[] encryption = appUtils.UniqueId(new Gson().toJson(itemResultMemberId));
        RequestParams requestParams = new RequestParams();
        requestParams.put("trnNum", encryption[0]);
        requestParams.put("trnData", encryption[1]);
        httpApiUtil.setOnHttpApiFinishListener(new HttpApiUtil.OnHttpApiFinishListener() {
            @Override
            public void onFinish(String json, ApiHttpClient httpClient) {
                // Declared final because the dialog's enable callback reads hasQWallet and hasQPay
                // later, after the user taps.
                final ItemQWalletStatusResult itemQS = new AnalyzeJson(mActivity, httpClient).analyzeQWalletStatus(json);
                if (itemQS != null) {
                    if ("00".equals(itemQS.result)) {
                        Intent intent = new Intent(mActivity, ActivityQWallet.class);
                        mActivity.startActivity(intent);
                    }else if ("20".equals(itemQS.result)){
                        // Only the exact string "false" picks the qpay title. Any other value,
                        // including null, picks the qwallet title.
                        if ("false".equals(itemQS.hasQPay)){
                            result = mActivity.getString(R.string.alert_title_qpay);
                        }else {
                            result = mActivity.getString(R.string.alert_title_qwallet);
                        }
                        new AlertDialog().showAlartDialog(mActivity, mActivity.getString(R.string.alert_button_enable), new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                Intent intent = new Intent(mActivity, ActivityQWalletTerms.class);
                                // The status flags are forwarded to ActivityQWalletTerms as the
                                // raw strings from the response, and show_button is always true
                                // from this path.
                                intent.putExtra("show_button",true);
                                intent.putExtra("qwallet_status",itemQS.hasQWallet);
                                intent.putExtra("qpay_status",itemQS.hasQPay);
                                intent.putExtra("item_title",mActivity.getString(R.string.qwallet_terms_title2));
                                mActivity.startActivity(intent);
                            }
                        }, mActivity.getString(R.string.alert_button_cancel), new AlertDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, result, itemQS.message);
                    }
                }
            }
        });
        // The endpoint is built by plain concatenation, so server_domain must end with a slash for
        // the path to be formed correctly.
        httpApiUtil.httpRequestParams(mActivity.getString(R.string.server_domain) + "api/valueCard/checkQWalletStatus.do", requestParams, true, false);
    }

    private HttpApiUtil.OnHttpApiFinishListener queryListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String json, ApiHttpClient mHttpClient) {
            AnalyzeJson mAnalyzeJson = new AnalyzeJson(mActivity, mHttpClient);
            // If the parse fails, nothing changes. Inside the try, a missing or non-numeric bonus1
            // or bonus2 makes the BigDecimal constructor throw, and the empty catch leaves every
            // text as it was, including any already set earlier in the block.
            if (mAnalyzeJson.analyzeQueryAllBonusSummary(json)) {
                try {
                    BigDecimal Q_VALUE = new BigDecimal(mAnalyzeJson.getValue("bonus1"));
                    BigDecimal D_VALUE = new BigDecimal(mAnalyzeJson.getValue("bonus2"));
                    mTotalPoint.setText(AppUtils.parseNumber(",###,###", Q_VALUE));
                    delayPoint.setText(AppUtils.parseNumber(",###,###", D_VALUE) + "點 ");
                    // The date shown comes from AppUtils.getLastDayOfYear on the device, not from
                    // the response.
                    delayDate.setText(AppUtils.getLastDayOfYear());
                }catch (Exception e){

                }
            }
        }
    };

    /**
     * Sends the same token, registration id and UUID payload as httpQueryConsumptionSummary. Only
     * the endpoint and the listener differ.
     */
    private void httpQueryAllBonusSummary() {
        HttpApiUtil httpApiUtil = new HttpApiUtil(mActivity);
        ItemResultUserToken itemResultUserToken = new ItemResultUserToken();
        itemResultUserToken.user_access_token = mPrefs.getString("member_token", "");
        itemResultUserToken.device_token = mPrefs.getString("registration_id", "");
        itemResultUserToken.device_uuid = new Utils().getMacUUID(mActivity);
        AppUtils appUtils = new AppUtils();
        // The result is used as a pair: index 0 goes to trnNum and index 1 to trnData, so UniqueId
        // must return at least two elements.
        String[] encryption = appUtils.UniqueId(new Gson().toJson(itemResultUserToken));
        RequestParams requestParams = new RequestParams();
        requestParams.put("trnNum", encryption[0]);
        requestParams.put("trnData", encryption[1]);
        httpApiUtil.setOnHttpApiFinishListener(queryListener);
        httpApiUtil.httpRequestParams(getString(R.string.server_domain) + "api/member/queryAllBonusSummary.do", requestParams, true, false);
    }

    private HttpApiUtil.OnHttpApiFinishListener detailListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String json, ApiHttpClient mHttpClient) {
            AnalyzeJson mAnalyzeJson = new AnalyzeJson(mActivity, mHttpClient);
            List<ItemValueCard> itemValueCard = mAnalyzeJson.analyzeAmountInfo(json);
            if (itemValueCard != null && !itemValueCard.isEmpty()) {
                // Only the first card in the list is examined. Every AmountInfo entry with PayCode
                // "B4" overwrites the wallet text, so the last match wins, and with no match the
                // text keeps its layout default.
                for (int i = 0; i < itemValueCard.get(0).AmountInfo.size(); i++) {
                    if("B4".equals(itemValueCard.get(0).AmountInfo.get(i).PayCode)){
                        BigDecimal Q_WALLET = new BigDecimal(String.format(itemValueCard.get(0).AmountInfo.get(i).Amount));
                        mQwalletPoint.setText(AppUtils.parseNumber(",###,###", Q_WALLET));
                    }
                }
            }
        }
    };
    /**
     * Identifies the card by card number and member id as well as the token. The response goes to
     * detailListener.
     */
    private void httpValueCardDetail() {
        HttpApiUtil httpApiUtil = new HttpApiUtil(mActivity);
        ItemResultValueCard itemResultValueCard = new ItemResultValueCard();
        itemResultValueCard.user_access_token = mPrefs.getString("member_token", "");
        itemResultValueCard.card_no = mPrefs.getString("card_number", "");
        itemResultValueCard.member_id = mPrefs.getString("member_id", "");
        itemResultValueCard.device_uuid = new Utils().getMacUUID(mActivity);
        AppUtils appUtils = new AppUtils();
        String[] encryption = appUtils.UniqueId(new Gson().toJson(itemResultValueCard));
        RequestParams requestParams = new RequestParams();
        requestParams.put("trnNum", encryption[0]);
        requestParams.put("trnData", encryption[1]);
        httpApiUtil.setOnHttpApiFinishListener(detailListener);
        httpApiUtil.httpRequestParams(getString(R.string.server_domain) + "api/valueCard/detail.do", requestParams, true, false);
    }

    private HttpApiUtil.OnHttpApiFinishListener pointListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String json, ApiHttpClient mHttpClient) {
            AnalyzeJson mAnalyzeJson = new AnalyzeJson(mActivity, mHttpClient);
            if (mAnalyzeJson.analyzeQueryConsumptionSummary(json)) {
                // Any failure to parse the value as an int falls back to level 0. For example,
                // "1500" gives 1500, while "1500.5", null or a value above Integer.MAX_VALUE gives
                // 0.
                String score = mAnalyzeJson.getValue("consumption_summary");
                try {
                    mLevelView.setNT(Integer.valueOf(score));
                }catch (Exception e){
                    mLevelView.setNT(0);
                }
            }
        }
    };

    /**
     * The response goes to pointListener, which drives the level view from the consumption total.
     */
    private void httpQueryConsumptionSummary() {
        HttpApiUtil httpApiUtil = new HttpApiUtil(mActivity);
        ItemResultUserToken itemResultUserToken = new ItemResultUserToken();
        itemResultUserToken.user_access_token = mPrefs.getString("member_token", "");
        itemResultUserToken.device_token = mPrefs.getString("registration_id", "");
        itemResultUserToken.device_uuid = new Utils().getMacUUID(mActivity);
        AppUtils appUtils = new AppUtils();
        String[] encryption = appUtils.UniqueId(new Gson().toJson(itemResultUserToken));
        RequestParams requestParams = new RequestParams();
        requestParams.put("trnNum", encryption[0]);
        requestParams.put("trnData", encryption[1]);
        httpApiUtil.setOnHttpApiFinishListener(pointListener);
        httpApiUtil.httpRequestParams(getString(R.string.server_domain) + "api/member/queryConsumptionSummary.do", requestParams, true, false);
    }

    /**
     * Positions 0 to 3 index three parallel things: mData labels, the holder's icon array, and the
     * click branches in setData. getItemCount follows mData, so a label added without a matching
     * icon would make icon[position] throw ArrayIndexOutOfBoundsException.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ListHolder> {
        private String[] mData = new String[]{"贈品券", "電子禮券", "優惠券", "餐廳訂位"};


        @Override
        public ListHolder onCreateViewHolder(ViewGroup viewGroup, final int type) {
            // With a null parent, any layout params on the root of the item XML are dropped.
            // setData replaces the button's params on every bind anyway.
            View view = View.inflate(viewGroup.getContext(), R.layout.adapter_grid_mypage, null);
            return new ListHolder(view);
        }

        @Override
        public void onBindViewHolder(final ListHolder viewHolder, final int position) {
            // Sizing, text, icon and the click listener are all redone on each bind, because
            // recycled holders can be bound to a different position.
            viewHolder.setData(position);


        }

        @Override
        public int getItemCount() {
            return mData.length;
        }


        public class ListHolder extends RecyclerView.ViewHolder {

            Button mypageBtn;
            int[] icon = new int[]{R.drawable.mypage_01, R.drawable.mypage_02, R.drawable.mypage_03, R.drawable.mypage_04};

            public ListHolder(View itemView) {
                super(itemView);
            }

            public void setData(final int position) {
                itemView.setTag(position);
                mypageBtn = itemView.findViewById(R.id.button_mypage_view);
                // Dividing pixels by density gives the screen width in dp. For example, 1080 px at
                // density 3 is 360 dp, so each cell is (360 − 60) / 3 = 100 dp square before being
                // converted back to pixels.
                float screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels / mActivity.getResources().getDisplayMetrics().density;
                // Square cells: three per row after 30dp padding on each side
                float width = (screenWidth - 30 - 30) / 3;
                float height = width;
                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(Utils.convertDpToPixel(width, mActivity), Utils.convertDpToPixel(height, mActivity));
                // The 2 dp side margins plus the 5 dp top and 10 dp bottom margins are added on
                // top of the computed cell size.
                Params.setMargins(Utils.convertDpToPixel(2, mActivity), Utils.convertDpToPixel(5, mActivity), Utils.convertDpToPixel(2, mActivity), Utils.convertDpToPixel(10, mActivity));

                // The column is position % 3. Column 0 aligns left and column 2 aligns right,
                // while column 1 gets only the centering and top rules added below for every cell.
                // For example, position 3 starts the second row and aligns left.
                if (position % 3 == 0)
                    Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                else if (position % 3 == 2)
                    Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                mypageBtn.setLayoutParams(Params);
                mypageBtn.setText(mData[position]);
                // The icon is drawn above the label by passing it as the top compound drawable
                // with its own intrinsic bounds.
                Drawable icon = mypageBtn.getContext().getResources().getDrawable(this.icon[position]);
                mypageBtn.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

                mypageBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Positions 0 to 2 open ActivityFolder with tag_type set to the position,
                        // so the folder screen tells them apart by that index. Position 3 opens
                        // ActivityWeb with the URL from R.string.food. In each branch, logging
                        // happens after the activity is started.
                        if (position == 0) {
                            Intent intent = new Intent(mActivity, ActivityFolder.class);
                            intent.putExtra("tag_type", position);
                            mActivity.startActivity(intent);
                            AppApplication.logEvent("個人專區MyPage", "贈品券", "個人專區MyPage_贈品券");
                        }
                        if (position == 1) {
                            Intent intent = new Intent(mActivity, ActivityFolder.class);
                            intent.putExtra("tag_type", position);
                            mActivity.startActivity(intent);
                            AppApplication.logEvent("個人專區MyPage", "APP商贈券", "個人專區MyPage_APP商贈券");
                        }
                        if (position == 2) {
                            Intent intent = new Intent(mActivity, ActivityFolder.class);
                            intent.putExtra("tag_type", position);
                            mActivity.startActivity(intent);
                            AppApplication.logEvent("個人專區MyPage", "優惠券", "個人專區MyPage_優惠券");
                        }
                        if (position == 3) {
                            Intent intent = new Intent(mActivity, ActivityWeb.class);
                            intent.putExtra("item_url", mActivity.getString(R.string.food));
                            mActivity.startActivity(intent);
                            AppApplication.logEvent("個人專區MyPage", "餐廳訂位", "個人專區MyPage_餐廳訂位");
                        }
                    }
                });

            }

        }
    }

}
