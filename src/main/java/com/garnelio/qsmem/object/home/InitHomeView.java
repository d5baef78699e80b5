/*
 * Builds and runs the home screen. On init it creates a shared state object, places the background
 * and either a guest or a member header, and asks the server for ad content. When that reply
 * arrives, the listener parses every section into ClassVariable, appends the section views,
 * attaches click and pull-to-refresh handlers, and then asks for the pop-up ad. For members, a
 * second request decides whether the preferential button shows. Every method and inner adapter
 * reads and writes the single ClassVariable held in variable, and LayoutHomeView receives the same
 * object, so layout building and data parsing share views and lists through it.
 */
package com.garnelio.qsmem.object.home;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.gson.Gson;
import com.project.util.AlertDialog;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityBeforeRegister;
import com.garnelio.qsmem.activity.ActivityLogin;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.activity.ActivityMyPage;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.domain.ItemAdImage;
import com.garnelio.qsmem.domain.ItemAdPop;
import com.garnelio.qsmem.domain.ItemAdPurchase;
import com.garnelio.qsmem.domain.ItemAdQOnline;
import com.garnelio.qsmem.domain.ItemAdShort;
import com.garnelio.qsmem.domain.ItemDMList;
import com.garnelio.qsmem.domain.ItemInstagramList;
import com.garnelio.qsmem.domain.ItemPreferentList;
import com.garnelio.qsmem.domain.ItemSec;
import com.garnelio.qsmem.domain.ItemYoutubeList;
import com.garnelio.qsmem.domain.result.ItemResultMemberId;
import com.garnelio.qsmem.domain.result.ItemResultToken;
import com.garnelio.qsmem.object.adPurchase.AdPurchaseView;
import com.garnelio.qsmem.object.adQOnline.AdQOnlineView;
import com.garnelio.qsmem.object.adRound.AdRoundView;
import com.garnelio.qsmem.object.adShort.AdShortView;
import com.garnelio.qsmem.object.banner.BannerView;
import com.garnelio.qsmem.object.dm.DMView;
import com.garnelio.qsmem.object.point.InitPointView;
import com.garnelio.qsmem.object.point.PointView;
import com.garnelio.qsmem.object.s_banner.SbannerView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.Constant;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InitHomeView {

    /**
     * Single holder of all views, parsed lists and preferences for this screen. It is created in
     * init, so every other method needs init to have run first.
     */
    private ClassVariable variable;
    /**
     * Builds the individual section views. Each getter is handed variable, so views it creates
     * land in the same shared object that the listeners here fill with data.
     */
    private LayoutHomeView layoutHomeView;

    /**
     * Entry point, and it must be called before any other method. It fills the shared state, lets
     * LayoutHomeView set up its views, creates the three adapters, makes the title bar fully
     * transparent (alpha 00 in the ARGB colour), starts the ad-content request, and builds the
     * header part. The section views are not built here. They are added later from
     * contentListener, once the server replies, so handlers that depend on them are attached only
     * then.
     */
    void init(Context mContext, HomeView mHomeView){
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mHomeView = mHomeView;
        // The rest of the class reads member_token, member_id, registration_id, member_ad,
        // member_ad_date and screen_width from this private preferences file. An empty
        // member_token is the test for "not logged in" throughout.
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        layoutHomeView = new LayoutHomeView();
        layoutHomeView.setView(variable);

        // The adapters are created before any data arrives. Their getItemCount methods read
        // igList, itemFT and itemFB, which contentListener fills, so they must not be laid out
        // before that reply.
        variable.gridAdapter = new GridAdapter(variable.mContext);
        variable.taipeiAdapter = new fbTaipeiListAdapter();
        variable.adapter = new fbListAdapter();

        ((ActivityMain) variable.mContext).mTitleView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#00FFFFFF")));

        //Get AD Contents
        httpGetAdContents();

        AppApplication.sandView("首頁");
        setInitLayout();
    }

    /**
     * Forwards resume to the point view only when one was set, which the guarded call allows to be
     * absent.
     */
    void onResume(){
        if(variable.mPointView != null) {
            variable.mPointView.onResume();
        }
    }
    void onPause(){

    }


    /**
     * Configures pull-to-refresh on mPtrFrameLayout. It is called from setChildLayout, so it takes
     * effect only after the ad content has loaded. The refresh header stays visible for at least
     * 1000 ms even if the work finishes sooner.
     */
    private void initReloadSetting() {
        variable.mPtrFrameLayout.setLoadingMinTime(1000);
        variable.mPtrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only while mScrollView is scrolled to its top. The scroll
                // view is checked instead of the content view the library passes in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, variable.mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no token there is nothing to refresh, so the spinner is stopped at once.
                // For members, updatePoint starts the work, and the spinner is stopped later by
                // the OnReflishFinishListener set in initListener.
                if("".equals(variable.mPrefs.getString("member_token", ""))){
                    if(variable.mPtrFrameLayout.isRefreshing()) {
                        variable.mPtrFrameLayout.refreshComplete();
                    }
                }else {
                    variable.mPointView.updatePoint();
                }
            }
        });
    }
    /**
     * Adds the background and the user header to mRLayout, then puts mRLayout into mLayout.
     * mRLayout therefore becomes the first child of mLayout, and setChildLayout appends everything
     * else below it.
     */
    void setInitLayout() {
        //底色背景
        RelativeLayout.LayoutParams background_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        variable.mRLayout.addView(
                layoutHomeView.getBackgroundView(variable), background_params);

        //userLayout

        if("".equals(variable.mPrefs.getString("member_token",""))) {
            RelativeLayout.LayoutParams user_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // layoutType records which header was chosen: 0 for the guest login view, 1 for the
            // member point view.
            variable.layoutType = 0;

            variable.mRLayout.addView(
                    layoutHomeView.getLoginView(variable), user_params);
            // Guests cannot pull to refresh, and the preferential button stays hidden because no
            // gift query is made for them.
            variable.mPtrFrameLayout.setPullToRefresh(false);
            variable.preferential.setVisibility(View.GONE);
        }else {
            RelativeLayout.LayoutParams user_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            variable.layoutType = 1;
            variable.mRLayout.addView(
                    layoutHomeView.getPointView(variable), user_params);
            // For members the preferential button's visibility is decided by the asynchronous gift
            // query started below, not here.
            variable.mPtrFrameLayout.setPullToRefresh(true);

            httpQueryUngetGiftList();
        }

        variable.mLayout.addView(variable.mRLayout);
        variable.mLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Appends the content sections to mLayout in a fixed order, from the round carousel down to
     * the bottom buttons, and then attaches listeners and the refresh handler. It is only called
     * from contentListener, after every list it reads has been parsed. The purchase and online
     * sections are skipped when their lists are empty.
     */
    void setChildLayout() {

        //Q訊息輪播
        LinearLayout.LayoutParams round_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Horizontal margins of 12 dp each side and 10 dp below; Utils.convertDpToPixel turns the
        // dp values into pixels for the current screen density.
        round_params.setMargins(
                Utils.convertDpToPixel(12, variable.mContext),
                0,
                Utils.convertDpToPixel(12, variable.mContext),
                Utils.convertDpToPixel(10, variable.mContext)
        );

        variable.mLayout.addView(
                layoutHomeView.getADRoundView(variable), round_params);
        //youtube
        variable.mLayout.addView(
                layoutHomeView.getYoutubeView(variable));

        //banner
        LinearLayout.LayoutParams banner_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.mLayout.addView(
                layoutHomeView.getAdBannerView(variable), banner_params);

        //短片推薦
        LinearLayout.LayoutParams short_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 20 dp gap above the short-video section; the other sides stay at zero.
        short_params.setMargins(0,
                Utils.convertDpToPixel(20, variable.mContext),
                0,0);
        variable.mLayout.addView(
                        layoutHomeView.getADShortView(variable), short_params);

        //middle button area
        variable.mLayout.addView(
                layoutHomeView.getMiddleButtonView(variable));

        //DM
        LinearLayout.LayoutParams dm_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.mLayout.addView(layoutHomeView.getDmView(variable), dm_params);

        //SEC
        LinearLayout.LayoutParams sec_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        variable.mLayout.addView(layoutHomeView.getAdSecTypeView(variable), sec_params);
        variable.sbannerView = new SbannerView(variable.mContext);

        LinearLayout.LayoutParams sec2_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        variable.mLayout.addView(layoutHomeView.getAdSecTypeView2(variable), sec2_params);
        variable.sbannerView = new SbannerView(variable.mContext);
        LinearLayout.LayoutParams sec3_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        variable.mLayout.addView(layoutHomeView.getAdSecTypeView3(variable), sec3_params);

        //精打細算
        if(variable.adPurchaseList.size() > 0) {
            LinearLayout.LayoutParams purchase_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            variable.mLayout.addView(layoutHomeView.getADPurchaseView(variable), purchase_params);
        }

        //qonline精選推薦
        if(variable.adQOnlineList.size() > 0) {
            LinearLayout.LayoutParams qonline_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            // 10 dp below the online section, so it keeps a gap before the next section.
            qonline_params.setMargins(0, 0, 0, Utils.convertDpToPixel(10, variable.mContext));

            variable.mLayout.addView(
                    layoutHomeView.getADQOnlineView(variable), qonline_params);
        }

        //ig
        variable.mLayout.addView(
                layoutHomeView.getIgView(variable));

        RelativeLayout.LayoutParams bottom_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        bottom_params.setMargins(0, Utils.convertDpToPixel(15, variable.mContext),
                0, 0);
        variable.mLayout.addView(layoutHomeView.getBottomButtonView(variable), bottom_params);

        // Listeners are attached only here, after all section views exist. That is why the click
        // handlers in initListener can reference section buttons directly.
        initListener();
        initReloadSetting();
    }

    /**
     * Asks the server for the member's unclaimed gifts; the reply is handled by
     * listGiftListListener. The token, device UUID and registration id are serialized to JSON by
     * Gson and passed through AppUtils.UniqueId. The two strings it returns are sent as trnNum and
     * trnData.
     */
    private void httpQueryUngetGiftList() {

        HttpApiUtil util = new HttpApiUtil(variable.mContext);
        ItemResultToken mTrnNum = new ItemResultToken();
        mTrnNum.user_access_token = variable.mPrefs.getString("member_token", "");
        mTrnNum.device_uuid = new Utils().getMacUUID(variable.mContext);
        mTrnNum.device_token = variable.mPrefs.getString("registration_id", "");

        String[] trnData = new AppUtils().UniqueId(new Gson().toJson(mTrnNum));
        RequestParams params = new RequestParams();
        params.put("trnNum", trnData[0]);
        params.put("trnData", trnData[1]);

        util.setOnHttpApiFinishListener(listGiftListListener);
        util.httpRequestParams(variable.mContext.getString(R.string.
                        server_domain) + "api/gift/queryUngetGiftList.do",
                params, true, false);
    }
    /**
     * Shows the preferential button if any gift qualifies and hides it otherwise. A gift qualifies
     * when active_kind is "1" or "2", or when it is "4" with a non-zero over_count. The first
     * match returns at once. For example, gifts of kind "3" and of kind "4" with over_count 0
     * leave the button hidden, while adding one gift of kind "2" shows it.
     */
    private HttpApiUtil.OnHttpApiFinishListener listGiftListListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient apiHttp) {
            AnalyzeJson analyze = new AnalyzeJson(variable.mContext, apiHttp);
            ItemPreferentList listGiftList = analyze.analyzeJsonObject(
                    result, ItemPreferentList.class);
            // A failed parse (null result) or a missing gift_list is treated the same as no gifts:
            // the button is hidden.
            if (listGiftList != null && listGiftList.gift_list != null) {
                if (listGiftList.gift_list.size() != 0) {
                    for (int i =0; i < listGiftList.gift_list.size(); i++) {
                        if ("1".equals(listGiftList.gift_list.get(i).active_kind)
                                || "2".equals(listGiftList.gift_list.get(i).active_kind)
                                ||
                                ("4".equals(listGiftList.gift_list.get(i).active_kind) && listGiftList.gift_list.get(i).over_count != 0)) {
                            variable.preferential.setVisibility(View.VISIBLE);
                            return;
                        }
                    }//for
                    variable.preferential.setVisibility(View.GONE);
                } else {
                    variable.preferential.setVisibility(View.GONE);
                }
            } else {
                variable.preferential.setVisibility(View.GONE);

            }
        }
    };

    /**
     * Requests the full home content. It sends member_id in addition to the fields the other two
     * requests send, and uses the same trnNum/trnData encoding. contentListener consumes the reply
     * and drives the rest of the screen's construction.
     */
    private void httpGetAdContents(){
        HttpApiUtil util = new HttpApiUtil(variable.mContext);

        ItemResultMemberId mTrnNum = new ItemResultMemberId();
        mTrnNum.user_access_token = variable.mPrefs.getString("member_token", "");
        mTrnNum.member_id = variable.mPrefs.getString("member_id", "");
        mTrnNum.device_uuid = new Utils().getMacUUID(variable.mContext);
        mTrnNum.device_token = variable.mPrefs.getString("registration_id", "");

        String[] trnData = new AppUtils().UniqueId(new Gson().toJson(mTrnNum));
        RequestParams params = new RequestParams();
        params.put("trnNum", trnData[0]);
        params.put("trnData", trnData[1]);

        util.setOnHttpApiFinishListener(contentListener);
        util.httpRequestParams(variable.mContext.getString(
                R.string.server_domain) + "api/ad/adContents.do",
                params, true, false);
    }

    /**
     * Parses each section of the one reply into ClassVariable, builds the section views, then
     * requests the pop-up ad and fills in the video and marquee area. Visibility of the two feed
     * layouts and the image-grid layout is set from whether their parsed lists are non-empty.
     */
    private HttpApiUtil.OnHttpApiFinishListener contentListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient apiHttp) {

            AnalyzeJson analyze = new AnalyzeJson(variable.mContext, apiHttp);
            // Each analyze call reads its own section from the same result string and stores it in
            // the shared state before any view uses it.
            variable.priBannerArray = analyze.analyzePri(result);
            variable.bannerArray = analyze.analyzeAdSecList(result);
            variable.dmArray = analyze.analyzeJsonObject(result, ItemDMList.class);
            variable.itemFT = analyze.analyzeFbTaipei(result);
            variable.itemFB = analyze.analyzeFb(result);
            variable.adPurchaseList = analyze.analyzeAdPurchase(result);
            variable.adQOnlineList = analyze.analyzeAdQOnline(result);
            variable.adShortList = analyze.analyzeAdShort(result);
            variable.adRoundList = analyze.analyzeAdRoundList(result);

            // The first entry becomes the large single image and link (firstIgImage, firstIgLink);
            // the rest go to the grid lists. For example, 4 entries give one large image and 3
            // grid cells. The grid lists are recreated as empty lists first, so GridAdapter never
            // sees null even when there are no entries.
            List<ItemInstagramList> itemIgList = analyze.analyzeIg(result);
            variable.igList = new ArrayList<>();
            variable.igLink = new ArrayList<>();
            if(itemIgList != null &&itemIgList.size() != 0) {
                for(int i =0; i < itemIgList.size(); i++){
                    if(i == 0){
                        variable.firstIgImage = itemIgList.get(i).image;
                        variable.firstIgLink = itemIgList.get(i).link;
                    }else {
                        variable.igList.add(itemIgList.get(i).image);
                        variable.igLink.add(itemIgList.get(i).link);
                    }
                }
            }

            // Section views are built only after all lists above are assigned, because
            // setChildLayout checks list sizes. The pop-up request is chained after it so that the
            // popup's anchor and listeners already exist when its reply arrives.
            setChildLayout();

            //Get AD Pop
            httpGetAdPop();

            ItemYoutubeList itemCurrentYoutube = analyze.analyzeYoutubeLinkId(result);
            //已抓取至 youtube id
            if(itemCurrentYoutube != null && !"".equals(itemCurrentYoutube.youtube_id)){
                // An entry counts only when youtube_id is non-empty. The id is used both as the
                // embedded video and as the playlist parameter alongside loop=1, and the outlink
                // is saved for the marquee click handlers.
                variable.myVideoYoutubeId = itemCurrentYoutube.youtube_id;
                variable.myYoutubeOutLink = itemCurrentYoutube.youtube_outlink;
                    variable.youtubeWebView.loadUrl("https://www.youtube.com/embed/" + variable.myVideoYoutubeId + "?fs=0&loop=1&playlist=" + variable.myVideoYoutubeId);

                    variable.marqueeView.setText(itemCurrentYoutube.youtube_marquee);
                    // Without an outlink, the marquee button is removed, the text gets 15 dp
                    // padding on both sides to fill the space, and the row stops reacting to taps.
                    if("".equals(itemCurrentYoutube.youtube_outlink)){
                        variable.marqueeBtn.setVisibility(View.GONE);
                        variable.marqueeView.setPadding(Utils.convertDpToPixel(15, variable.mContext),
                                0,
                                Utils.convertDpToPixel(15, variable.mContext),
                                0);
                        variable.marqueeLayout.setClickable(false);
                    }

                    // With no marquee text, the outlink itself is shown as the text. If both are
                    // empty, the whole marquee row is hidden.
                    if("".equals(itemCurrentYoutube.youtube_marquee)){
                        variable.marqueeView.setText(itemCurrentYoutube.youtube_outlink);
                    }

                    if("".equals(itemCurrentYoutube.youtube_outlink) && "".equals(itemCurrentYoutube.youtube_marquee)){
                        variable.marqueeLayout.setVisibility(View.GONE);
                    }
                }else {
                    // No usable video id hides the whole video block.
                    variable.youtubeView.setVisibility(View.GONE);
                }

            //FB
            if(variable.itemFT.size() != 0){
                // The two feed layouts and the image-grid layout are shown only when their parsed
                // lists hold at least one entry.
                variable.fbtLayout.setVisibility(View.VISIBLE);
            }else {
                variable.fbtLayout.setVisibility(View.GONE);
            }

            if(variable.itemFB.size() != 0){
                variable.fbxLayout.setVisibility(View.VISIBLE);
            }else {
                variable.fbxLayout.setVisibility(View.GONE);
            }

            //Ig
            if(itemIgList.size() != 0){
                variable.igLayout.setVisibility(View.VISIBLE);
            }else {
                variable.igLayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Asks for the pop-up ad with the same encoding as the gift query. popListener decides whether
     * to show it.
     */
    private void httpGetAdPop(){
        HttpApiUtil util = new HttpApiUtil(variable.mContext);
        ItemResultToken mTrnNum = new ItemResultToken();
        mTrnNum.user_access_token = variable.mPrefs.getString("member_token", "");
        mTrnNum.device_uuid = new Utils().getMacUUID(variable.mContext);
        mTrnNum.device_token = variable.mPrefs.getString("registration_id", "");

        String[] trnData = new AppUtils().UniqueId(new Gson().toJson(mTrnNum));
        RequestParams params = new RequestParams();
        params.put("trnNum", trnData[0]);
        params.put("trnData", trnData[1]);

        util.setOnHttpApiFinishListener(popListener);
        util.httpRequestParams(variable.mContext.getString(
                R.string.server_domain) + "api/ad/adPop.do",
                params, true, false);
    }
    /**
     * Loads the first pop-up ad's image and shows the popup unless the user has chosen to hide
     * that ad for today. When there are no ads, popBannerView is hidden instead.
     */
    private HttpApiUtil.OnHttpApiFinishListener popListener = new HttpApiUtil.OnHttpApiFinishListener() {
        @Override
        public void onFinish(String result, ApiHttpClient apiHttp) {
            AnalyzeJson analyze = new AnalyzeJson(variable.mContext, apiHttp);
            variable.itemAD = analyze.analyzeAdPop(result);
            if (variable.itemAD != null && !variable.itemAD.isEmpty()) {//有廣告
                variable.popImage.setImageURI(
                        variable.itemAD.get(0).image);
                variable.popImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

                // yyyy-MM-dd strings sort in date order, so compareTo detects a new day. A missing
                // saved date falls back to the empty default, which sorts before any date string,
                // so it also counts as a new day. On a new day the list of hidden ads is cleared.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String newDate = dateFormat.format(Calendar.getInstance().getTime());
                String savDate = variable.mPrefs.getString("member_ad_date", "");
                if(savDate.compareTo(newDate) < 0){   //新的一天
                    SharedPreferences.Editor editor = variable.mPrefs.edit();
                    editor.remove("member_ad");
                    editor.commit();
                }

                // The popup is shown on a new day, or when the first ad's id is not in the set
                // hidden today. Only itemAD.get(0) is ever checked or shown; later ads are
                // ignored.
                Set<String> set = variable.mPrefs.getStringSet("member_ad", new HashSet<String>());
                if (savDate.compareTo(newDate) < 0 || !set.contains(variable.itemAD.get(0).id)) {
                    variable.popView.showAtLocation(variable.mLayout, Gravity.CENTER, 0, 0);
                }
            }else {
                variable.popBannerView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Attaches every click, scroll and refresh-finish handler for the home views. It runs once,
     * from setChildLayout. Handlers read the token at click time, so a login after the screen was
     * built is seen by them.
     */
    private void initListener() {
        // The point view's finish callback is what ends a member's pull-to-refresh started by
        // updatePoint. The isRefreshing check avoids completing a refresh that is not running.
        if (variable.mPointView != null){
            variable.mPointView.setOnReflishFinishListener(
                    new InitPointView.OnReflishFinishListener() {
                        @Override
                        public void onFinish() {
                            if (variable.mPtrFrameLayout.isRefreshing()) {
                                variable.mPtrFrameLayout.refreshComplete();
                            }
                        }
                    });
        }
        if(!"".equals(variable.mPrefs.getString("member_token", ""))){
            variable.mypage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(variable.mContext, ActivityMyPage.class);
                    variable.mContext.startActivity(intent);
                }
            });

        }
        // register and login are checked for null, as only some headers may create them, so a
        // missing one is skipped rather than failing.
        if (variable.register != null) {
            variable.register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(variable.mContext, ActivityBeforeRegister.class);
                    AppApplication.sandView("首頁_Q卡開通");
                    AppApplication.logEvent("首頁", "Q卡開通", "首頁_Q卡開通");
                    variable.mContext.startActivity(intent);
                }
            });
        }
        if (variable.login != null) {
            variable.login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(variable.mContext, ActivityLogin.class);
                    AppApplication.sandView("首頁_Q卡登入");
                    AppApplication.logEvent("首頁", "Q卡登入", "首頁_Q卡登入");

                    variable.mContext.startActivity(intent);
                }
            });
        }

        // The marquee row and its button open the same outlink. The intent first targets one
        // browser package through its navigate scheme. If that package is not installed,
        // startActivity throws ActivityNotFoundException, and the intent is retried with no
        // package so the system can pick any handler.
        variable.marqueeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("googlechrome://navigate?url="+ variable.myYoutubeOutLink));
                browserIntent.setPackage("com.android.chrome");

                try {
                    variable.mContext.startActivity(browserIntent);
                } catch (ActivityNotFoundException ex) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    browserIntent.setPackage(null);
                    variable.mContext.startActivity(browserIntent);
                }
            }
        });
        variable.marqueeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("googlechrome://navigate?url="+ variable.myYoutubeOutLink));
                browserIntent.setPackage("com.android.chrome");

                try {
                    variable.mContext.startActivity(browserIntent);
                } catch (ActivityNotFoundException ex) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    browserIntent.setPackage(null);
                    variable.mContext.startActivity(browserIntent);
                }
            }
        });

        // Guests get the login prompt with GOTO_MYPAGE. Members open ActivityMyPage, and the visit
        // is logged.
        variable.mypage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("".equals(variable.mPrefs.getString("member_token", ""))){//未登入
                    gotoLogin(Constant.GOTO_MYPAGE);
                }else {
                    Intent intent = new Intent(variable.mContext, ActivityMyPage.class);
                    AppApplication.sandView("首頁_MyPage個人專區");
                    AppApplication.logEvent("首頁", "首頁", "首頁_MyPage個人專區");
                    variable.mContext.startActivity(intent);
                }
            }
        });

        // Also requires login. Members open ActivityPreferential with tag_type 4, which selects a
        // different tab or mode than the preferential button's tag_type 3.
        variable.btnWalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if("".equals(variable.mPrefs.getString("member_token", ""))){//未登入
                    gotoLogin(Constant.GOTO_MYPAGE);
                }else {
                    Intent intent = new Intent(variable.mContext, ActivityPreferential.class);
                    AppApplication.sandView("首頁_步步為贏");
                    AppApplication.logEvent("首頁", "首頁", "首頁_步步為贏");
                    intent.putExtra("tag_type", 4);
                    variable.mContext.startActivity(intent);
                }
            }
        });

        variable.qqfood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the in-app web page with the URL from the food string resource.
                Intent intent = new Intent(variable.mContext, ActivityWeb.class);
                AppApplication.sandView("首頁_QQ飛食");
                AppApplication.logEvent("首頁", "首頁", "首頁_QQ飛食");
                intent.putExtra("item_url", variable.mContext.getString(R.string.food));
                variable.mContext.startActivity(intent);
            }
        });

        // The view and event are logged before the login check, so taps by guests are counted too.
        // Members open ActivityPreferential with tag_type 3.
        variable.preferential.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppApplication.sandView("首頁_優惠領取");
                AppApplication.logEvent("首頁", "首頁", "首頁_優惠領取");
                if("".equals(variable.mPrefs.getString("member_token", ""))){//未登入
                    gotoLogin(Constant.GOTO_PREFERENT);
                }else {

                    Intent intent = new Intent(variable.mContext, ActivityPreferential.class);
                    intent.putExtra("tag_type", 3);
                    variable.mContext.startActivity(intent);
                }
            }
        });

        // Switches the title bar tint to opaque white once the content scrolls further than the
        // title bar's height, and back to transparent above it. For example, with a 150 px title
        // bar, scrollY 151 gives white and scrollY 150 gives transparent.
        variable.mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener(){
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > ((ActivityMain) variable.mContext).mTitleView.getHeight()) {
                    ((ActivityMain) variable.mContext).mTitleView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                } else {
                    ((ActivityMain) variable.mContext).mTitleView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#00FFFFFF")));
                }
            }
        });


        // The large image opens firstIgLink, which contentListener sets only when at least one
        // entry arrived.
        variable.igView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.handleLinkClick(variable.mContext, variable.firstIgLink);
            }
        });

        // These buttons pass fixed links to AppUtils.handleLinkClick, while the buttons further
        // down open fixed URLs in ActivityWeb. Each logs its own event label.
        variable.officalTaipeiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.handleLinkClick(variable.mContext, "https://bit.ly/3z09Dac");
                AppApplication.logEvent("首頁", "首頁", "首頁_京站官方網站");
            }
        });
        variable.officalXiaobitanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.handleLinkClick(variable.mContext, "https://bit.ly/3wOty9e");

                AppApplication.logEvent("首頁", "首頁", "首頁_小碧潭京站官方網站");
            }
        });

        variable.fbTaipeiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(variable.mContext, ActivityWeb.class);
                intent.putExtra("item_url", "https://bit.ly/3rsCX2u");
                variable.mContext.startActivity(intent);
                AppApplication.logEvent("首頁", "首頁", "首頁_FB台北店");
            }
        });
        variable.fbXiaobitanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(variable.mContext, ActivityWeb.class);
                intent.putExtra("item_url", "https://bit.ly/3kYuYaP");
                variable.mContext.startActivity(intent);
                AppApplication.logEvent("首頁", "首頁", "首頁_FB小碧潭店");
            }
        });

        variable.lineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(variable.mContext, ActivityWeb.class);
                intent.putExtra("item_url", "https://line.me/ti/p/@examplemall");
                variable.mContext.startActivity(intent);
                AppApplication.logEvent("首頁", "首頁", "首頁_京站官方帳號");
            }
        });

        variable.linegirlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(variable.mContext, ActivityWeb.class);
                intent.putExtra("item_url", "https://www.instagram.com/examplemallootd/");
                variable.mContext.startActivity(intent);
                AppApplication.logEvent("首頁", "首頁", "首頁_京站穿搭OOTD");

            }
        });

        variable.qonlineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.handleLinkClick(variable.mContext, "https://shop.mall.example/v2/official");
                AppApplication.logEvent("首頁", "首頁", "首頁_京站i購物");
            }
        });

        variable.qqRestaurantBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.handleLinkClick(variable.mContext, "https://bit.ly/3Q98qm8");

                AppApplication.logEvent("首頁", "首頁", "首頁_QQ飛食餐廳訂位");
            }
        });
        variable.qqDeliveryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.handleLinkClick(variable.mContext, "https://bit.ly/3oJsAHQ");
                AppApplication.logEvent("首頁", "首頁", "首頁_QQ飛食外送外帶");
            }
        });

        //popup window
        variable.popView.getContentView().findViewById(R.id.popupwindow_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the popup's outer area just closes it, without recording anything in
                // preferences.
                variable.popView.dismiss();
            }
        });
        // Acts on itemAD.get(0) with its type and link. This relies on the popup being shown only
        // when itemAD is non-empty, as popListener ensures.
        variable.popView.getContentView().findViewById(R.id.popup_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.handleAdClick(
                        variable.mContext,
                        variable.itemAD.get(0).type,
                        variable.itemAD.get(0).link,
                        variable.itemAD.get(0)
                );

                AppApplication.logEvent("首頁", "蓋板廣告", "首頁_蓋板廣告_點擊廣告");
                variable.popView.dismiss();
            }
        });
        variable.popView.getContentView().findViewById(R.id.popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When "don't show today" is checked, the ad id is added to the saved set and
                // today's date is stored. popListener then skips this ad until the date changes.
                // The stored set is copied into a new HashSet before adding, because a set
                // returned by getStringSet must not be modified in place.
                if (variable.checkBox.isChecked()) {
                    AppApplication.logEvent("首頁", "蓋板廣告", "首頁_蓋板廣告_今日不再顯示");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String newDate = dateFormat.format(Calendar.getInstance().getTime());
                    Set<String> set = new HashSet<String>(variable.mPrefs.getStringSet("member_ad", new HashSet<String>()));
                    set.add(variable.itemAD.get(0).id);
                    SharedPreferences.Editor editor = variable.mPrefs.edit();
                    editor.putString("member_ad_date", newDate);
                    editor.putStringSet("member_ad", set);
                    editor.commit();
                }
                variable.popView.dismiss();

                AppApplication.logEvent("首頁", "蓋板廣告", "首頁_蓋板廣告_關閉");
            }
        });

    }

    /**
     * Feed list backed by itemFT; it shares its row layout and binding with fbListAdapter and
     * differs only in the list it reads.
     */
    public class fbTaipeiListAdapter extends RecyclerView.Adapter<fbTaipeiListAdapter.ViewHolder>{

        @Override
        public fbTaipeiListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_facebook_list, parent,false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        //將viewholder 內容與data 綁定
        @Override
        public void onBindViewHolder(fbTaipeiListAdapter.ViewHolder holder, int position) {
            // Images are scaled to a 110 dp width, with height following the image's own aspect
            // ratio through FrescoUtils.
            FrescoUtils.setControllerListener(holder.image,
                    variable.itemFT.get(position).image,
                    Utils.convertDpToPixel(110, variable.mContext));
            holder.content.setText(variable.itemFT.get(position).content);
            holder.date.setText(variable.itemFT.get(position).create_time);

        }

        @Override
        public int getItemCount() {
            // Reads the shared list each time, so the count stays correct only while itemFT is not
            // replaced without notifying the adapter.
            return variable.itemFT.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView image;
            private TextView content;
            private TextView date;

            ViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.adapter_fb_view);
                content = view.findViewById(R.id.adapter_fb_content);
                date = view.findViewById(R.id.adapter_fb_create_time);
            }
        }
    }

    /**
     * Feed list backed by itemFB, otherwise identical to fbTaipeiListAdapter.
     */
    public class fbListAdapter extends RecyclerView.Adapter<fbListAdapter.ViewHolder>{

        @Override
        public fbListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_facebook_list, parent,false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        //將viewholder 內容與data 綁定
        @Override
        public void onBindViewHolder(fbListAdapter.ViewHolder holder, int position) {
            FrescoUtils.setControllerListener(holder.image,
                    variable.itemFB.get(position).image,
                    Utils.convertDpToPixel(110, variable.mContext));
                    holder.content.setText(variable.itemFB.get(position).content);
            holder.date.setText(variable.itemFB.get(position).create_time);


        }

        @Override
        public int getItemCount() {
            return variable.itemFB.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView image;
            private TextView content;
            private TextView date;

            ViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.adapter_fb_view);
                content = view.findViewById(R.id.adapter_fb_content);
                date = view.findViewById(R.id.adapter_fb_create_time);
            }
        }
    }

    /**
     * Square image grid for igList, the entries after the first one. A tap on a cell opens the
     * matching igLink entry in ActivityWeb.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ListHolder> {
        private Context mContext;

        public GridAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the row gets no parent layout params from the XML root;
            // the image size is set in setData instead.
            View view = View.inflate(parent.getContext(), R.layout.adapter_grid_ig, null);
            ListHolder holder = new ListHolder(view);

            return holder;
        }

        //將viewholder 內容與data 綁定
        @Override
        public void onBindViewHolder(final ListHolder holder, int position) {
            holder.setData(position);

        }

        @Override
        public int getItemCount() {
            // igList is set to a new empty list before contentListener finishes, so the count is 0
            // rather than failing when there are no extra entries.
            return variable.igList.size();
        }

        public class ListHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView image;
            public ListHolder(View itemView) {
                super(itemView);
            }

            /**
             * Looks up the image and resizes it on every bind, because holders are reused for
             * different positions.
             */
            public void setData(int position) {
                itemView.setTag(position);
                image = itemView.findViewById(R.id.view_ig_image);
                // Cell side in dp is the stored screen width minus 30, divided by 3. For example,
                // screen_width 390 gives (390 - 30) / 3 = 120 dp, converted to pixels for both
                // width and height.
                float width = (variable.mPrefs.getInt("screen_width", 0) - 30f) / 3f;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.convertDpToPixel(width, variable.mContext),
                        Utils.convertDpToPixel(width, variable.mContext));
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                image.setLayoutParams(params);

                image.setImageURI(variable.igList.get(position));

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(variable.mContext, ActivityWeb.class);
                        // position is captured when the holder is bound, and that binding's index
                        // is used to pick the link.
                        intent.putExtra("item_url", variable.igLink.get(position));
                        variable.mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Shows a system dialog asking the user to log in. Cancel only closes it. Go restarts
     * ActivityMain as the only task and then opens ActivityLogin with gotoWhere as the page_type
     * extra, so the caller's destination constant travels to the login screen.
     */
    private void gotoLogin(final int gotoWhere) {
        new AlertDialog().showAlartDialog(variable.mContext
                , variable.mContext.getString(R.string.alert_button_cancel)
                , new AlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }
                , variable.mContext.getString(R.string.alert_button_go)
                , new AlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();

                        Intent intent = new Intent(variable.mContext, ActivityMain.class);
                        // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with
                        // FLAG_ACTIVITY_NEW_TASK. Together they clear the existing task before
                        // ActivityMain starts.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        variable.mContext.startActivity(intent);

                        Intent login = new Intent(variable.mContext, ActivityLogin.class);
                        login.putExtra("page_type", gotoWhere);
                        variable.mContext.startActivity(login);

                    }
                }
                , variable.mContext.getString(R.string.alert_title_system)
                , variable.mContext.getString(R.string.alert_go_login));
    }

    public static class FrescoUtils {
        /**
         * Loads uri into the view through a Fresco controller and, once the final image is known,
         * resizes the view to maxWidth pixels wide with height keeping the image's aspect ratio.
         * The view's current layout params object is captured once and changed in place in the
         * callback.
         */
        public static void setControllerListener(final SimpleDraweeView simpleDraweeView, String uri, final int maxWidth) {
            ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
            BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, final ImageInfo imageInfo, Animatable animatable) {
                    // Fresco may report the final image without info; the view then keeps its
                    // current size.
                    if (imageInfo == null) {
                        return;
                    }
                    int height = imageInfo.getHeight();
                    int width = imageInfo.getWidth();

                    layoutParams.width = maxWidth;
                    // Height is maxWidth times the image height divided by its width. For example,
                    // maxWidth 330 with an 800 x 600 image gives 330 * 600 / 800 = 247.5,
                    // truncated to 247.
                    layoutParams.height = (int) ((float) (maxWidth * height) / (float) width);
                    simpleDraweeView.setLayoutParams(layoutParams);
                }

                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                    Log.d("TAG", "Intermediate image received");

                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // Load failures are only printed; the view keeps whatever it showed before.
                    throwable.printStackTrace();
                }
            };
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(controllerListener)
                    .setUri(Uri.parse(uri))
                    .build();
            simpleDraweeView.setController(controller);
        }
    }

    /**
     * Plain state bag with no logic, shared by this class, its adapters and LayoutHomeView. Views,
     * parsed server lists and the preferences handle all live here, so any method can reach them
     * once init has run.
     */
    class ClassVariable {
        ScrollView  mScrollView;
        Context mContext;
        HomeView mHomeView;

        View view;

        SharedPreferences mPrefs;

        LinearLayout mLayout;
        RelativeLayout mRLayout;
        PtrClassicFrameLayout mPtrFrameLayout;
        /**
         * 0 means the guest header was built, 1 the member header; set once in setInitLayout.
         */
        int layoutType;//0未登入 1已登入

        LinearLayout mLoginButtonLayout;
        LinearLayout getmLoginWordLayout;
        Button preferential;
        Button register;
        Button login;

        LinearLayout qqLayout;
        SimpleDraweeView igView;
        WebView youtubeWebView;

        View youtubeView;

        RecyclerView mRecyclerView;
        GridAdapter gridAdapter;


        /**
         * The first image entry is kept separately from the grid lists, which hold the remaining
         * entries with matching indexes in igList and igLink.
         */
        String firstIgLink;
        String firstIgImage;
        List<String> igList;
        List<String> igLink;
        //youtube
        String myVideoYoutubeId;
        String myYoutubeOutLink;

        ImageButton officalTaipeiBtn;
        ImageButton officalXiaobitanBtn;

        ImageButton fbTaipeiBtn;
        ImageButton fbXiaobitanBtn;

        ImageButton lineBtn;
        ImageButton linegirlBtn;
        ImageButton qonlineBtn;

        ImageButton qqRestaurantBtn;
        ImageButton qqDeliveryBtn;
        Button btnWalk;

        TextView marqueeView;
        Button marqueeBtn;
        RelativeLayout marqueeLayout;

        RecyclerView fbTaipeiListView;
        fbTaipeiListAdapter taipeiAdapter;
        RecyclerView fbListView;
        fbListAdapter adapter;
        /**
         * itemFT and itemFB back the two feed adapters; their sizes also decide whether fbtLayout
         * and fbxLayout are shown.
         */
        List<ItemInstagramList> itemFT;
        List<ItemInstagramList> itemFB;
        RelativeLayout fbxLayout;
        RelativeLayout fbtLayout;
        RelativeLayout igLayout;

        DMView dmView;
        ItemDMList dmArray;

        Button qqfood;
        Button mypage;

        PointView mPointView;

        SimpleDraweeView popImage;
        PopupWindow popView; //蓋板廣告
        RelativeLayout popInsideView;
        CheckBox checkBox;
        /**
         * Parsed pop-up ads. Only the first element is shown, checked against the hidden-today
         * set, and passed to the click handler.
         */
        List<ItemAdPop> itemAD;

        //bannerAd
        BannerView bannerView;
        List<ItemSec> bannerArray;
        List<ItemAdImage> priBannerArray;

        //seccAd
        View popBannerView;
        /**
         * Reassigned in setChildLayout with a new instance each time.
         */
        SbannerView sbannerView;

        //精打細算
        AdPurchaseView adPurchaseView;
        /**
         * Read by setChildLayout to decide whether the purchase section is added at all.
         */
        List<ItemAdPurchase> adPurchaseList;

        //Qonline
        AdQOnlineView adqOnlineView;
        /**
         * Same rule as adPurchaseList, for the online section.
         */
        List<ItemAdQOnline> adQOnlineList;

        //短片推薦
        AdShortView adShortView;
        List<ItemAdShort> adShortList;

        //round
        AdRoundView adRoundView;
        List<ItemAdImage> adRoundList;
    }
}
