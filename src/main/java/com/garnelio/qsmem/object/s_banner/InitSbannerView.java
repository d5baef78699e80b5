/*
 * Runs a looping image banner for one ad section. init builds the views through LayoutSbannerView
 * and wires listeners, then getApiInfo takes the section at index adType and either hides the
 * whole view or fills the caption, dot row and pager. The pager reports MAX pages and starts at
 * 5000, and each page maps to an ad by its position modulo the ad count. A Handler runnable ticks
 * every second and advances one page after six ticks; dragging restarts the count, and onResume
 * and onPause restart and stop the ticking. Tapping an image logs events and passes that ad to
 * AppUtils.handleAdClick.
 */
package com.garnelio.qsmem.object.s_banner;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemAdImage;
import com.garnelio.qsmem.domain.ItemSec;
import com.garnelio.qsmem.utils.AppUtils;

import java.util.List;

public class InitSbannerView {
   /**
    * The page count reported to ViewPager. Its midpoint, 5000, is both the start page and the page
    * the auto-advance jumps back to.
    */
   private static final int MAX = 10000;
   private ClassVariable variable;
   private LayoutSbannerView layout;
   private Handler handler=new Handler();

   void init(Context mContext, SbannerView sbannerView, List<ItemSec> ArrayList,int adType){
      variable =new ClassVariable();
      variable.mContext=mContext;
      variable.mSbannerView=sbannerView;
      variable.bannerArray=ArrayList;
      variable.adType=adType;
      // mPrefs must be set before layout.setView, which reads screen_width and RateX from it.
      variable.mPrefs=variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
      layout=new LayoutSbannerView();
      layout.setView(variable);
      // Needs mViewPager, which setView creates, so it must come after that call.
      initListener();

      getApiInfo();
   }

   private void getApiInfo(){
      variable.listSecItem=variable.bannerArray;
      // A null or empty list hides the whole banner, and nothing is posted to the handler.
      if (variable.listSecItem == null || variable.listSecItem.isEmpty()){
         variable.mSbannerView.setVisibility(View.GONE);
      }else{
         if (variable.listSecItem.get(variable.adType).ad_list.isEmpty()) {
            variable.mSbannerView.setVisibility(View.GONE);
         }else {

            // The caption starts as #EA5404 and switches to #A2B320 in these cases: adType 1 with
            // section 0 empty; adType 2 with sections 0 and 1 both empty or both non-empty; and
            // any other adType. For example, adType 2 with only section 1 empty keeps #EA5404.
            if (variable.adType == 1) {
               if (variable.listSecItem.get(0).ad_list.isEmpty()) {
                  variable.mTextView.setTextColor(Color.parseColor("#A2B320"));
               }
            } else if (variable.adType == 2) {
               if (!variable.listSecItem.get(0).ad_list.isEmpty() && !variable.listSecItem.get(1).ad_list.isEmpty()) {
                  variable.mTextView.setTextColor(Color.parseColor("#A2B320"));
               }else if (variable.listSecItem.get(0).ad_list.isEmpty() && variable.listSecItem.get(1).ad_list.isEmpty()){
                  variable.mTextView.setTextColor(Color.parseColor("#A2B320"));
               }
            }else {
               variable.mTextView.setTextColor(Color.parseColor("#A2B320"));
            }
            // Needs listSecItem, which was set in getApiInfo, because it adds one dot per ad in
            // the chosen section.
            layout.setPointView(variable);
            variable.mTextView.setText(variable.listSecItem.get(variable.adType).type_name);
            variable.mTextView.setTypeface(variable.mContext.getResources().getFont(R.font.pingfang_medium));
            variable.mViewPager.setAdapter(new AdapterImageView());
            // Jumps to the midpoint without animation so there are thousands of pages on either
            // side. With 3 ads, 5000 % 3 = 2, so the third ad shows first.
            variable.mViewPager.setCurrentItem(5000,false);
            // The first tick comes after 3 s, and the runnable then reposts itself every 1 s.
            handler.postDelayed( runnable, 3000);
         }
      }


   }


   /**
    * Each tick either increments intCount or, once intCount has reached 5, resets it and scrolls
    * one page with animation. Starting from 0 at t=3 s, the counts run 1 to 5 up to t=7 s and the
    * page advances at t=8 s, then every 6 s after that. Reaching MAX sends the pager back to 5000.
    */
   private Runnable runnable = new Runnable() {
      @Override
      public void run() {

         if(variable.intCount>=5){
            variable.intCount=0;
            int pos=variable.mViewPager.getCurrentItem()+1;
            if (pos>=MAX){
               pos=5000;
            }
            variable.mViewPager.setCurrentItem(pos,true);
         }else{
            variable.intCount=variable.intCount+1;
         }
         // Reposts itself unconditionally, so ticking continues until onPause removes the
         // callback.
         handler.postDelayed( runnable, 1000);
      }
   };
   private void initListener(){
      variable.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

         }

         @Override
         public void onPageSelected(int position) {
            // Grays the previously highlighted dot, then maps the new page to a dot by position
            // modulo the ad count. The dot turns red when the caption's colors compare equal to a
            // ColorStateList of #EA5404, and light green otherwise.
            variable.pointLayout.getChildAt(variable.intCountPosition).setBackgroundResource(R.drawable.bg_point_gray);
            variable.intCountPosition=position%variable.listSecItem.get(variable.adType).ad_list.size();
            View view= variable.pointLayout.getChildAt(variable.intCountPosition);
            if (variable.mTextView.getTextColors() == ColorStateList.valueOf(Color.parseColor("#EA5404"))) {
               view.setBackgroundResource(R.drawable.bg_point_red);
            }else {
               view.setBackgroundResource(R.drawable.bg_point_lightgreen);
            }
         }

         @Override
         public void onPageScrollStateChanged(int state) {

         }
      });
      variable.mViewPager.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            // Any drag resets the counter, so the auto-advance waits a full cycle after user
            // interaction. Returning false lets ViewPager still handle the touch.
            if (event.getAction()==MotionEvent.ACTION_MOVE){
               variable.intCount=0;
            }
            return false;
         }
      });

   }
   /**
    * Uses the same guard as getApiInfo, plus a null ad_list check, then resets the counter and
    * resumes ticking after 1 s.
    */
   void onResume(){
      if (variable.listSecItem == null || variable.listSecItem.isEmpty() || variable.listSecItem.get(variable.adType).ad_list == null) {
         return;
      }
      variable.intCount=0;
      handler.postDelayed( runnable, 1000);
   }
   void onPause(){
      try {
         // removeCallbacks drops every pending post of this runnable, which stops the loop.
         handler.removeCallbacks(runnable);
      }catch (Exception e){
      }
   }


   /**
    * Endless adapter: it reports MAX pages whenever the section has ads. It builds a new
    * SimpleDraweeView for each page and keeps it in viewList, keyed by pager position, so
    * destroyItem removes exactly the view it created.
    */
   class AdapterImageView extends PagerAdapter{
      private SparseArray<SimpleDraweeView> viewList = new SparseArray<>();
      @Override
      public int getCount() {
         if (variable.listSecItem.get(variable.adType).ad_list.size() == 0) {
            return 0;
         }else {
            return MAX;
         }
      }

      @Nullable
      @Override
      public Object instantiateItem(@NonNull ViewGroup container, int position) {
         // Maps the pager position to an ad index. For example, with 3 ads, position 5001 gives
         // 5001 % 3 = 0, the first ad.
         int getPosition=position%variable.listSecItem.get(variable.adType).ad_list.size();
         SimpleDraweeView ImageView=new SimpleDraweeView(variable.mContext);
         ImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
         ImageView.setOnClickListener(imageListener);
         // The tag stores the ad index, which the click listener reads back to find the ad.
         ImageView.setTag(getPosition);
         ImageView.setImageURI(variable.listSecItem.get(variable.adType).ad_list.get(getPosition).image);
         // Keyed by pager position, not by ad index, because several live pages can show the same
         // ad.
         viewList.put(position, ImageView);
         container.addView(viewList.get(position));
         return viewList.get(position);
      }


      @Override
      public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

         return view==object;
      }
      @Override
      public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
         container.removeView(viewList.get(position));
         viewList.remove(position);
      }
   }
    private View.OnClickListener imageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
         AppApplication.sandView("首頁_次廣告");
         AppApplication.logEvent("首頁", "首頁", "首頁_次廣告");
            // The tag is the ad index set in instantiateItem, so it picks the ad that was shown.
            int position=(int)view.getTag();
            ItemAdImage itemAd=variable.listSecItem.get(variable.adType).ad_list.get(position);
           Log.e("20250818", "onClick itemAd type: " + itemAd.type);
           Log.e("20250818", "onClick itemAd func_type: " + itemAd.func_type);
           Log.e("20250818", "onClick itemAd link: " + itemAd.link);
           AppUtils.handleAdClick(variable.mContext, itemAd.type, itemAd.link,itemAd);

        }
    };
   /**
    * State shared between InitSbannerView and LayoutSbannerView. intCount counts ticks since the
    * last advance or drag, and intCountPosition is the index of the highlighted dot.
    */
   class ClassVariable{
      Context mContext;
      SbannerView mSbannerView;
      ViewPager mViewPager;
      LinearLayout pointLayout;
      TextView mTextView;
      List<ItemSec> listSecItem;
      SharedPreferences mPrefs;
      List<ItemSec> bannerArray;
      int adType;
      int intCount=0;
      int intCountPosition=0;



   }
}
