/*
 * Builds the home screen's parts and records their controls in InitHomeView's shared
 * ClassVariable. setView inflates the base layout into the HomeView, adds a vertical LinearLayout
 * as the scroll content, overlays a hidden bottom-centre button and prepares an ad popup; each
 * get...View method then inflates or constructs one section and returns it for the caller to
 * place. Sections built from data read that data from the variable at the moment they run, so the
 * variable's lists and adapters need to be filled first, or the section gets whatever the fields
 * held then.
 */
package com.garnelio.qsmem.object.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.adPurchase.AdPurchaseView;
import com.garnelio.qsmem.object.adQOnline.AdQOnlineView;
import com.garnelio.qsmem.object.adRound.AdRoundView;
import com.garnelio.qsmem.object.adShort.AdShortView;
import com.garnelio.qsmem.object.banner.BannerView;
import com.garnelio.qsmem.object.dm.DMView;
import com.garnelio.qsmem.object.point.PointView;
import com.garnelio.qsmem.object.s_banner.SbannerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class LayoutHomeView {

    /**
     * Needs mContext, mPrefs and mHomeView already set in the variable; the inflated layout is
     * attached before its ptr frame and scroll view are looked up.
     */
    void setView(InitHomeView.ClassVariable variable) {
        View view = View.inflate(variable.mContext, R.layout.view_home_layout, null);
        variable.mHomeView.addView(view);
        variable.mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.view_ptr_frame);
        variable.mScrollView = (ScrollView) view.findViewById(R.id.view_ptr_scroll);
        variable.mRLayout = new RelativeLayout(variable.mContext);
        variable.mLayout = new LinearLayout(variable.mContext);
        // A ScrollView accepts one direct child, so this vertical mLayout is the container that
        // further content can be added to.
        variable.mScrollView.addView(variable.mLayout);
        variable.mLayout.setOrientation(LinearLayout.VERTICAL);

        variable.preferential = new Button(variable.mContext);
        // Square side is 105 times the stored RateX, truncated to int: RateX 1.5 gives 157 px, and
        // a missing RateX gives 0.
        RelativeLayout.LayoutParams logoutLayoutParams = new RelativeLayout.LayoutParams((int) (105 * variable.mPrefs.getFloat(SetResolution.RateX, 0)),
                (int) (105 * variable.mPrefs.getFloat(SetResolution.RateX, 0)));
        logoutLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        variable.preferential.setLayoutParams(logoutLayoutParams);
        // Added to the HomeView, a RelativeLayout, so it sits above the inflated content at bottom
        // centre; it starts GONE and takes no space until shown.
        variable.mHomeView.addView(variable.preferential);
        variable.preferential.setBackgroundResource(R.mipmap.btn_get_gift);
        variable.preferential.setVisibility(View.GONE);

        variable.popBannerView = View.inflate(variable.mContext, R.layout.pop_ad, null);
        variable.popView = new PopupWindow(variable.mContext);
        variable.popView.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        variable.popView.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // A fully transparent drawable is set as the popup background; with outside touches
        // enabled and focus off, the popup does not take key input from the window below.
        variable.popView.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        variable.popView.setOutsideTouchable(true);
        variable.popView.setFocusable(false);
        variable.popView.setContentView(variable.popBannerView);
        variable.popImage = (SimpleDraweeView) variable.popBannerView.findViewById(R.id.popup_image);
        variable.checkBox = (CheckBox) variable.popBannerView.findViewById(R.id.popup_checkbox);
        variable.popInsideView = (RelativeLayout) variable.popBannerView.findViewById(R.id.popup_inside);
        // Setting even a null click listener marks the view clickable, so taps on the popup's
        // inner area are absorbed instead of reaching what lies beneath.
        variable.popInsideView.setOnClickListener(null);
    }

    View getBackgroundView(InitHomeView.ClassVariable variable) {
        // Returns a fresh inflation of the background layout without storing anything in the
        // variable.
        View view = View.inflate(variable.mContext, R.layout.view_bg_home_page, null);
        return view;
    }

    View getYoutubeView(InitHomeView.ClassVariable variable) {
        variable.youtubeView = View.inflate(variable.mContext, R.layout.view_youtube_player, null);
        variable.youtubeWebView = (WebView) variable.youtubeView.findViewById(R.id.view_youtube);
        View maskYoutubeView = variable.youtubeView.findViewById(R.id.view_cannot_click);
        variable.marqueeView = (TextView) variable.youtubeView.findViewById(R.id.view_marquee);
        variable.marqueeLayout = (RelativeLayout) variable.youtubeView.findViewById(R.id.layout_marquee);
        variable.marqueeBtn = (Button) variable.youtubeView.findViewById(R.id.btn_marquee);
        // The mask view gets the same null-listener treatment, making it clickable so it swallows
        // taps over the web player area.
        maskYoutubeView.setOnClickListener(null);
        // A marquee TextView only scrolls while selected, so selecting it starts the scrolling
        // text.
        variable.marqueeView.setSelected(true);
        //設定連結不會由預設瀏覽器開啟
        variable.youtubeWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        WebSettings webSettings = variable.youtubeWebView.getSettings();
        // JavaScript is turned on, and overview mode with a wide viewport scales the loaded page
        // to fit the view width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        return variable.youtubeView;
    }

    View getMiddleButtonView(InitHomeView.ClassVariable variable) {
        // Only stores the three menu buttons; no listeners are attached here.
        View view = View.inflate(variable.mContext, R.layout.view_menu_middle_button, null);
        variable.mypage = (Button) view.findViewById(R.id.button_mypage);
        variable.qqfood = (Button) view.findViewById(R.id.button_qqfood);
        variable.btnWalk = (Button) view.findViewById(R.id.button_walk);
        return view;
    }

    View getBottomButtonView(InitHomeView.ClassVariable variable) {
        // Screen width comes from the stored screen_width preference, defaulting to 0 when absent.
        float screenWidth = (float) variable.mPrefs.getInt("screen_width", 0);
        View view = View.inflate(variable.mContext, R.layout.view_menu_bottom_button, null);
        variable.officalTaipeiBtn = (ImageButton) view.findViewById(R.id.btn_offical_taipei);
        variable.officalXiaobitanBtn = (ImageButton) view.findViewById(R.id.btn_offical_xiaobitan);
        variable.fbTaipeiBtn = (ImageButton) view.findViewById(R.id.btn_fb_taipei);
        variable.fbXiaobitanBtn = (ImageButton) view.findViewById(R.id.btn_fb_xiaobitan);
        variable.lineBtn = (ImageButton) view.findViewById(R.id.btn_line);
        variable.linegirlBtn = (ImageButton) view.findViewById(R.id.btn_linegirl);
        variable.qonlineBtn = (ImageButton) view.findViewById(R.id.btn_qonline);
        variable.qqRestaurantBtn = (ImageButton) view.findViewById(R.id.btn_qq_restaurant);
        variable.qqDeliveryBtn = (ImageButton) view.findViewById(R.id.btn_qq_delivery);
        variable.qqLayout = (LinearLayout) view.findViewById(R.id.qq_layout);

        // Two buttons share one row: each is half of screenWidth minus 50 wide, and height keeps a
        // 248:129 ratio to that width. For 360 this gives width 155 and height about 80.6.
        float height = (screenWidth - 50) * 129 / 248 / 2;
        float width = (screenWidth - 50) / 2;
        LinearLayout.LayoutParams f_params = new LinearLayout.LayoutParams(Utils.convertDpToPixel(width, variable.mContext), Utils.convertDpToPixel(height, variable.mContext));
        // f_params leaves a 10 dp gap on its right and r_params one on its left; both have a 15 dp
        // top margin.
        f_params.setMargins(0, Utils.convertDpToPixel(15, variable.mContext), Utils.convertDpToPixel(10, variable.mContext), 0);
        LinearLayout.LayoutParams r_params = new LinearLayout.LayoutParams(Utils.convertDpToPixel(width, variable.mContext), Utils.convertDpToPixel(height, variable.mContext));
        r_params.setMargins(Utils.convertDpToPixel(10, variable.mContext), Utils.convertDpToPixel(15, variable.mContext), 0, 0);
        // The restaurant button gets the left-gap params and the delivery button the right-gap
        // params.
        variable.qqRestaurantBtn.setLayoutParams(r_params);
        variable.qqDeliveryBtn.setLayoutParams(f_params);
        return view;
    }

    //    login view
    View getLoginView(InitHomeView.ClassVariable variable) {
        View view = View.inflate(variable.mContext, R.layout.view_login_layout, null);
        variable.mLoginButtonLayout = (LinearLayout) view.findViewById(R.id.view_login_button_layout);
        variable.getmLoginWordLayout = (LinearLayout) view.findViewById(R.id.view_login_word);
        variable.register = (Button) view.findViewById(R.id.view_login_button_register);
        variable.login = (Button) view.findViewById(R.id.view_login_button_login);
        return view;
    }

    public View getAdBannerView(InitHomeView.ClassVariable variable) {
        // Constructs a BannerView from priBannerArray and stores it in the variable as well as
        // returning it.
        variable.bannerView = new BannerView(variable.mContext);
        variable.bannerView.init(variable.mContext, variable.priBannerArray);
        return variable.bannerView;
    }

    public View getDmView(InitHomeView.ClassVariable variable) {
        // Same pattern, with dmArray feeding the variable's dmView.
        variable.dmView = new DMView(variable.mContext);
        variable.dmView.init(variable.mContext, variable.dmArray);
        return variable.dmView;
    }

    public View getPointView(InitHomeView.ClassVariable variable) {
        // The PointView is initialised with a true flag and no list from the variable.
        variable.mPointView = new PointView(variable.mContext);
        variable.mPointView.init(variable.mContext, true);
        return variable.mPointView;
    }

    public View getAdSecTypeView(InitHomeView.ClassVariable variable) {
        // The three sec-type builders differ only in the int passed to SbannerView.init (0, 1, 2),
        // and each overwrites variable.sbannerView, so that field keeps the last one built.
        variable.sbannerView = new SbannerView(variable.mContext);
        variable.sbannerView.init(variable.mContext, variable.bannerArray, 0);
        return variable.sbannerView;
    }

    public View getAdSecTypeView2(InitHomeView.ClassVariable variable) {
        variable.sbannerView = new SbannerView(variable.mContext);
        variable.sbannerView.init(variable.mContext, variable.bannerArray, 1);
        return variable.sbannerView;
    }

    public View getAdSecTypeView3(InitHomeView.ClassVariable variable) {
        variable.sbannerView = new SbannerView(variable.mContext);
        variable.sbannerView.init(variable.mContext, variable.bannerArray, 2);
        return variable.sbannerView;
    }

    public View getIgView(InitHomeView.ClassVariable variable) {
        // Builds the community section: two vertical lists bound to the variable's taipeiAdapter
        // and adapter, a first image, and a three-column grid bound to gridAdapter.
        View view = View.inflate(variable.mContext, R.layout.view_community, null);
        variable.fbtLayout = (RelativeLayout) view.findViewById(R.id.fb_taipei_layout);
        // The Taipei list shows itemFT (taipeiAdapter), the Xiaobitan list itemFB (adapter).
        variable.fbTaipeiListView = (RecyclerView) view.findViewById(R.id.recycler_fb_taipei_list_view);
        variable.fbTaipeiListView.setLayoutManager(new LinearLayoutManager(variable.mContext));
        // Adapters are bound by their current field values; assigning a new adapter to the
        // variable later does not change what these lists show.
        variable.fbTaipeiListView.setAdapter(variable.taipeiAdapter);
        variable.fbxLayout = (RelativeLayout) view.findViewById(R.id.fb_xiaobitan_layout);
        variable.fbListView = (RecyclerView) view.findViewById(R.id.recycler_fb_list_view);
        variable.fbListView.setLayoutManager(new LinearLayoutManager(variable.mContext));
        variable.fbListView.setAdapter(variable.adapter);

        variable.igLayout = (RelativeLayout) view.findViewById(R.id.layout_ig_view);
        variable.igView = (SimpleDraweeView) view.findViewById(R.id.view_ig_first);
        // firstIgImage is read once here; later changes to the field don't update this image.
        variable.igView.setImageURI(variable.firstIgImage);
        variable.mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_grid_view);
        variable.mRecyclerView.setLayoutManager(new LinearLayoutManager(variable.mContext));
        // Three columns scrolling vertically; this manager replaces the linear one set just
        // before.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(variable.mContext, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        variable.mRecyclerView.setLayoutManager(gridLayoutManager);
        variable.mRecyclerView.setAdapter(variable.gridAdapter);
        variable.mRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
            }
        });
        return view;
    }

    public View getADPurchaseView(InitHomeView.ClassVariable variable) {
        // Each ad section builder constructs its view from the matching list in the variable
        // (adPurchaseList, adQOnlineList, adShortList, adRoundList), stores it in its field and
        // returns it.
        variable.adPurchaseView = new AdPurchaseView(variable.mContext);
        variable.adPurchaseView.init(variable.mContext, variable.adPurchaseList);
        return variable.adPurchaseView;
    }

    public View getADQOnlineView(InitHomeView.ClassVariable variable) {
        variable.adqOnlineView = new AdQOnlineView(variable.mContext);
        variable.adqOnlineView.init(variable.mContext, variable.adQOnlineList);
        return variable.adqOnlineView;
    }
    public View getADShortView(InitHomeView.ClassVariable variable) {
        variable.adShortView = new AdShortView(variable.mContext);
        variable.adShortView.init(variable.mContext, variable.adShortList);
        return variable.adShortView;
    }

    public View getADRoundView(InitHomeView.ClassVariable variable) {
        variable.adRoundView = new AdRoundView(variable.mContext);
        variable.adRoundView.init(variable.mContext, variable.adRoundList);
        return variable.adRoundView;
    }
}
