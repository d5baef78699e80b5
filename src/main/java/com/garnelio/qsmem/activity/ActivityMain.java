/*
 * Runs the app's main screen: a title bar, a bottom tab bar, a fragment area for HomeFragment, and
 * a slide-in left drawer whose expandable menu leads to most other screens. onCreate checks for
 * root, routes incoming links and reads launch extras. init then builds the drawer from string
 * arrays chosen by whether mPrefs holds a member_token, wires the listeners and starts server
 * requests, and onResume selects the starting tab. Each request serializes its parameters with
 * Gson, passes the JSON through AppUtils.UniqueId and posts the results as trnNum and trnData,
 * with a listener handling the reply.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.project.object.expandablelistview.ScrollExListView;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.AlertDialog;
import com.project.util.AlertDialog.OnAlertClickListener;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemCheckFirst;
import com.garnelio.qsmem.domain.ItemGotoPage;
import com.garnelio.qsmem.domain.ItemPushData;
import com.garnelio.qsmem.domain.ItemQWalletStatusResult;
import com.garnelio.qsmem.domain.ItemValueCard;
import com.garnelio.qsmem.domain.ItemVipinfo;
import com.garnelio.qsmem.domain.result.ItemResultDevice;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.domain.result.ItemResultValueCard;
import com.garnelio.qsmem.domain.result.ItemResultVersion;
import com.garnelio.qsmem.fragment.HomeFragment;
import com.garnelio.qsmem.object.tab.InitTabView;
import com.garnelio.qsmem.object.tab.TabView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.service.VersionService;
import com.garnelio.qsmem.utils.AppActivity;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.Constant;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;
import com.garnelio.qsmem.walk.Mockup;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 主畫面<br>
 * 各種類別的入口
 *
 */
public class ActivityMain extends AppActivity {
    /**
     * Created on the thread that constructs the activity, the main thread, so runnables posted
     * here run on the UI thread. These are the drawer navigation runnables, delayed by 500 ms, and
     * addDeviceRunnable.
     */
    private Handler handler = new Handler();
    /**
     * Preferences file named SetResolution.UserData. It holds member_token, member_id,
     * registration_id, card_number, the cached profile and the screen metrics that this class
     * reads and writes. It is assigned in onCreate before init runs, so every later method can
     * rely on it.
     */
    private SharedPreferences mPrefs;
    private Activity mActivity;
    public TitleView mTitleView;
    public RelativeLayout mUnLoginImageLayout;
    private TabView mTabView;
    /**
     * Title of the QWallet enable dialog, set in the qwalletStatusCheck response handler just
     * before that dialog is shown.
     */
    private String result;
    private View genderIcon;
    private TextView nameText;
    /**
     * Child labels for each drawer group, keyed by group index. init fills only indices 1 to 5, so
     * groups 0, 6 and 7 have no entry, report no children and show no arrow.
     */
    private SparseArray<String[]> arrayList;
    private LinearLayout infoLayout;
    private RelativeLayout buttonLayout;
    private TextView menuText;
    private RelativeLayout drawerLayout;
    private ScrollExListView listView;
    /**
     * Created lazily by setMenuData on the first onResume. It is null before then, and onResume
     * checks for that before refreshing.
     */
    private AdapterDrawerList drawerAdapter;
    private Button mMyPageButtonView;
    private Button mQpayButtonView;
    private Button mQwalletButtonView;
    /**
     * Tab position that setFragment hands to setFragmentByPosition on resume; 2 selects the home
     * fragment. On a fresh start onCreate takes it from the page_type extra, and setFragment
     * resets it to 2 after use, so later resumes go home.
     */
    private int pageType = 2;
    private int tagType = 0;
    /**
     * Action given to httpCheckFirst. Its response handler branches on this field and checks for
     * the values qpay and receipt.
     */
    private String qpayStatus;
    /**
     * When true, onCreate opens the page for func_type 15 through AppUtils.gotoPage once setup is
     * done. The value comes from the dynamic intent extra on a fresh start, or from the saved
     * bundle on recreation.
     */
    private Boolean isDynamic;

    /**
     * Group labels of the drawer list, one per group. getGroupView replaces index 6 with the login
     * or logout label and uses index 7 as a format string.
     */
    private String[] menuList;
    public ActivityMain() {
    }

    /**
     * Sets up in a fixed order: root warning, link routing, dynamic flag, resolution scaling,
     * layout inflation, launch extras, then init and the update checks. setContentView must come
     * before init, because init looks up the drawer views. A transfer link with an extra slash
     * finishes the activity and returns before any of this runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // On a rooted device an alert with only an OK button is shown, and OK calls finishAffinity
        // to close the activities of this task. onCreate keeps running while the alert is up.
        if(Utils.isRooted()){
            new AlertDialog().showAlartDialog(mActivity,
                    mActivity.getString(R.string.alert_button_ok),
                    new OnAlertClickListener() {

                        @Override
                        public void onClick(Dialog dialog) {
                            mActivity.finishAffinity();
                        }


                    }, null, null,
                    mActivity.getString(R.string.alert_title_system),
                    mActivity.getString(R.string.alert_root_warning));
        }

        Intent intent = this.getIntent();
        if (intent != null) {
            Uri uri = intent.getData();

            // Links are matched on the decoded scheme-specific part. For example, a part equal to
            // //unget_gift_list/list opens func_type 4. Both checks are evaluated, so a matching
            // branch calls AppUtils.gotoPage while this activity goes on being built underneath.
            if (uri != null) {
                if ("//unget_gift_list/list".equals(uri.getSchemeSpecificPart())) {
                    ItemGotoPage page = new ItemGotoPage();
                    page.func_type = "4";
                    AppUtils.gotoPage(this, page);
                }
                if (uri.getSchemeSpecificPart().startsWith("//transfer/")) {
                    // The transfer number is whatever follows the //transfer/ prefix in the
                    // encoded form, so percent escapes are kept. //transfer/ABC123 gives ABC123.
                    // //transfer/ABC/123 still contains a slash, so the activity finishes without
                    // opening anything.
                    String transferNo = uri.getEncodedSchemeSpecificPart().replace("//transfer/","");
                    if(transferNo.contains("/")) {
                        finish();
                        return;
                    }
                    ItemGotoPage page = new ItemGotoPage();
                    page.func_type = "114";
                    page.no = transferNo;
                    AppUtils.gotoPage(this, page);
                }
            }
        }
        if (savedInstanceState == null) {
            isDynamic = getIntent().getBooleanExtra("dynamic", false);

        } else {
            isDynamic = savedInstanceState.getBoolean("dynamic", false);
        }
        // Configures SetResolution with the default dimensions 320 and 480 before the layout is
        // loaded. The drawer arrows are later sized from SetResolution.RateX, read from this same
        // preferences file.
        SetResolution setResolution = new SetResolution();
        setResolution.setDefXY(320, 480);
        setResolution.getResolution(mActivity, false);
        mPrefs = mActivity.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        setContentView(R.layout.activity_main);
        mTitleView = (TitleView) findViewById(R.id.main_title);
        mTabView = (TabView) findViewById(R.id.main_tab);
        mMyPageButtonView = (Button) findViewById(R.id.left_drawer_button_mypage);
        mQpayButtonView = (Button) findViewById(R.id.left_drawer_button_qpay);
        mQwalletButtonView = (Button) findViewById(R.id.left_drawer_button_qwallet);

        // pageType follows the page_type extra only on a fresh start; after recreation it is
        // forced back to 2, so a restored activity shows home. tag_type is read from the intent on
        // every creation.
        pageType = savedInstanceState == null ? getIntent().getIntExtra("page_type", 2) : 2;
        tagType = getIntent().getIntExtra("tag_type", 0);

        // init needs mPrefs and the inflated layout, so it must follow setContentView. After init
        // come the push count call, the server-driven auto-update check and the store version
        // check, and the dynamic flag is acted on last.
        init();
        (new AppUtils()).httpCountPush(this);
        // 辦理自動更新
        httpAutoUpdate();
        // Android市集方式
        checkUpdate();
        if (isDynamic) {
            ItemPushData item = new ItemPushData();
            item.func_type = "15";
            AppUtils.gotoPage(this, item);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleDeepLink(intent);
    }

    /**
     * Used only for intents delivered to an instance that is already running. Any VIEW intent with
     * data is forwarded unchanged to ActivityDynamicCheck, whereas onCreate parses the URI itself.
     */
    private void handleDeepLink(Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            Intent intentTransfer = new Intent(this, ActivityDynamicCheck.class);
            intentTransfer.setAction(Intent.ACTION_VIEW);
            intentTransfer.setData(data);
            startActivity(intentTransfer);
        }
    }

    /**
     * 取得版本號
     */
    private void httpAutoUpdate() {
        // Reports this install's versionName, push token and device UUID to
        // api/device/autoUpdate.do. autoListener then decides from the reply whether to force a
        // store update. A package lookup failure sends an empty version, and a missing push token
        // is sent as token_empty.
        HttpApiUtil api = new HttpApiUtil(mActivity);
        ItemResultVersion params = new ItemResultVersion();
        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(
                    mActivity.getPackageName(), 0);
            params.device_version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            params.device_version = "";
        }
        params.device_token = mPrefs.getString("registration_id",
                "token_empty");
        params.device_uuid = (new Utils()).getMacUUID(mActivity);

        AppUtils uniqueId = new AppUtils();
        // UniqueId turns the request JSON into an array. Its first entry is posted as trnNum and
        // its second as trnData, and every request in this class builds the same pair.
        String[] temp = uniqueId.UniqueId(new Gson().toJson(params));

        RequestParams requestParams = new RequestParams();
        requestParams.put("trnNum", temp[0]);
        requestParams.put("trnData", temp[1]);

        api.setOnHttpApiFinishListener(autoListener);
        api.httpRequestParams(mActivity.getString(R.string.server_domain)
                + "api/device/autoUpdate.do", requestParams, true, false);
    }

    /**
     * Compares the installed versionName with the store version from VersionService and offers an
     * update at most once per calendar day. execute().get() waits for that result before
     * continuing. Any exception along the way is printed and ends the check silently.
     */
    private void checkUpdate() {
        VersionService getVersionGoogle = new VersionService();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = Calendar.getInstance().getTime();
        String date = formatter.format(currentDate);
        // store_version holds the yyyy-MM-dd date of the last prompt, not a version number. If it
        // equals today's formatted date, the check returns before prompting.
        String version = mPrefs.getString("store_version", "");
        try {
            String currentVersion = getVersionGoogle.execute().get();
            String phoneVersion = mActivity.getPackageManager().getPackageInfo(
                    mActivity.getPackageName(), 0).versionName;
            // The check ends early on a null store version, on an identical version string, or
            // when a prompt was already given today. Only after all three pass are the versions
            // compared part by part.
            if(currentVersion == null){
                return;
            }
            if(phoneVersion.equals(currentVersion)){
                return;
            }
            if(version.equals(date)){
                return;
            }
            // Prompts only when the installed versionName compares below the store version, part
            // by part as numbers.
            int cv = compareVersion(phoneVersion, currentVersion);
            if(cv < 0){
                // The date is saved with commit before the dialog appears, so the once-a-day limit
                // holds whether the user cancels or goes to the store.
                SharedPreferences.Editor edit = mPrefs.edit();
                edit.putString("store_version", date);
                edit.commit();

                // Cancel only closes the dialog. The update button opens this package's store
                // details page through the market scheme and leaves the activity running.
                AlertDialog alertDialog = new AlertDialog();
                alertDialog.showAlartDialog(
                        mActivity,
                        mActivity.getString(R.string.alert_update_cancel),
                        new OnAlertClickListener() {

                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        },
                        mActivity.getString(R.string.alert_update_ok),
                        new OnAlertClickListener() {

                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garnelio.qsmem"));
                                mActivity.startActivity(i);
                            }
                        },
                        "新版本發佈",
                        "已提供新版程式，建議前往下載更新");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits both strings on dots and compares them part by part, treating a missing part as 0,
     * and returns the first non-zero result or 0. For 1.2.10 against 1.2.9, the third parts
     * compare 10 with 9 as numbers, so the result is positive, where a plain string compare would
     * call it smaller. For 1.2 against 1.2.0, the missing part becomes 0 and the result is 0.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            // If either part of a pair is not a whole number, for example 3b, that pair falls back
            // to String.compareTo on the untrimmed parts, so 3b against 3a is positive. The
            // remaining pairs are still compared as numbers.
            try {
                c = Long.compare(Long.parseLong(x.trim()), Long.parseLong(y.trim()));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Builds the drawer menu for the current login state, stores screen metrics, binds the drawer
     * views and listeners, and starts the value-card request. setDrawerView must run before
     * initListener, which attaches listeners to drawerLayout. It must also run before onResume,
     * whose setMenuData uses listView, nameText and menuText.
     */
    private void init() {
        String token = mPrefs.getString("member_token", "");

        arrayList = new SparseArray<>();
        // An empty member_token means logged out, so menu_list and the logged-out child arrays are
        // used. Groups 1 and 4 get the same arrays in both states, while groups 2, 3 and 5 switch
        // to their _login variants.
        if ("".equals(token)) {
            AppApplication.sandView("首頁_會員登入前首頁");
            AppApplication.logEvent("首頁", "首頁", "首頁_會員登入前首頁");
            menuList = mActivity.getResources().getStringArray(R.array.menu_list);
            // Only indices 1 to 5 receive children. Index 0, any index from 6 up, and any index
            // beyond the length of menuList get no entry.
            for (int i = 0; i < menuList.length; i++) {
                if (i == 1) {
                    arrayList.put(i, mActivity.getResources().getStringArray(R.array.inside_introduce));
                }
                if (i == 2) {
                    arrayList.put(i, mActivity.getResources().getStringArray(R.array.app_card_list));
                }
                if (i == 3) {
                    arrayList.put(i, mActivity.getResources().getStringArray(R.array.account_item_list));
                }
                if (i == 4) {
                    arrayList.put(i, mActivity.getResources().getStringArray(R.array.contant_item));
                }
                if (i == 5) {
                    arrayList.put(i, mActivity.getResources().getStringArray(R.array.q_card_list));
                }
            }
        } else {
            AppApplication.sandView("首頁_會員登入後首頁");
            AppApplication.logEvent("首頁", "首頁", "首頁_會員登入後首頁");
            menuList = mActivity.getResources().getStringArray(R.array.menu_list_login);
            for (int i = 0; i < menuList.length; i++) {
                if (i == 1) {
                    arrayList.put(i, mActivity.getResources().getStringArray(R.array.inside_introduce));
                }
                if (i == 2) {
                    arrayList.put(i, mActivity.getResources().getStringArray(R.array.app_card_list_login));
                }
                if (i == 3) {
                    arrayList.put(i, mActivity.getResources().getStringArray(R.array.account_item_list_login));
                }
                if (i == 4) {
                    arrayList.put(i, mActivity.getResources().getStringArray(R.array.contant_item));
                }
                if (i == 5) {
                    arrayList.put(i, mActivity.getResources().getStringArray(R.array.q_card_list_login));
                }
            }
        }

        // Screen size is stored in density-independent units, truncated. A 1080 by 1920 pixel
        // screen at density 3.0 stores 360 and 640, and the density itself is stored alongside
        // them.
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = mActivity.getResources().getDisplayMetrics().density;

        SharedPreferences.Editor edit = mPrefs.edit();
        edit.putInt("screen_width", (int) (width / density));
        edit.putInt("screen_height", (int) (height / density));
        edit.putFloat("density", density);
        edit.commit();

        setDrawerView();
        httpValueCardDetail();

        initListener();
        // The FCM token is refreshed only when a registration_id is already stored. A successful,
        // non-empty token replaces it with apply, whose in-memory update is visible at once.
        // addDeviceRunnable is then posted, so httpAddDevice reads and sends the new value on the
        // main thread.
        if (!mPrefs.getString("registration_id", "").equals("")) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w("fcm", "Fetching FCM registration token failed", task.getException());
                                return;
                            }
                            // Get new FCM registration token
                            String token = task.getResult();

                            Log.d("fcm", "Refreshed token received");
                            if (!("").equals(token)){
                                SharedPreferences.Editor edit = mPrefs.edit();
                                edit.putString("registration_id", token);
                                edit.apply();
                                handler.post(addDeviceRunnable);
                            }
                        }
                    });
        }

    }

    /**
     * Wraps httpAddDevice so the FCM completion callback can hand it to handler.
     */
    private Runnable addDeviceRunnable = new Runnable() {

        @Override
        public void run() {
            httpAddDevice();
        }
    };

    /**
     * setFragment runs on every resume, so once pageType is back at 2 a fresh HomeFragment
     * replaces the current one each time. The drawer rows and header are also refreshed, to
     * reflect login or push count changes made on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTitleView.onResume();

        setFragment();

        if (drawerAdapter != null)
            drawerAdapter.notifyDataSetChanged();

        if (listView != null) {
            setMenuData();
        }
    }

    /**
     * Applies the launch page only once: after the chosen position is handled, pageType returns to
     * 2 so the next resume selects home.
     */
    private void setFragment() {
        //傳進來的頁面在這裡selectItem
        setFragmentByPosition(pageType);
        pageType = 2;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTitleView.onPause();
    }
    // 選單用
    class AdapterDrawerList extends BaseExpandableListAdapter {
        /**
         * The drawer adapter has one group per menuList entry and takes its children from
         * arrayList. Ids are just positions and are not stable, so notifyDataSetChanged rebinds
         * every row from the current login state and push count.
         */
        @Override
        public int getGroupCount() {
            return menuList.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Groups without an entry in arrayList report no children and so cannot expand.
            if (arrayList.get(groupPosition) == null)
                return 0;
            return arrayList.get(groupPosition).length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Inflates adapter_menu_item once per recycled view and keeps its children in a
         * ViewGroupHolder tag. The rest of the method restyles the row on every bind, because a
         * recycled row may have shown a different group before.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewGroupHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewGroupHolder();
                view = View.inflate(mActivity, R.layout.adapter_menu_item, null);
                holder.array = view.findViewById(R.id.adapter_menu_arrow);
                holder.view = view.findViewById(R.id.adapter_menu_hidden_view);
                holder.mSwitch = (SwitchButton) view
                        .findViewById(R.id.adapter_menu_switch);
                holder.title = (TextView) view
                        .findViewById(R.id.adapter_menu_title);
                holder.count = (AutoResizeTextView) view
                        .findViewById(R.id.adapter_menu_point);
                // The arrow is sized from the RateX factor in mPrefs. With RateX 2.0 it becomes 24
                // by 12 pixels; with no stored value both sizes are 0.
                holder.array
                        .getLayoutParams()
                        .width = (int) (mPrefs.getFloat(SetResolution.RateX, 0) * 12);
                holder.array
                        .getLayoutParams()
                        .height = (int) (mPrefs.getFloat(SetResolution.RateX, 0) * 6);

                holder.mSwitch.setBackColorRes(R.color.gray2);
                holder.mSwitch.setThumbColor(ContextCompat.getColorStateList(mActivity, android.R.color.white));
                // Thumb margin and size are converted to pixels through the display density. At
                // density 2.0 the margin is 2 px on each side and the thumb is 60 by 60 px. The
                // switch is styled here but is hidden for every group further down.
                float px = mActivity.getResources().getDisplayMetrics().density * 1;
                holder.mSwitch.setThumbMargin(new RectF(px, px, px, px));
                px = mActivity.getResources().getDisplayMetrics().density * 30;
                holder.mSwitch.setThumbSize(new PointF(px, px));
                holder.mSwitch.setThumbRadius(Utils.convertDpToPixel(15, mActivity));
                holder.mSwitch.setBackRadius(Utils.convertDpToPixel(15, mActivity));
                holder.mSwitch.setTouchEnabled(true);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewGroupHolder) view.getTag();
            }

            // Only group 0 shows a badge, driven by Constant.pushCount. A count of 0 hides it, 99
            // or more shows 99, and any other count is shown as is, so 5 shows as 5.
            String token = mPrefs.getString("member_token", "");
            if (groupPosition == 0) {
                holder.count.setVisibility(View.VISIBLE);
                if (Constant.pushCount == 0) {
                    holder.count.setVisibility(View.GONE);
                } else if (Constant.pushCount >= 99) {
                    holder.count.setText("99");
                } else {
                    try {
                        holder.count.setText(String.valueOf(Constant.pushCount));
                    } catch (Exception e) {
                        holder.count.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.count.setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
            // Group 7 fills menuList[7] as a format string with the installed versionName and the
            // mores string, in small grey centred text. Group 6 shows logout or login depending on
            // the token, and every other group shows its own label. The non-footer branches reset
            // CENTER_IN_PARENT to 0 because a recycled footer row may still carry that rule.
            if (groupPosition == 7) {
                try {
                    holder.title.setText(
                            String.format(menuList[groupPosition],
                                    mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName,
                                    String.format(getResources().getString(R.string.mores))));
                    holder.title.setTextColor(Color.parseColor("#AAAAAA"));
                    holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            } else if (groupPosition == 6 && !"".equals(token)) {
                holder.title.setText(R.string.menu_logout);
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.title.setTextColor(Color.parseColor("#E96825"));
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            } else if (groupPosition == 6) {
                holder.title.setText(R.string.menu_login);
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.title.setTextColor(Color.parseColor("#E96825"));
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            } else {
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.title.setText(menuList[groupPosition]);
                holder.title.setTextColor(Color.parseColor("#FF404040"));
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            }
            holder.title.setLayoutParams(params);

            // Groups with children show the open or closed arrow drawable according to isExpanded.
            // Groups without children clear the background, so a recycled row loses any old arrow.
            if (arrayList.get(groupPosition) != null)
                if (isExpanded) {
                    holder.array.setBackgroundResource(R.drawable.menu_drop_down_02);
                } else {
                    holder.array.setBackgroundResource(R.drawable.menu_drop_down_01);
                }
            else
                holder.array.setBackground(null);

            // The hidden view is shown only under collapsed groups 0 to 5. It is hidden for groups
            // 6 and 7 and for any expanded group.
            if(groupPosition == 6 || groupPosition == 7){
                holder.view.setVisibility(View.GONE);
            }else{
                holder.view.setVisibility(View.VISIBLE);
            }

            if (isExpanded) {
                holder.view.setVisibility(View.GONE);
            }

            holder.mSwitch.setVisibility(View.GONE);
            return view;
        }

        /**
         * Binds a child row from arrayList. Group 1 child 4 gets a badge with the same push-count
         * rules as group 0, and the hidden view is shown only under the last child of a group.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            View view;
            ViewChildHolder holder;
            if (convertView == null) {
                holder = new ViewChildHolder();
                view = View.inflate(mActivity, R.layout.adapter_menu_child, null);
                holder.title = (TextView) view.findViewById(R.id.adapter_child_title);
                holder.count = (AutoResizeTextView) view.findViewById(R.id.adapter_child_point);
                holder.view = view.findViewById(R.id.adapter_child_hidden_view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewChildHolder) view.getTag();
            }

            holder.title.setText(arrayList.get(groupPosition)[childPosition]);
            if (groupPosition == 1) {
                if (childPosition == 4) {
                    holder.count.setVisibility(View.VISIBLE);
                    if (Constant.pushCount == 0) {
                        holder.count.setVisibility(View.GONE);
                    } else if (Constant.pushCount >= 99) {
                        holder.count.setText("99");
                    } else {
                        try {
                            holder.count.setText(String.valueOf(Constant.pushCount));
                        } catch (Exception e) {
                            holder.count.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.count.setVisibility(View.GONE);
                }
            } else {
                holder.count.setVisibility(View.GONE);
            }
            if (isLastChild) {
                holder.view.setVisibility(View.VISIBLE);
            } else {
                holder.view.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Views of one group row, looked up once at inflation and stored as the row's tag.
         */
        class ViewGroupHolder {
            View array;
            SwitchButton mSwitch;
            TextView title;
            AutoResizeTextView count;
            View view;
        }

        class ViewChildHolder {
            TextView title;
            AutoResizeTextView count;
            View view;
        }
    }

    /**
     * The first call creates the adapter, sets it on the list and expands groups 1 and 2; later
     * calls only refresh the rows. When logged out, the header shows the bare greeting. When
     * logged in, it depends on httpMemberVipinfo, whose listener fills in the name.
     */
    private void setMenuData() {
        if (drawerAdapter == null) {
            drawerAdapter = new AdapterDrawerList();
            listView.setAdapter(drawerAdapter);
            listView.expandGroup(1);
            listView.expandGroup(2);
        } else
            drawerAdapter.notifyDataSetChanged();

        if (mPrefs.getString("member_token", "").isEmpty()) {
            nameText.setText("您好：");
            menuText.setText(R.string.drawer_text_login);
        } else {
            httpMemberVipinfo();
        }
    }

    /**
     * Maps a tab position to an action, and initListener returns the result to the tab view.
     * Position 2 replaces the fragment area with a new HomeFragment and returns true. Positions 0,
     * 1, 3 and 4 start other activities or ask the user to log in, and return false. Any other
     * position does nothing and returns true.
     */
    private boolean setFragmentByPosition(int position) {
        String token = mPrefs.getString("member_token", "");
        FragmentManager fm = ((FragmentActivity) mActivity).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        switch (position) {
            case 0:
                if (token.isEmpty()) {
                    // Screens that need a member ask to log in, passing a GOTO_ constant that
                    // gotoLogin forwards as page_type. Position 3 is the only navigating case that
                    // needs no login.
                    gotoLogin(Constant.GOTO_RECODE);
                } else {
                    AppApplication.sandView("首頁_消費記錄");
                    AppApplication.logEvent("Nav_bar", "Nav_bar", "消費記錄");
                    Intent intent = new Intent(mActivity, ActivityRecord.class);
                    mActivity.startActivity(intent);
                }
                return false;
            case 1:
                if (token.isEmpty()) {
                    gotoLogin(Constant.GOTO_FOLDER);
                } else {
                    AppApplication.sandView("首頁_優惠券夾");
                    AppApplication.logEvent("Nav_bar", "Nav_bar", "優惠券夾");
                    Intent intent = new Intent(mActivity, ActivityFolder.class);
                    intent.putExtra("tag_type", 2);
                    mActivity.startActivity(intent);
                }
                return false;
            case 2:
                AppApplication.logEvent("Nav_bar", "Nav_bar", "Home");
                // commitAllowingStateLoss lets this run from onResume or a tab tap without
                // throwing if the state was already saved; a lost commit is accepted.
                ft.replace(R.id.main_fragment, HomeFragment.newInstance());
                ft.commitAllowingStateLoss();
                return true;
            case 3: {
                AppApplication.sandView("首頁_點數兌換");
                AppApplication.logEvent("Nav_bar", "Nav_bar", "點數兌換");
                Intent intent = new Intent(mActivity, ActivityFun.class);
                mActivity.startActivity(intent);
                return false;
            }
            case 4:
                if (token.isEmpty()) {
                    gotoLogin(Constant.GOTO_DISCOUNT);
                } else {
                    AppApplication.sandView("首頁_優惠兌換");
                    AppApplication.logEvent("Nav_bar", "Nav_bar", "優惠兌換");
                    Intent intent = new Intent(mActivity, ActivityPreferential.class);
                    // The tag_type passed to ActivityPreferential depends on Mockup's flag: 4 when
                    // it is on, 1 otherwise.
                    if (Mockup.Companion.getUseMockup()) {
                        intent.putExtra("tag_type", 4);
                    } else {
                        intent.putExtra("tag_type", 1);
                    }

                    mActivity.startActivity(intent);
                }
                return false;
        }
        return true;
    }

    /**
     * Attaches every click handler. It needs drawerLayout from setDrawerView and the views found
     * in onCreate. Tapping drawerLayout itself or any drawer button hides the drawer with the
     * left_out animation, and the title's menu button toggles it between left_in and left_out.
     */
    private void initListener() {
        mTabView.setOnItemSelectListener(new InitTabView.OnItemSelectListener() {
            @Override
            public boolean onSelect(int tag) {
                return setFragmentByPosition(tag);
            }
        });
        drawerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawerLayout.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_out));
                drawerLayout.setVisibility(View.GONE);
            }
        });
        mTitleView.setOnMenuClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppApplication.logEvent("左選單", "左選單", "左選單頁");
                if (drawerLayout.getVisibility() == View.VISIBLE) {
                    drawerLayout.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_out));
                    drawerLayout.setVisibility(View.GONE);
                } else {

                    drawerLayout.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_in));
                    drawerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mMyPageButtonView.setOnClickListener(new View.OnClickListener() {
            String token = mPrefs.getString("member_token", "");

            @Override
            public void onClick(View v) {
                drawerLayout.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_out));
                drawerLayout.setVisibility(View.GONE);

                if ("".equals(token)) {
                    gotoLogin(Constant.GOTO_MYPAGE);
                } else {
                    AppApplication.logEvent("左選單", "個人專區MyPage", "左選單_個人專區MyPage");
                    Intent intent = new Intent(mActivity, ActivityMyPage.class);
                    mActivity.startActivity(intent);
                }
            }
        });

        // When logged in, QPay goes through httpCheckFirst with the action qpay, and the reply
        // chooses which QPay screen opens.
        mQpayButtonView.setOnClickListener(new View.OnClickListener() {
            String token = mPrefs.getString("member_token", "");

            @Override
            public void onClick(View v) {
                drawerLayout.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_out));
                drawerLayout.setVisibility(View.GONE);

                if ("".equals(token)) {
                    gotoLogin(Constant.GOTO_QPAY);
                } else {
                    AppApplication.logEvent("左選單", "QPay行動支付管理", "左選單_QPay行動支付管理");
                    httpCheckFirst("qpay");
                }
            }
        });

        // QWallet reads the token at click time. When logged out it shows its own login prompt,
        // which opens ActivityLogin directly without the task reset that gotoLogin performs. When
        // logged in it checks the wallet status on the server.
        mQwalletButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_out));
                drawerLayout.setVisibility(View.GONE);

                String token = mPrefs.getString("member_token", "");
                if ("".equals(token)) {
                    (new AlertDialog()).showAlartDialog(mActivity,
                            mActivity.getString(R.string.alert_button_cancel),
                            new OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, mActivity.getString(R.string.alert_button_go),
                            new OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(mActivity, ActivityLogin.class);
                                    mActivity.startActivity(intent);
                                }
                            }, mActivity.getString(R.string.alert_title_system),
                            mActivity.getString(R.string.alert_go_login));
                } else {
                    AppApplication.logEvent("左選單", "QWallet儲值錢包管理", "左選單_QWallet儲值錢包管理");
                    qwalletStatusCheck();
                }
            }
        });
    }

    /**
     * Asks for confirmation; cancel only closes the dialog. Confirming starts a fresh ActivityMain
     * with CLEAR_TASK and NEW_TASK to clear the current task, then starts ActivityLogin with
     * page_type set to gotoWhere.
     */
    private void gotoLogin(final int gotoWhere) {
        (new AlertDialog()).showAlartDialog(mActivity,
                mActivity.getString(R.string.alert_button_cancel),
                new OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, mActivity.getString(R.string.alert_button_go),
                new OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();

                        Intent intentClearTop = new Intent(mActivity, ActivityMain.class);
                        intentClearTop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intentClearTop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intentClearTop);

                        Intent intent = new Intent(mActivity, ActivityLogin.class);
                        intent.putExtra("page_type", gotoWhere);
                        mActivity.startActivity(intent);
                    }
                }, mActivity.getString(R.string.alert_title_system),
                mActivity.getString(R.string.alert_go_login));
    }

    /**
     * Finds the drawer views and configures the list: no group dividers, transparent child
     * dividers, a light grey background, and the group and child click listeners. The adapter and
     * data are set later by setMenuData.
     */
    private void setDrawerView() {
        drawerLayout = (RelativeLayout) findViewById(R.id.left_drawer_layout);
        genderIcon = findViewById(R.id.left_drawer_gender);
        nameText = (TextView) findViewById(R.id.left_drawer_name);
        infoLayout = (LinearLayout) findViewById(R.id.left_drawer_layout_info);
        buttonLayout = (RelativeLayout) findViewById(R.id.gradient_zone);

        menuText = (TextView) findViewById(R.id.left_drawer_text);
        listView = (ScrollExListView) findViewById(R.id.left_drawer_list);
        listView.setDividerHeight(0);
        listView.setOnGroupClickListener(groupClickListener);
        listView.setOnChildClickListener(childClickListener);
        listView.setChildDivider(getResources().getDrawable(R.color.transparent));
        listView.setBackgroundColor(Color.parseColor("#F2F2F2"));
    }

    /**
     * Handles groups that navigate instead of expanding. Group 0 opens push info and group 6 logs
     * in or out, each after hiding the drawer and waiting 500 ms. Returning true consumes the
     * click so these groups never toggle, while false leaves expansion to the list.
     */
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        public boolean onGroupClick(ExpandableListView parent, View v,
                                    final int groupPosition, long id) {
            String token = mPrefs.getString("member_token", "");
            // Q空間提示推播
            if (groupPosition == 0) {
                drawerLayout.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_out));
                drawerLayout.setVisibility(LinearLayout.GONE);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        AppApplication.sandView("左選單_行動Q卡推播訊息");
                        AppApplication.logEvent("左選單", "行動Q卡推播訊息", "左選單_行動Q卡推播訊息");
                        Intent intentTransfer = new Intent(
                                mActivity, ActivityPushInfo.class);
                        mActivity.startActivity(intentTransfer);
                    }
                }, 500);
                return true;
            }

            // 登入/登出
            if (groupPosition == 6) {
                drawerLayout.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_out));
                drawerLayout.setVisibility(LinearLayout.GONE);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loginOrLogout();
                    }
                }, 500);
                return true;
            }

            return false;
        }
    };

    /**
     * When logged out, ActivityLogin starts directly. When logged in, the user confirms first; OK
     * sends the logout request, which reads the token, member id and device token, then calls
     * AppUtils.AppLogout without waiting for the reply.
     */
    private void loginOrLogout() {
        if ("".equals(mPrefs.getString("member_token", ""))) {
            Intent intent = new Intent(mActivity, ActivityLogin.class);
            mActivity.startActivity(intent);

            AppApplication.logEvent("左選單", "登入", "左選單_登入");
        } else {
            AppApplication.logEvent("左選單", "登出", "左選單_登出");
            (new AlertDialog()).showAlartDialog(mActivity,
                    mActivity.getString(R.string.alert_button_cancel),
                    new OnAlertClickListener() {

                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, mActivity.getString(R.string.alert_button_ok),
                    new OnAlertClickListener() {

                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            httpMemberLogout();

                            AppUtils.AppLogout(mActivity);
                        }
                    }, mActivity.getString(R.string.alert_title_system),
                    mActivity.getString(R.string.alert_logout_msg));
        }

    }

    /**
     * 登出
     */
    private void httpMemberLogout() {
        // Posts the member and device identifiers to api/member/logout.do. No finish listener is
        // set, so the reply is not handled here.
        HttpApiUtil api = new HttpApiUtil(mActivity);

        ItemResultMemberId params = new ItemResultMemberId();
        params.user_access_token = mPrefs.getString("member_token", "");
        params.member_id = mPrefs.getString("member_id", "");
        params.device_token = mPrefs.getString("registration_id", "");
        params.device_uuid = (new Utils()).getMacUUID(mActivity);

        AppUtils uniqueId = new AppUtils();
        String[] temp = uniqueId.UniqueId(new Gson().toJson(params));

        RequestParams requestParams = new RequestParams();
        requestParams.put("trnNum", temp[0]);
        requestParams.put("trnData", temp[1]);

        api.httpRequestParams(
                mActivity.getString(R.string.server_domain) + "api/member/logout.do",
                requestParams, false, true);
    }

    /**
     * 個人資料
     */
    private void httpMemberVipinfo() {
        // Requests the member profile from api/member/vipinfo.do. vipinfoListener caches the
        // result and updates the drawer header.
        HttpApiUtil api = new HttpApiUtil(mActivity);

        ItemResultMemberId params = new ItemResultMemberId();
        params.user_access_token = mPrefs.getString("member_token", "");
        params.member_id = mPrefs.getString("member_id", "");
        params.device_token = mPrefs.getString("registration_id", "");
        params.device_uuid = (new Utils()).getMacUUID(mActivity);

        AppUtils uniqueId = new AppUtils();
        String[] temp = uniqueId.UniqueId(new Gson().toJson(params));

        RequestParams requestParams = new RequestParams();
        requestParams.put("trnNum", temp[0]);
        requestParams.put("trnData", temp[1]);

        api.setOnHttpApiFinishListener(vipinfoListener);
        api.httpRequestParams(
                mActivity.getString(R.string.server_domain) + "api/member/vipinfo.do",
                requestParams, true, false);
    }

    /**
     * Dispatches child taps by group. Each branch hides the drawer and runs its navigation 500 ms
     * later, re-reading the token inside the runnable. Group 1 behaves the same in both login
     * states, groups 2, 3 and 5 branch on login, and groups not listed return false.
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    final int groupPosition, final int childPosition, long id) {
            String token = mPrefs.getString("member_token", "");

            // 館內介紹
            if (groupPosition == 1) {
                drawerLayout.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_out));
                drawerLayout.setVisibility(LinearLayout.GONE);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        String token = mPrefs.getString("member_token", "");
                        // Children 0 and 1 open ActivityWeb with a fixed title and a URL string;
                        // children 2 and 3 pass only a URL.
                        if (childPosition == 0) {
                            AppApplication.sandView("選單_館內介紹");
                            AppApplication.logEvent("左選單", "館內介紹", "左選單_館內介紹_台北站");

                            Intent intent = new Intent(mActivity, ActivityWeb.class);
                            intent.putExtra("item_title", "台北店");
                            intent.putExtra("item_url", mActivity.getString(R.string.台北店));
                            mActivity.startActivity(intent);
                        }
                        if (childPosition == 1) {
                            AppApplication.sandView("選單_館內介紹");
                            AppApplication.logEvent("左選單", "館內介紹", "左選單_館內介紹_小碧潭站");

                            Intent intent = new Intent(mActivity, ActivityWeb.class);
                            intent.putExtra("item_title", "小碧潭店");
                            intent.putExtra("item_url", mActivity.getString(R.string.小碧潭店));
                            mActivity.startActivity(intent);
                        }
                        if(childPosition == 2){
                            AppApplication.sandView("選單_館內介紹");
                            AppApplication.logEvent("左選單", "館內介紹", "左選單_館內介紹_QQ飛食");

                            Intent intent = new Intent(mActivity, ActivityWeb.class);
                            intent.putExtra("item_url", mActivity.getString(R.string.food));
                            mActivity.startActivity(intent);
                        }

                        if(childPosition == 3){
                            AppApplication.sandView("選單_館內介紹");
                            AppApplication.logEvent("左選單", "館內介紹", "左選單_館內介紹_Qonline");

                            Intent intent = new Intent(mActivity, ActivityWeb.class);
                            intent.putExtra("item_url", mActivity.getString(R.string.Q_online_web));
                            mActivity.startActivity(intent);
                        }

                    }
                }, 500);
                return true;
            }
            // 優惠專區
            if (groupPosition == 2) {
                drawerLayout.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_out));
                drawerLayout.setVisibility(LinearLayout.GONE);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // When logged out, group 2 is chosen by position. Children 0 and 1 ask to
                        // log in with their GOTO_ constants. Child 2 starts ActivityMain with
                        // page_type 3, which a newly created ActivityMain applies on its first
                        // resume. Children 3 and 4 ask to log in with page_type 20.
                        if ("".equals(mPrefs.getString("member_token", ""))) {
                            if (childPosition == 0) {
                                gotoLogin(Constant.GOTO_PREFERENT);
                            } else if (childPosition == 1) {
                                gotoLogin(Constant.GOTO_DISCOUNT);
                            } else if (childPosition == 2) {
                                AppApplication.sandView("左選單_優惠專區_左選單_優惠專區_點數兌換");
                                AppApplication.logEvent("左選單", "優惠專區", "左選單_優惠專區_點數兌換");
                                Intent intent = new Intent(mActivity, ActivityMain.class);
                                intent.putExtra("page_type", 3);
                                mActivity.startActivity(intent);
                            } else if (childPosition == 3){
                                gotoLogin(20);
                            } else if (childPosition == 4){
                                gotoLogin(20);
                            }
                        } else {
                            // When logged in, the child is matched by its label in
                            // app_card_list_login rather than by position, so reordering that
                            // array keeps each label on its screen. Each label maps to an
                            // ActivityPreferential tag_type, to ActivityRecommend, or to page_type
                            // 3, and a label with no match throws IndexOutOfBoundsException inside
                            // the runnable.
                            String string = mActivity.getResources()
                                    .getStringArray(R.array.app_card_list_login)[childPosition];
                            if (string.equals(getString(R.string.qcard_invite))) {
                                AppApplication.sandView("左選單_優惠專區_行動Q卡好友邀請碼");
                                AppApplication.logEvent("左選單", "優惠專區", "左選單_優惠專區_行動Q卡好友邀請碼");
                                Intent intent = new Intent(mActivity, ActivityRecommend.class);
                                mActivity.startActivity(intent);
                            } else if (string.equals("優惠領取")) {
                                AppApplication.sandView("左選單_優惠專區_優惠領取");
                                AppApplication.logEvent("左選單", "優惠專區", "左選單_優惠專區_優惠領取");
                                Intent intent = new Intent(mActivity, ActivityPreferential.class);
                                intent.putExtra("tag_type", 3);
                                mActivity.startActivity(intent);
                            } else if (string.equals("優惠兌換")) {
                                AppApplication.sandView("左選單_優惠專區_優惠兌換");
                                AppApplication.logEvent("左選單", "優惠專區", "左選單_優惠專區_優惠兌換");
                                Intent intent = new Intent(mActivity, ActivityPreferential.class);
                                intent.putExtra("tag_type", 1);
                                mActivity.startActivity(intent);
                            } else if (string.equals("抽獎遊戲")) {
                                AppApplication.sandView("左選單_優惠專區_抽獎遊戲_遊戲列表");
                                AppApplication.sandView("抽獎遊戲_遊戲列表_遊戲列表");
                                AppApplication.logEvent("左選單", "優惠專區_抽獎遊戲", "遊戲列表");
                                AppApplication.logEvent("抽獎遊戲", "遊戲列表", "遊戲列表");
                                Intent intent = new Intent(mActivity, ActivityPreferential.class);
                                intent.putExtra("tag_type", 0);
                                mActivity.startActivity(intent);
                            } else if (string.equals("點數兌換")) {
                                AppApplication.sandView("左選單_優惠專區_點數兌換");
                                AppApplication.logEvent("左選單", "優惠專區", "左選單_優惠專區_點數兌換");
                                Intent intent = new Intent(mActivity, ActivityMain.class);
                                intent.putExtra("page_type", 3);
                                mActivity.startActivity(intent);
                            } else if (string.equals("掃描優惠")) {
                                AppApplication.sandView("左選單_優惠專區_掃描優惠");
                                AppApplication.logEvent("左選單", "優惠專區", "左選單_優惠專區_掃描優惠");
                                Intent intent = new Intent(mActivity, ActivityPreferential.class);
                                intent.putExtra("tag_type", 2);
                                mActivity.startActivity(intent);
                            } else if (string.equals(getString(R.string.walk_title))) {
                                AppApplication.sandView("左選單_優惠專區_步步為贏");
                                AppApplication.logEvent("左選單", "優惠專區", "左選單_優惠專區_步步為贏");
                                Intent intent = new Intent(mActivity, ActivityPreferential.class);
                                intent.putExtra("tag_type", 4);
                                mActivity.startActivity(intent);
                            } else {
                                throw new IndexOutOfBoundsException();
                            }
                        }
                    }
                }, 500);
                return true;
            }
            // 帳號管理
            if (groupPosition == 3) {
                drawerLayout.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_out));
                drawerLayout.setVisibility(LinearLayout.GONE);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Group 3 is chosen by position. When logged out, 0 opens ActivityForget
                        // and 1 opens ActivityQPayReceipt. When logged in, 0 opens ActivityChange,
                        // 1 ActivityEditInfo, 2 ActivityQPayReceipt and 3
                        // ActivityDeleteAccountPrivacy. Both ActivityQPayReceipt starts pass
                        // is_finish true.
                        if ("".equals(mPrefs.getString("member_token", ""))) {
                            if (childPosition == 0) {
                                AppApplication.sandView("左選單_帳號管理_忘記密碼");
                                AppApplication.logEvent("左選單", "帳號管理", "左選單_帳號管理_忘記密碼");

                                Intent intent = new Intent(mActivity, ActivityForget.class);
                                mActivity.startActivity(intent);
                            }
                            if (childPosition == 1) {
                                Intent intent = new Intent(mActivity, ActivityQPayReceipt.class);
                                intent.putExtra("is_finish", true);
                                mActivity.startActivity(intent);
                            }
                        } else {
                            if (childPosition == 0) {
                                AppApplication.sandView("左選單_帳號管理_修改密碼");
                                AppApplication.logEvent("左選單", "帳號管理", "左選單_帳號管理_修改密碼");

                                Intent intent = new Intent(mActivity, ActivityChange.class);
                                mActivity.startActivity(intent);
                            }
                            if (childPosition == 1) {
                                AppApplication.sandView("左選單_帳號管理_個人資料");
                                AppApplication.logEvent("左選單", "帳號管理", "左選單_帳號管理_個人資料");

                                Intent intent = new Intent(mActivity, ActivityEditInfo.class);
                                mActivity.startActivity(intent);
                            }
                            if (childPosition == 3) {
                                Intent intent = new Intent(mActivity, ActivityDeleteAccountPrivacy.class);
                                mActivity.startActivity(intent);
                            }
                            if (childPosition == 2) {
                                AppApplication.sandView("左選單_帳號管理_發票手機條碼設定");
                                AppApplication.logEvent("左選單", "帳號管理", "左選單_帳號管理_發票手機條碼設定");
                                Intent intent = new Intent(mActivity, ActivityQPayReceipt.class);
                                intent.putExtra("is_finish", true);
                                mActivity.startActivity(intent);
                            }
                        }
                    }
                }, 500);
                return true;
            }
            //聯絡我們
            if (groupPosition == 4) {
                drawerLayout.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_out));
                drawerLayout.setVisibility(LinearLayout.GONE);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Only children 0 and 1 assign the intent. Child 0 opens ActivityWeb
                        // titled with the group's own label, and child 1 opens ActivityFAQ.
                        Intent intent = null;
                        if (childPosition == 0) {
                            AppApplication.sandView("左選單_聯絡我們_聯絡客服");
                            AppApplication.logEvent("左選單", "聯絡我們", "左選單_聯絡我們_聯絡客服");

                            intent = new Intent(mActivity, ActivityWeb.class);
                            intent.putExtra("item_title", menuList[groupPosition]);
                            intent.putExtra("item_url", mActivity.getString(R.string.連絡我們));
                        }
                        if (childPosition == 1) {
                            AppApplication.sandView("左選單_聯絡我們_APP問題回報");
                            AppApplication.logEvent("左選單", "聯絡我們", "左選單_聯絡我們_APP問題回報");

                            intent = new Intent(mActivity, ActivityFAQ.class);
                        }
                        mActivity.startActivity(intent);
                    }
                }, 500);
                return true;
            }
            // 行動Q卡
            if (groupPosition == 5) {
                drawerLayout.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_out));
                drawerLayout.setVisibility(LinearLayout.GONE);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Each child opens ActivityWeb titled with its own label and a URL chosen
                        // by position. When logged out, child 1 replaces the intent with
                        // ActivityBeforeRegister, which carries no extras. When logged in, child 1
                        // builds a new ActivityWeb intent with the 行動Q卡介紹 URL.
                        String token = mPrefs.getString("member_token", "");
                        if ("".equals(token)) {
                            Intent intent = new Intent(mActivity, ActivityWeb.class);
                            String[] stringArray = arrayList.get(groupPosition);
                            intent.putExtra("item_title", stringArray[childPosition]);
                            if (childPosition == 0) {
                                AppApplication.sandView("左選單_Q卡專區_Q卡介紹");
                                AppApplication.logEvent("左選單", "Q卡專區", "左選單_Q卡專區_Q卡介紹");

                                intent.putExtra("item_url", mActivity
                                        .getString(R.string.Q卡介紹));
                            }
                            if (childPosition == 1) {
                                AppApplication.sandView("左選單_Q卡專區_申辦Q卡");
                                AppApplication.logEvent("左選單", "Q卡專區", "左選單_Q卡專區_申辦Q卡");

                                intent = new Intent(mActivity, ActivityBeforeRegister.class);
                            }
                            if (childPosition == 2) {
                                AppApplication.sandView("左選單_Q卡專區_卡友活動");
                                AppApplication.logEvent("左選單", "Q卡專區", "左選單_Q卡專區_卡友活動");

                                intent.putExtra("item_url", mActivity
                                        .getString(R.string.卡友活動));
                            }
                            if (childPosition == 3) {
                                AppApplication.sandView("左選單_Q卡專區_Q卡集點贈");
                                AppApplication.logEvent("左選單", "Q卡專區", "左選單_Q卡專區_Q卡集點贈");

                                intent.putExtra("item_url", mActivity
                                        .getString(R.string.Q卡集點贈));
                            }
                            if (childPosition == 4) {
                                AppApplication.sandView("左選單_Q卡專區_VIP服務");
                                AppApplication.logEvent("左選單", "Q卡專區", "左選單_Q卡專區_VIP服務");

                                intent.putExtra("item_url", mActivity
                                        .getString(R.string.VIP服務));
                            }
                            mActivity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mActivity, ActivityWeb.class);
                            String[] stringArray = arrayList.get(groupPosition);
                            intent.putExtra("item_title", stringArray[childPosition]);
                            if (childPosition == 0) {
                                AppApplication.sandView("左選單_Q卡專區_Q卡介紹");
                                AppApplication.logEvent("左選單", "Q卡專區", "左選單_Q卡專區_Q卡介紹");

                                intent.putExtra("item_url", mActivity
                                        .getString(R.string.Q卡介紹));
                            }
                            if (childPosition == 1) {
                                AppApplication.sandView("左選單_行動Q卡專區_Q卡功能");
                                AppApplication.logEvent("左選單", "Q卡專區", "左選單_Q卡專區_Q卡功能");

                                intent = new Intent(mActivity, ActivityWeb.class);
                                intent.putExtra("item_title", stringArray[childPosition]);
                                intent.putExtra("item_url", mActivity
                                        .getString(R.string.行動Q卡介紹));
                            }
                            if (childPosition == 2) {
                                AppApplication.sandView("左選單_Q卡專區_卡友活動");
                                AppApplication.logEvent("左選單", "Q卡專區", "左選單_Q卡專區_卡友活動");

                                intent.putExtra("item_url", mActivity
                                        .getString(R.string.卡友活動));
                            }
                            if (childPosition == 3) {
                                AppApplication.sandView("左選單_Q卡專區_Q卡集點贈");
                                AppApplication.logEvent("左選單", "Q卡專區", "左選單_Q卡專區_Q卡集點贈");

                                intent.putExtra("item_url", mActivity
                                        .getString(R.string.Q卡集點贈));
                            }
                            if (childPosition == 4) {
                                AppApplication.sandView("左選單_Q卡專區_VIP服務");
                                AppApplication.logEvent("左選單", "Q卡專區", "左選單_Q卡專區_VIP服務");

                                intent.putExtra("item_url", mActivity
                                        .getString(R.string.VIP服務));
                            }

                            mActivity.startActivity(intent);
                        }
                    }
                }, 500);
                return true;
            }

            return false;
        }
    };

    /**
     * 檢查QWallet儲值錢包狀態
     */
    private void qwalletStatusCheck() {
        // Sends the token, member id, card number and device UUID to
        // api/valueCard/checkQWalletStatus.do. A reply that fails to parse ends the handling.
        // Result 00 opens ActivityQWallet, 20 shows an enable dialog, and any other result does
        // nothing here.
        HttpApiUtil api = new HttpApiUtil(mActivity);

        ItemResultMemberId params = new ItemResultMemberId();
        params.user_access_token = mPrefs.getString("member_token", "");
        params.member_id = mPrefs.getString("member_id", "");
        params.card_no = mPrefs.getString("card_number", "");
        params.device_uuid = (new Utils()).getMacUUID(mActivity);

        AppUtils uniqueId = new AppUtils();
        String[] temp = uniqueId.UniqueId(new Gson().toJson(params));

        RequestParams requestParams = new RequestParams();
        requestParams.put("trnNum", temp[0]);
        requestParams.put("trnData", temp[1]);

        api.setOnHttpApiFinishListener(new HttpApiUtil.OnHttpApiFinishListener() {
            @Override
            public void onFinish(String result, ApiHttpClient api) {
                final AnalyzeJson parser = new AnalyzeJson(mActivity, api);
                final ItemQWalletStatusResult item = parser.analyzeQWalletStatus(result);
                if (item == null) {
                    return;
                }
                if ("00".equals(item.result)) { // 可以進入QWallet儲值錢包
                    Intent intent = new Intent(mActivity, ActivityQWallet.class);
                    mActivity.startActivity(intent);
                } else if ("20".equals(item.result)) { // 尚未開通
                    // The dialog title depends on hasQPay: the string false picks
                    // alert_title_qpay, and any other value picks alert_title_qwallet. The server
                    // message is used as the body, and Enable opens ActivityQWalletTerms with both
                    // status strings.
                    if ("false".equals(item.hasQPay)) {
                        ActivityMain.this.result = mActivity.getString(R.string.alert_title_qpay);
                    } else {
                        ActivityMain.this.result = mActivity.getString(R.string.alert_title_qwallet);
                    }

                    (new AlertDialog()).showAlartDialog(mActivity, mActivity
                                    .getString(R.string.alert_button_enable),
                            new OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();

                                    Intent intent = new Intent(mActivity, ActivityQWalletTerms.class);
                                    intent.putExtra("show_button", true);
                                    intent.putExtra("qwallet_status", item.hasQWallet);
                                    intent.putExtra("qpay_status", item.hasQPay);
                                    intent.putExtra("item_title", getString(R.string.qwallet_terms_title2));
                                    mActivity.startActivity(intent);
                                }
                            }, mActivity.getString(R.string.alert_button_cancel),
                            new OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, ActivityMain.this.result, item.message);
                }
            }
        });
        api.httpRequestParams(mActivity.getString(R.string.server_domain)
                        + "api/valueCard/checkQWalletStatus.do", requestParams,
                true, false);
    }

    /**
     * 判斷進入哪個頁面
     *
     * @param action 點選是哪個按鍵
     */
    private void httpCheckFirst(final String action) {
        // Posts the member and device identifiers to api/QPay/checkIsFirst.do. The reply's invoice
        // and touch_id are cached as member_invoice and member_touch, and then the screen is
        // chosen from qpayStatus and the reply's status.
        HttpApiUtil api = new HttpApiUtil(mActivity);

        ItemResultMemberId params = new ItemResultMemberId();
        params.user_access_token = mPrefs.getString("member_token", "");
        params.member_id = mPrefs.getString("member_id", "");
        params.device_token = mPrefs.getString("registration_id", "");
        params.device_uuid = (new Utils()).getMacUUID(mActivity);
        // Kept in a field so the response handler below can read it.
        qpayStatus = action;

        AppUtils uniqueId = new AppUtils();
        String[] temp = uniqueId.UniqueId(new Gson().toJson(params));

        RequestParams requestParams = new RequestParams();
        requestParams.put("trnNum", temp[0]);
        requestParams.put("trnData", temp[1]);

        api.setOnHttpApiFinishListener(new HttpApiUtil.OnHttpApiFinishListener() {

            @Override
            public void onFinish(String result, ApiHttpClient api) {
                final ItemCheckFirst item = new AnalyzeJson(mActivity, api)
                        .analyzeJsonObject(result, ItemCheckFirst.class);
                if (item != null) {
                    SharedPreferences.Editor edit = mPrefs.edit();
                    edit.putString("member_invoice", item.invoice);
                    edit.putString("member_touch", item.touch_id);
                    edit.commit();

                    // For receipt, status 1 opens ActivityQPayReceipt; any other status asks the
                    // user to set up QPay first through ActivityQPaySetting.
                    if ("receipt".equals(qpayStatus) && "1".equals(item.status)) {
                        Intent intent = new Intent(mActivity, ActivityQPayReceipt.class);
                        intent.putExtra("is_finish", true);
                        mActivity.startActivity(intent);
                    }

                    if ("receipt".equals(qpayStatus) && !"1".equals(item.status)) {
                        (new AlertDialog()).showAlartDialog(mActivity,
                                getString(R.string.alert_button_cancel),
                                new OnAlertClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                }, getString(R.string.alert_button_go),
                                new OnAlertClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();

                                        Intent intent = new Intent(mActivity, ActivityQPaySetting.class);
                                        mActivity.startActivity(intent);
                                    }
                                }, getString(R.string.alert_title_system),
                                "請先前往開通QPay行動支付，以繼續使用此功能。");
                    }

                    // For qpay, status 0 opens ActivityQPaySetting, 1 opens ActivityQpayCheck with
                    // tag_type GOTO_QPAY_FUNC, and 2 opens ActivityQPayForget. Any other status
                    // opens nothing.
                    if ("qpay".equals(qpayStatus)) {
                        if ("0".equals(item.status)) {// 尚未開通
                            AppApplication.logEvent("QPay", "QPay登入",
                                    "QPay登入_QPay管理_設定QPay支付密碼");
                            Intent intent = new Intent(mActivity, ActivityQPaySetting.class);
                            mActivity.startActivity(intent);
                        }
                        if ("1".equals(item.status)) { // 已開通
                            AppApplication.logEvent("QPay", "QPay登入",
                                    "QPay登入_QPay管理_輸入QPay支付密碼");
                            Intent intent = new Intent(mActivity, ActivityQpayCheck.class);
                            String macUUID = (new Utils())
                                    .getMacUUID(mActivity);
                            // device_def is added only when this device's UUID differs from the
                            // device_uuid in the reply.
                            if (!macUUID.equals(item.device_uuid)) {
                                intent.putExtra("device_def", true);
                            }
                            intent.putExtra("tag_type", Constant.GOTO_QPAY_FUNC);
                            mActivity.startActivity(intent);
                        }
                        if ("2".equals(item.status)) {
                            AppApplication.logEvent("QPay", "QPay登入",
                                    "QPay登入_QPay管理_輸入QPay支付密碼_忘記密碼");
                            Intent intent = new Intent(mActivity, ActivityQPayForget.class);
                            mActivity.startActivity(intent);
                        }
                    }
                }
            }
        });

        api.httpRequestParams(
                getString(R.string.server_domain) + "api/QPay/checkIsFirst.do",
                requestParams, true, false);
    }

    /**
     * On a parsed reply, caches the name, the gender and is_vip, which is true only when vip_class
     * is 01. setNameData runs even when parsing fails, so the header then shows whatever name was
     * cached before.
     */
    private HttpApiUtil.OnHttpApiFinishListener vipinfoListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String result, ApiHttpClient api) {
            AnalyzeJson parser = new AnalyzeJson(mActivity, api);
            ItemVipinfo item = parser.analyzeJsonVipinfo(result);
            if (item != null) {
                SharedPreferences.Editor edit = mPrefs.edit();
                edit.putString("member_name", item.vipinfo.get("name"));
                edit.putString("gender", item.vipinfo.get("gender"));
                if ("01".equals(item.vipinfo.get("vip_class"))) {
                    edit.putBoolean("is_vip", true);
                } else {
                    edit.putBoolean("is_vip", false);
                }
                edit.commit();
            }
            setNameData();
        }

    };

    /**
     * Shows the member header, with the cached name before the greeting, or only 您好： when no name
     * is cached.
     */
    private void setNameData() {
        String memberName = mPrefs.getString("member_name", "");
        infoLayout.setVisibility(LinearLayout.VISIBLE);
        menuText.setText(R.string.drawer_text_login);
        if ("".equals(memberName)) {
            nameText.setText("您好：");
        } else {
            nameText.setText(memberName + "，您好：");
        }
    }

    /**
     * When analyzeAutoUpdate returns true, shows a dialog whose only button opens the store page
     * and then finishes this activity. A false result shows nothing.
     */
    private HttpApiUtil.OnHttpApiFinishListener autoListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String result, ApiHttpClient api) {
            AnalyzeJson parser = new AnalyzeJson(mActivity, api);
            boolean item = parser.analyzeAutoUpdate(result);
            if (item) {
                (new AlertDialog()).showAlartDialog(mActivity,
                        mActivity.getString(R.string.alert_button_go),
                        new OnAlertClickListener() {

                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garnelio.qsmem"));
                                mActivity.startActivity(i);
                                mActivity.finish();
                            }
                        }, null, null,
                        mActivity.getString(R.string.alert_title_system),
                        mActivity.getString(R.string.alert_check_version));
            }
        }

    };

    /**
     * Passes the api/device/add.do reply to analyzeJsonSand, and nothing else here uses the
     * result.
     */
    private HttpApiUtil.OnHttpApiFinishListener deviceListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String result, ApiHttpClient api) {
            AnalyzeJson parser = new AnalyzeJson(mActivity, api);
            parser.analyzeJsonSand(result);

        }

    };

    /**
     * Requests value-card detail for the stored card number from api/valueCard/detail.do during
     * init; detailListener handles the reply.
     */
    private void httpValueCardDetail() {
        HttpApiUtil api = new HttpApiUtil(mActivity);

        ItemResultValueCard params = new ItemResultValueCard();
        params.user_access_token = mPrefs.getString("member_token", "");
        params.card_no = mPrefs.getString("card_number", "");
        params.member_id = mPrefs.getString("member_id", "");
        params.device_uuid = (new Utils()).getMacUUID(mActivity);

        AppUtils uniqueId = new AppUtils();
        String[] temp = uniqueId.UniqueId(new Gson().toJson(params));

        RequestParams requestParams = new RequestParams();
        requestParams.put("trnNum", temp[0]);
        requestParams.put("trnData", temp[1]);

        api.setOnHttpApiFinishListener(detailListener);
        api.httpRequestParams(
                getString(R.string.server_domain) + "api/valueCard/detail.do",
                requestParams, true, false);
    }

    /**
     * Reads only the first ItemValueCard. Each AmountInfo entry with PayCode B4 has its Amount
     * parsed as a BigDecimal and formatted with the ,###,### pattern into point, so when several
     * entries match, the last one wins.
     */
    private HttpApiUtil.OnHttpApiFinishListener detailListener = new HttpApiUtil.OnHttpApiFinishListener() {

        @Override
        public void onFinish(String result, ApiHttpClient api) {
            AnalyzeJson parser = new AnalyzeJson(mActivity, api);
            List<ItemValueCard> item = parser.analyzeAmountInfo(result);
            if (item != null && !item.isEmpty())
                for (int i = 0; i < item.get(0).AmountInfo.size(); i++) {
                    if ("B4".equals(item.get(0).AmountInfo.get(i).PayCode)) {
                        BigDecimal bigDecimal = new BigDecimal(String.format(item.get(0).AmountInfo
                                .get(i).Amount));
                        point = AppUtils.parseNumber(",###,###",
                                bigDecimal);
                    }
                }
        }
    };

    /**
     * Formatted amount set by detailListener; it stays null until a matching entry arrives.
     */
    private String point;

    /**
     * Registers the current push token and device UUID with api/device/add.do. It is called
     * through addDeviceRunnable after a token refresh, so it reads the token that was just saved.
     */
    private void httpAddDevice() {
        HttpApiUtil api = new HttpApiUtil(mActivity);
        String token = mPrefs.getString("registration_id", "");

        ItemResultDevice params = new ItemResultDevice();
        params.device_token = token;
        params.device_uuid = (new Utils()).getMacUUID(mActivity);

        AppUtils uniqueId = new AppUtils();
        String[] temp = uniqueId.UniqueId(new Gson().toJson(params));

        RequestParams requestParams = new RequestParams();
        requestParams.put("trnNum", temp[0]);
        requestParams.put("trnData", temp[1]);

        api.setOnHttpApiFinishListener(deviceListener);
        api.httpRequestParams(
                mActivity.getString(R.string.server_domain) + "api/device/add.do",
                requestParams, false, true);
    }
}
