/*
 * Shows the user's banks in a paged carousel with arrow buttons and a sliding indicator line.
 * onCreate finds the views, installs the arrow and page listeners, sets the title, then requests
 * the bank list. The reply either fills the pager and sizes the banner and line, or shows the
 * empty view. The page callbacks then move the line and swap arrow images using itemBL, lineWidth
 * and params stored by that reply. The search button opens the consumption screen, and a RESULT_OK
 * for request 100 closes this activity with RESULT_OK.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.project.util.http.RequestParams;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.adapter.BankListAdapter;
import com.garnelio.qsmem.domain.ItemBankList;
import com.garnelio.qsmem.domain.result.ItemResultUserToken;
import com.garnelio.qsmem.object.adPurchase.CustomViewPager;
import com.garnelio.qsmem.object.step.StepView;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.http.AnalyzeJson;
import com.garnelio.qsmem.utils.http.ApiHttpClient;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.List;

public class ActivityBankList extends BaseActivity {
    private Activity mActivity;
    private SharedPreferences mPrefs;
	/**
	 * Banks from the last reply; null until it arrives, and its size drives the arrow and line
	 * logic in the page callbacks.
	 */
	private List<ItemBankList> itemBL;
    private String content;
    private Handler handler	= new Handler();
    /**
     * intCount is reset to 0 on drags; lineWidth is the indicator width in pixels, computed when
     * the list arrives.
     */
    private int intCount		= 0, lineWidth;
    private static final int MAX = 10000;
    /**
     * Layout params of lineView, fetched in the reply and then reused by the page callbacks, which
     * change only leftMargin.
     */
    private RelativeLayout.LayoutParams params;

    private TitleView mTitleView;
    private StepView mStepView;
    private RecyclerView mRecycleView;
    private RelativeLayout mBannerView,mEmptyView,mLineLayout;
    private TextView mContentView;
    private Button mCancelBtn,mSearchBtn;
    private CustomViewPager viewPager;
    private View btnLeft,btnRight,lineView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_list);
		mActivity			= this;
        mPrefs				= getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        if(savedInstanceState == null){
            // The extra is read as a serializable and cast to String; a missing extra gives null.
            content         = (String) getIntent().getSerializableExtra("api_content");
        }else{
            content         = (String) savedInstanceState.getSerializable("api_content");
        }
        // clickListener runs before the request so that a reply with two or fewer banks can later
        // remove the arrow listeners it installed.
        findView();
        clickListener();
        mTitleView.setTitle(getString(R.string.record_coupon_title), true);
        httpQueryBankList();
	}

    /**
     * The request carries only the member token and registration id from prefs and the device
     * uuid, with no bank filter.
     */
    private void httpQueryBankList(){
        HttpApiUtil util	            = new HttpApiUtil(mActivity);
        ItemResultUserToken	data	    = new ItemResultUserToken();
        data.user_access_token			= mPrefs.getString("member_token","");
        data.device_token				= mPrefs.getString("registration_id","");
        data.device_uuid				= new Utils().getMacUUID(mActivity);

        String api_data[]				= new AppUtils().UniqueId(new Gson().toJson(data));
        RequestParams params			= new RequestParams();
        params.put("trnNum", api_data[0]);
        params.put("trnData", api_data[1]);
        util.setOnHttpApiFinishListener(queryBankListListener);
        util.httpRequestParams(mActivity.getString(R.string.server_domain)+"api/bank/list.do", params, true, false);
    }

    private HttpApiUtil.OnHttpApiFinishListener queryBankListListener	= new HttpApiUtil.OnHttpApiFinishListener() {
        public void onFinish(String response, ApiHttpClient client) {
            AnalyzeJson 	analyze	= new AnalyzeJson(mActivity, client);
            itemBL		= analyze.analyzeBankList(response);
            // A null or empty list takes the else branch, which hides the pager, arrows and line
            // and shows the empty view.
            if(itemBL != null && itemBL.size() != 0){
                // With one or two banks, both arrows are dimmed and lose their click listeners,
                // and the line is hidden.
                if(itemBL.size() <= 2){
                    btnLeft.setBackgroundResource(R.drawable.arrow_left_off);
                    btnRight.setBackgroundResource(R.drawable.arrow_right_off);
                    btnLeft.setOnClickListener(null);
                    btnRight.setOnClickListener(null);
                    lineView.setVisibility(View.GONE);
                }
                // With more than two, the right arrow is lit and the line shown; the left arrow is
                // left as is until a page callback sets it.
                if(itemBL.size() > 2){
                    btnRight.setBackgroundResource(R.drawable.arrow_right_on);
                    lineView.setVisibility(View.VISIBLE);
                }
                mEmptyView.setVisibility(View.GONE);
                mLineLayout.setVisibility(View.VISIBLE);
                setView();
                viewPager.setAdapter(new BankListAdapter(mActivity, itemBL));
                Display display = getWindow().getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                int width = outMetrics.widthPixels;
                // The line spans two pages' share of the width less 210 px: for a 1080 px screen
                // and 4 banks, (870*2)/4 = 435 px. Integer division drops any remainder.
                lineWidth = ((width - 210)*2) / itemBL.size();
                params = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
                params.width = lineWidth;
                lineView.setLayoutParams(params);
            }else{
                mEmptyView.setVisibility(View.VISIBLE);
                mLineLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                btnLeft.setVisibility(View.GONE);
                btnRight.setVisibility(View.GONE);
            }
        }
    };

    private void findView(){
        mTitleView			= (TitleView)findViewById(R.id.bank_title);
        mStepView			= (StepView)findViewById(R.id.bank_step);
        mBannerView			= (RelativeLayout)findViewById(R.id.layout_banner);
        viewPager			= (CustomViewPager)findViewById(R.id.bank_viewPager);
        mEmptyView			= (RelativeLayout)findViewById(R.id.layout_empty);
        mLineLayout			= (RelativeLayout)findViewById(R.id.line_layout);
        mSearchBtn			= (Button)findViewById(R.id.btn_search);
        btnLeft				= findViewById(R.id.bank_arrow_left);
        btnRight			= findViewById(R.id.bank_arrow_right);
        lineView            = findViewById(R.id.line_view);
    }

    /**
     * Sets the banner height from the stored screen_width: for 360, itemWidth = 266*173/147 ≈
     * 313.05 and imgHeight ≈ 178.5, which Utils.convertDpToPixel turns into pixels. The width
     * stays WRAP_CONTENT.
     */
    private void setView(){
        float mPrintWidth 			        = mPrefs.getInt("screen_width", 0);
        float itemWidth 					= (mPrintWidth-94) * 173 / 147;
        float imgHeight		                = itemWidth/2 + 22;
        int imgHeightdp                     = Utils.convertDpToPixel(imgHeight,mActivity);
        RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, imgHeightdp);
        // -1 is RelativeLayout.TRUE; the banner is centered and placed below tv_choose_bank.
        params.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        params.addRule(RelativeLayout.BELOW,R.id.tv_choose_bank);
        mBannerView.setLayoutParams(params);
    }

    private void clickListener(){
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent 	= new Intent(mActivity, ActivityBankConsumption.class);
                mActivity.startActivity(intent);
            }
        });
        // These arrow listeners move the pager one page; the reply clears them when there are two
        // or fewer banks.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.arrowScroll(View.FOCUS_LEFT);
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.arrowScroll(View.FOCUS_RIGHT);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // The line's left margin is lineWidth/2 per page, e.g. 217 px per page for
                // lineWidth 435, so page 2 sits at 434 px. On the last page the margin is not
                // changed and keeps its previous value.
                if(i != itemBL.size()-1){
                    params.leftMargin = lineWidth/2 * i;
                    lineView.setLayoutParams(params);
                }
                // Arrow images for 5 banks: page 0 has left off and right on, pages 1 and 2 have
                // both on, and pages 3 and 4 have left on and right off. With two or fewer banks,
                // both arrows end up dimmed.
                if(i == 0){
                    btnLeft.setBackgroundResource(R.drawable.arrow_left_off);
                    if(itemBL.size() > 2){
                        btnRight.setBackgroundResource(R.drawable.arrow_right_on);
                    }
                }else if(i >= itemBL.size()-2){
                    btnLeft.setBackgroundResource(itemBL.size() > 2 ? R.drawable.arrow_left_on : R.drawable.arrow_left_off);
                    btnRight.setBackgroundResource(R.drawable.arrow_right_off);
                }else{
                    btnLeft.setBackgroundResource(R.drawable.arrow_left_on);
                    btnRight.setBackgroundResource(R.drawable.arrow_right_on);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(position != itemBL.size()-1){
                    params.leftMargin = lineWidth/2 * position;
                    lineView.setLayoutParams(params);
                }
                if(position == 0){
                    btnLeft.setBackgroundResource(R.drawable.arrow_left_off);
                    if(itemBL.size() > 2){
                        btnRight.setBackgroundResource(R.drawable.arrow_right_on);
                    }
                }else if(position >= itemBL.size()-2){
                    btnLeft.setBackgroundResource(itemBL.size() > 2 ? R.drawable.arrow_left_on : R.drawable.arrow_left_off);
                    btnRight.setBackgroundResource(R.drawable.arrow_right_off);
                }else{
                    btnLeft.setBackgroundResource(R.drawable.arrow_left_on);
                    btnRight.setBackgroundResource(R.drawable.arrow_right_on);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each drag movement resets intCount to 0; returning false leaves the event to the
                // pager so swiping still works.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    intCount = 0;
                }
                return false;
            }
        });
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    /**
     * Reacts only to RESULT_OK for request 100, returning RESULT_OK to its own caller and
     * finishing; other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case RESULT_OK:
                switch (requestCode){
                    case 100:
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
                break;
        }
    }
}
