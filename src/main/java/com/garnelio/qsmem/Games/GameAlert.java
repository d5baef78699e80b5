package com.garnelio.qsmem.Games;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelio.qsmem.R;

/**
 * 遊戲提示視窗: a dialog-like screen with the "title" and "msg" extras and one 確認 button that
 * just closes it. Started with startActivity, so nothing is returned.
 * The panel builder below is shared by GameAlertBack, GameAlertCat and GameAlertCheck.
 */
public class GameAlert extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.dialogStyle);
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);

        Bundle b = getIntent().getExtras();
        String title = b == null ? "" : b.getString("title", "");
        String msg = b == null ? "" : b.getString("msg", "");

        setContentView(buildPanel(this, null, title, msg, null, null, "確認", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
    }

    private static int dp(Activity activity, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                activity.getResources().getDisplayMetrics());
    }

    /**
     * 建立提示框: optional image on top, title, message, then one or two buttons (the left one only
     * when leftText is not null). The panel is 80% of the screen width.
     */
    static View buildPanel(Activity activity, ImageView image, String title, String msg,
                           String leftText, View.OnClickListener leftListener,
                           String rightText, View.OnClickListener rightListener) {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setPadding(dp(activity, 20), dp(activity, 20), dp(activity, 20), dp(activity, 16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(activity, 12));
        panel.setBackground(bg);
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f);
        panel.setMinimumWidth(width);

        if (image != null) {
            LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(dp(activity, 120), dp(activity, 120));
            lpImg.bottomMargin = dp(activity, 8);
            panel.addView(image, lpImg);
        }

        TextView txtTitle = new TextView(activity);
        txtTitle.setText(title);
        txtTitle.setTextColor(Color.parseColor("#404040"));
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
        txtTitle.setGravity(Gravity.CENTER);
        panel.addView(txtTitle, new LinearLayout.LayoutParams(width - dp(activity, 40),
                LinearLayout.LayoutParams.WRAP_CONTENT));

        if (msg != null && msg.length() > 0) {
            TextView txtMsg = new TextView(activity);
            txtMsg.setText(msg);
            txtMsg.setTextColor(Color.parseColor("#666666"));
            txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            txtMsg.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lpMsg = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpMsg.topMargin = dp(activity, 12);
            panel.addView(txtMsg, lpMsg);
        }

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lpButtons = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpButtons.topMargin = dp(activity, 20);
        panel.addView(buttons, lpButtons);

        if (leftText != null) {
            buttons.addView(makeButton(activity, leftText, Color.parseColor("#BBBBBB"), leftListener));
        }
        buttons.addView(makeButton(activity, rightText, Color.parseColor("#BED900"), rightListener));

        // Centred on a full-size transparent root, so the dialog theme's dim shows round it.
        LinearLayout root = new LinearLayout(activity);
        root.setGravity(Gravity.CENTER);
        root.addView(panel, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private static Button makeButton(Activity activity, String text, int color, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(dp(activity, 20));
        button.setBackground(bg);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(activity, 40), 1f);
        lp.leftMargin = dp(activity, 6);
        lp.rightMargin = dp(activity, 6);
        button.setLayoutParams(lp);
        return button;
    }
}
