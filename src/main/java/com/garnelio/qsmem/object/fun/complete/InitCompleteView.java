/*
 * Runs the redemption-success screen. init fills the shared ClassVariable through
 * LayoutCompleteView, wires the two buttons and logs the success view, and setItemData then writes
 * the redeemed item's details into the text views. Both buttons restart ActivityMain in a cleared
 * task, open a follow-up screen on top of it and finish the current screen, so the hosting Context
 * must be an Activity.
 */
package com.garnelio.qsmem.object.fun.complete;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFolder;
import com.garnelio.qsmem.activity.ActivityFun;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.activity.ActivityRecord;
import com.garnelio.qsmem.domain.ItemFunComplete;

public class InitCompleteView
{
    private ClassVariable variable;

    private LayoutCompleteView layout;

    void init(Context context, CompleteView completeView)
    {
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mCompleteView = completeView;
        variable.mPrefs = variable.mContext.getSharedPreferences(
                SetResolution.UserData, context.MODE_PRIVATE);
        variable.items = variable.mContext.getResources().getStringArray(R.array.fun_complete_items);

        // initListener reads goFolderB and continueB from variable, so setView must run first to
        // create them.
        layout = new LayoutCompleteView();
        layout.setView(variable);
        initListener();

        // Logged once per view construction, before any data is bound.
        AppApplication.sandView("食裝趣遊_兌換詳情頁_確定兌換_兌換成功");
        AppApplication.logEvent("點數兌換", "單則兌換", "食裝趣遊_兌換詳情頁_確定兌換_兌換成功");
    }

    private void initListener()
    {
        variable.goFolderB.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                AppApplication.sandView("食裝趣遊_兌換詳情頁_確定兌換_兌換成功_開啟優惠券夾");
                AppApplication.logEvent("點數兌換", "單則兌換", "食裝趣遊_兌換詳情頁_確定兌換_兌換成功_開啟優惠券夾");

                Intent changePage = new Intent(variable.mContext, ActivityMain.class);
                // CLEAR_TASK together with NEW_TASK discards the existing back stack, leaving
                // ActivityMain as the root under the screen started next.
                changePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                changePage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                variable.mContext.startActivity(changePage);

                Intent intent;
                // itemFC is set only by setItemData, so that must have run before this click. The
                // ticket type picks the folder tab, e.g. "12" opens tab 0 and "21" tab 1; any
                // other type opens ActivityRecord at tab 0.
                switch (variable.itemFC.bonus_info.ticket_type)
                {
                    case "11":
                        intent = new Intent(variable.mContext, ActivityFolder.class);
                        intent.putExtra("tag_type", 2);
                        break;

                    case "12":
                        intent = new Intent(variable.mContext, ActivityFolder.class);
                        intent.putExtra("tag_type", 0);
                        break;

                    case "13":
                        intent = new Intent(variable.mContext, ActivityFolder.class);
                        intent.putExtra("tag_type", 3);
                        break;

                    case "21":
                        intent = new Intent(variable.mContext, ActivityFolder.class);
                        intent.putExtra("tag_type", 1);
                        break;

                    default:
                        intent = new Intent(variable.mContext, ActivityRecord.class);
                        intent.putExtra("tag_type", 0);
                        break;
                }

                variable.mContext.startActivity(intent);

                ((Activity) variable.mContext).finish();
            }
        });

        variable.continueB.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                AppApplication.sandView("食裝趣遊_兌換詳情頁_確定兌換_兌換成功_繼續兌換");
                AppApplication.logEvent("點數兌換", "單則兌換", "食裝趣遊_兌換詳情頁_確定兌換_兌換成功_繼續兌換");

                Intent changePage = new Intent(variable.mContext, ActivityMain.class);
                changePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                changePage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                variable.mContext.startActivity(changePage);

                // ActivityFun is started after ActivityMain so it sits on top of the new main
                // screen.
                Intent intent = new Intent(variable.mContext, ActivityFun.class);
                variable.mContext.startActivity(intent);

                ((Activity) variable.mContext).finish();
            }
        });
    }

    /**
     * Appends unit suffixes to the numbers, e.g. a redeem_count of 2 shows as "2份" and a
     * redeem_point of 300 as "300點", and the dates show as "start - end".
     */
    void setItemData(ItemFunComplete item)
    {
        variable.itemFC = item;
        variable.name.setText(item.bonus_info.title);
        variable.redeem_count.setText(item.bonus_info.redeem_count + "份");
        variable.exc_date.setText(item.bonus_info.exc_start_date
                + " - " + item.bonus_info.exc_end_date);
        variable.use_mothed.setText(variable.mContext.getString(R.string.fun_complete_ps));
        variable.redeem_point.setText(item.bonus_info.redeem_point + "點");
        variable.total_points.setText(item.total_points + "點");
    }

    /**
     * Holds the context, the widgets created by LayoutCompleteView and the item stored by
     * setItemData, for use by the click handlers.
     */
    class ClassVariable
    {
        Context         mContext;
        String[]        items;

        CompleteView    mCompleteView;
        SharedPreferences mPrefs;

        ItemFunComplete itemFC;

        LinearLayout    content;
        TextView        name;
        TextView        redeem_count;
        TextView        exc_date;
        TextView        use_mothed;
        TextView        redeem_point;
        TextView        total_points;

        Button          goFolderB;
        Button          continueB;
    }
}
