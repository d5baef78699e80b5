/*
 * Builds the white, scrollable completion screen in code inside vars.mCompleteView. setView pads
 * the container and nests a ScrollView and a vertical vars.content. It then appends, in order, a
 * title block with a check icon and heading, a green divider, one label row per entry of
 * vars.items, a gray note and a centred pair of buttons. Most sizes and margins are design numbers
 * multiplied by the RateX float read from vars.mPrefs, so the layout scales with that stored rate.
 * The class keeps no state of its own; it writes the created widgets back into the shared
 * ClassVariable, where other code can set their text and attach listeners after setView returns.
 */
package com.garnelio.qsmem.object.fun.complete;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutCompleteView {
    
    /**
     * Needs vars.mCompleteView, vars.mContext, vars.mPrefs and vars.items to be set beforehand.
     * Each helper below appends to vars.content, so the order of the calls is the top-to-bottom
     * order on screen.
     */
    void setView(InitCompleteView.ClassVariable vars) {
        
        // The outer border is a fixed 15 dp on all four sides from Utils.convertDpToPixel, unlike
        // the RateX scaling used for the inner views.
        vars.mCompleteView.setPadding(Utils.convertDpToPixel(15F, vars.mContext), Utils.convertDpToPixel(15F, vars.mContext),
                Utils.convertDpToPixel(15F, vars.mContext), Utils.convertDpToPixel(15F, vars.mContext) );
        
        ScrollView scrollView = new ScrollView(vars.mContext);
        vars.mCompleteView.addView(scrollView);
        // vars.content is created here and must exist before any helper runs, because each of them
        // adds to it. A ScrollView holds only one direct child, so every row goes into this
        // vertical layout.
        vars.content = new LinearLayout(vars.mContext);
        scrollView.addView(vars.content);
        vars.content.setBackgroundColor(Color.WHITE);
        vars.content.setOrientation(LinearLayout.VERTICAL);
        
        //結果標題畫面
        setTitleView(vars);
        //分隔線
        setLineView(vars);
        //結果內容畫面
        setContentView(vars);
        //敘述畫面
        TextView ps = new TextView(vars.mContext);
        LinearLayout.LayoutParams psParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are design units times RateX, truncated by the int cast. With RateX 1.5, left
        // and right become 15 and top is 23 × 1.5 = 34.5 → 34. If RateX was never stored, getFloat
        // returns 0 and every scaled size here is 0.
        psParams.setMargins((int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 10),
                (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 23),
                (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 10), 0);
        vars.content.addView(ps, psParams);
        ps.setText(R.string.fun_complete_ps);
        // Text sizes use sp units, so they follow the system font scale and not RateX.
        ps.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ps.setTextColor(ContextCompat.getColor(vars.mContext, R.color.gray));
        //按鈕排版
        setButtonLayouat(vars);

    }

    /**
     * Lays out two equal buttons side by side in a horizontal row centred by gravity. The first
     * button's 3-unit right margin and the second's 3-unit left margin leave a 6-unit gap between
     * them. Both buttons are stored in vars so that their click handling can be attached
     * elsewhere.
     */
    private void setButtonLayouat(InitCompleteView.ClassVariable vars) {

        LinearLayout buttonLayout = new LinearLayout(vars.mContext);
        LinearLayout.LayoutParams buttonLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(
                0,
                (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 37),
                0,
                (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 35));
        vars.content.addView(buttonLayout, buttonLayoutParams);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);

        //返回資料夾按鈕
        vars.goFolderB = new Button(vars.mContext);
        // Each button is 120 × 38 design units, so with RateX 2 it is 240 × 76 pixels.
        LinearLayout.LayoutParams goFolderBParams = new LinearLayout.LayoutParams(
                (int) (vars.mPrefs.getFloat(SetResolution.RateX, 0) * 120),
                (int) (vars.mPrefs.getFloat(SetResolution.RateX, 0) * 38));
        goFolderBParams.setMargins(
                0,
                0,
                (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 3),
                0);
        buttonLayout.addView(vars.goFolderB, goFolderBParams);
        vars.goFolderB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        vars.goFolderB.setTextColor(ContextCompat.getColor(vars.mContext, R.color.black));
        vars.goFolderB.setText(R.string.complete_go_folder);
        vars.goFolderB.setBackgroundResource(R.drawable.bg_button_gray);

        //繼續兌換按鈕
        vars.continueB =  new Button(vars.mContext);
        LinearLayout.LayoutParams continueBParams =
                new LinearLayout.LayoutParams(
                        (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 120),
                        (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 38));
        continueBParams.setMargins(
                (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 3),
                0,
                0,
                0);
        buttonLayout.addView(vars.continueB, continueBParams);
        vars.continueB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        vars.continueB.setTextColor(ContextCompat.getColor(vars.mContext, R.color.black));
        vars.continueB.setText(R.string.complete_continue);
        vars.continueB.setBackgroundResource(R.drawable.bg_button_gray);
    }


    /**
     * Appends one row per entry of vars.items to vars.content in array order. An empty items array
     * adds no rows.
     */
    private void setContentView(InitCompleteView.ClassVariable vars) {

        LinearLayout myDataLayout = new LinearLayout(vars.mContext);
        LinearLayout.LayoutParams myDataLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vars.content.addView(myDataLayout, myDataLayoutParams);
        myDataLayout.setOrientation(LinearLayout.VERTICAL);

        for(int i=0; i<vars.items.length; i++){
            vars.content.addView(setItemView(vars, i));
        }
    }

    /**
     * Builds one horizontal row: a label from vars.items[i] followed by a full-width colon. For
     * indices 0 to 5 only, it also adds an empty value TextView and saves it into the matching
     * vars field (0 name, 1 redeem_count, 2 exc_date, 3 use_mothed, 4 redeem_point, 5
     * total_points) so its text can be set later. An index of 6 or more gets the label alone. The
     * row carries its own layout params, so the addView call in setContentView keeps its 10-unit
     * side and top margins.
     */
    private View setItemView(InitCompleteView.ClassVariable vars, int i) {

        LinearLayout details = new LinearLayout(vars.mContext);
        LinearLayout.LayoutParams detailsParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        detailsParams.setMargins(
                (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 10),
                (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 10),
                (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 10),
                0);
        details.setLayoutParams(detailsParams);
        details.setOrientation(LinearLayout.HORIZONTAL);

        TextView field = new TextView(vars.mContext);
        LinearLayout.LayoutParams fieldParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        details.addView(field, fieldParams);
        field.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        field.setTextColor(ContextCompat.getColor(vars.mContext, R.color.black));
        field.setText(vars.items[i] + "：");

        if (i == 0) {
            vars.name = new TextView(vars.mContext);
            LinearLayout.LayoutParams dataParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            details.addView(vars.name, dataParams);
            vars.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            vars.name.setTextColor(ContextCompat.getColor(vars.mContext, R.color.black));
        }

        if (i == 1) {
            vars.redeem_count = new TextView(vars.mContext);
            LinearLayout.LayoutParams dataParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            details.addView(vars.redeem_count, dataParams);
            vars.redeem_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            vars.redeem_count.setTextColor(ContextCompat.getColor(vars.mContext, R.color.black));
        }

        if (i == 2) {
            vars.exc_date = new TextView(vars.mContext);
            LinearLayout.LayoutParams dataParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            details.addView(vars.exc_date, dataParams);
            vars.exc_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            vars.exc_date.setTextColor(ContextCompat.getColor(vars.mContext, R.color.black));
        }

        if (i == 3) {
            vars.use_mothed = new TextView(vars.mContext);
            LinearLayout.LayoutParams dataParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            details.addView(vars.use_mothed, dataParams);
            vars.use_mothed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            vars.use_mothed.setTextColor(ContextCompat.getColor(vars.mContext, R.color.black));
        }

        if (i == 4) {
            vars.redeem_point = new TextView(vars.mContext);
            LinearLayout.LayoutParams dataParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            details.addView(vars.redeem_point, dataParams);
            vars.redeem_point.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            vars.redeem_point.setTextColor(ContextCompat.getColor(vars.mContext, R.color.black));
        }

        if (i == 5) {
            vars.total_points = new TextView(vars.mContext);
            LinearLayout.LayoutParams dataParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            details.addView(vars.total_points, dataParams);
            vars.total_points.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            vars.total_points.setTextColor(ContextCompat.getColor(vars.mContext, R.color.black));
        }

        return details;
    }

    /**
     * The divider is a plain View with a green background: full width, 2 dp tall via
     * convertDpToPixel, with RateX-scaled margins of 10 at the sides and 18 above.
     */
    private void setLineView(InitCompleteView.ClassVariable vars) {
        View view = new View(vars.mContext);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.convertDpToPixel(2, vars.mContext));
        viewParams.setMargins(
                (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 10),
                (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 18),
                (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 10),
                0);
        vars.content.addView(view, viewParams);
        view.setBackgroundColor(ContextCompat.getColor(vars.mContext, R.color.green));
    }

    /**
     * The title block is a vertical layout centred horizontally. It holds a 50 × 50 design-unit
     * check icon 10 units from the top, then a full-width 28 sp heading 15 units below the icon.
     * The heading's text is centred by its own gravity because it spans the whole width.
     */
    private void setTitleView(InitCompleteView.ClassVariable vars) {

        LinearLayout titleLayout = new LinearLayout(vars.mContext);
        LinearLayout.LayoutParams titleLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vars.content.addView(titleLayout, titleLayoutParams);
        titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        titleLayout.setOrientation(LinearLayout.VERTICAL);

        //完成兌換打勾的icon
        View iconV = new View(vars.mContext);
        LinearLayout.LayoutParams iconVParams =
                new LinearLayout.LayoutParams(
                        (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 50),
                        (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 50));
        iconVParams.setMargins(
                0,
                (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 10),
                0,
                0);
        titleLayout.addView(iconV, iconVParams);
        iconV.setBackgroundResource(R.mipmap.icon_confirm_check);

        //完成兌換文字
        TextView completeTV = new TextView(vars.mContext);
        LinearLayout.LayoutParams completeTVParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        completeTVParams.setMargins(
                0,
                (int)(vars.mPrefs.getFloat(SetResolution.RateX,0) * 15),
                0,
                0);
        titleLayout.addView(completeTV, completeTVParams);
        completeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        completeTV.setGravity(Gravity.CENTER);
        completeTV.setText(R.string.complete_text);
        completeTV.setTextColor(ContextCompat.getColor(vars.mContext, R.color.black));
    }
}
