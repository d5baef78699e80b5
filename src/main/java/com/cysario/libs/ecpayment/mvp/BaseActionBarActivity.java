/*
 * Installs the layout's toolbar as the support action bar, swaps its title for a centered custom
 * view, and sends clicks on the back area to an EventActoinBar callback, or to finish() when none
 * is given. initToolBar must run once the content view contains R.id.toolbar. It must also run
 * before setupActionBarTitle, which writes into the TextView that initToolBar looks up.
 */
package com.cysario.libs.ecpayment.mvp;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cysario.libs.ecpayment.R;

/**
 * 需要 action bar 的 Base
 *
 */
public class BaseActionBarActivity extends AppCompatActivity {

    /**
     * 點選左上角事件
     */
    EventActoinBar mEventCB;
    /**
     * Action bar title TextView
     */
    TextView textviewTitle;

    /**
     * Initial tool bar
     * @param callback callbackEvent onclick back button.
     */
    public void initToolBar(EventActoinBar callback){
        mEventCB = callback;

        // init toolbar & custom title view
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Inflated without a parent so the ActionBar.LayoutParams below size it: content width,
        // full bar height, centered.
        final View customView  = getLayoutInflater().inflate(R.layout.action_bar_layout,null);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        textviewTitle = (TextView) customView.findViewById(R.id.main_title);

        ActionBar actBar = getSupportActionBar();
        actBar.setCustomView(customView, params);
        actBar.setDisplayShowCustomEnabled(true);
        // Hides the up arrow and clears the default title so that only the custom view shows.
        actBar.setDisplayHomeAsUpEnabled(false);
        actBar.setTitle("");


        mEventCB = callback;

        Toolbar toolBar = toolbar;
        toolBar.findViewById(R.id.llback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a callback the back area simply closes the activity.
                if (mEventCB != null){
                    mEventCB.OnClickBack();
                }
                else {
                    finish();
                }
            }
        });
    }

    /**
     * Setup Action barTitle
     * @param name action bar title name.
     */
    public ActionBar setupActionBarTitle(String name){
        textviewTitle.setText(name);
        return getSupportActionBar();
    }



    /**
     * 左上角事件
     */
    public interface EventActoinBar{
        void OnClickBack();
    }
}
