/*
 * Sets up the level panel of a LevelView. init fills a ClassVariable holder with the context, the
 * owning view and the user-data preferences, hands the holder to LayoutLevelView.setView, then
 * attaches a click listener. setNT later writes the yearly spending total, progress ring and label
 * through the same holder, so it relies on init having run first.
 */
package com.garnelio.qsmem.object.my_page.level;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.utils.AppUtils;

import java.math.BigDecimal;

import pl.droidsonroids.gif.GifImageView;

public class InitLevelView {
    private ClassVariable variable;
    private LayoutLevelView layout;

    void init(Context context, LevelView mLevelView) {
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mLevelView = mLevelView;
        variable.mPrefs = variable.mContext
                .getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        layout = new LayoutLevelView();
        layout.setView(variable);

        // Runs after setView because the listener is attached to variable.imageView, read from the
        // holder.
        initListener();
    }

    private void initListener() {
        // Opens the 京里程 page in the web activity
        variable.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web activity gets its title and URL as extras, and the analytics event is
                // logged before it starts.
                Intent intent = new Intent(variable.mContext, ActivityWeb.class);
                intent.putExtra("item_title", "京里程回饋");
                AppApplication.logEvent("個人專區MyPage", "京里程", "個人專區MyPage_京里程");
                intent.putExtra("item_url", variable.mContext.getString(R.string.MyPage));
                variable.mContext.startActivity(intent);
            }
        });
    }

    void setNT(int NT){
        BigDecimal nt = new BigDecimal(String.format(String.valueOf(NT)));
        variable.nt.setText("本年累積消費 $ " + AppUtils.parseNumber(",###,###",nt));
        variable.arrow.setVisibility(View.GONE);
        variable.ntLayout.setVisibility(View.VISIBLE);

        // NT is shown as a share of 150000 times 100, so 75000 gives 50 and exactly 150000 gives
        // 100; anything above 150000 is set to 360 instead.
        float percent = 0;
        if (NT > 150000) { // above 150,000
            percent = 360f;
        } else {
            percent = ((float) NT / (float) 150000) * 100;
        }
        variable.mProgressView.setPercent(percent);
        variable.level.setText("京里程");
    }


    /**
     * Field holder shared by reference with LayoutLevelView, so both classes see the same widgets.
     */
    class ClassVariable {
        Context mContext;
        View arrow;
        SharedPreferences mPrefs;
        LevelView mLevelView;
        ColorfulRingProgressView mProgressView;
        LinearLayout ntLayout;
        TextView nt;
        RelativeLayout textLayout;
        GifImageView imageView;
        TextView level;
        RelativeLayout btnLayout;
    }
}
