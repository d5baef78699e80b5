/*
 * Runs the exchange-complete screen. init loads the resolution preferences and row labels, has
 * LayoutCompleteView build the views into the shared ClassVariable, wires the two buttons and logs
 * an analytics event. setItemData later fills the value text views from an ItemGiftExchange. The
 * first button's handler reads that same item, so setItemData must be called before that button is
 * pressed. Both buttons restart the task at ActivityMain and may open a further screen on top,
 * finishing the hosting Activity when they do.
 */
package com.garnelio.qsmem.object.preferential.coupon.complete;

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
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.activity.ActivityRecord;
import com.garnelio.qsmem.domain.ItemGiftExchange;

public class InitCompleteView {

    private ClassVariable variable;
    private LayoutCompleteView layout;

    void init(Context mContext, CompleteView mCompleteView) {

        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mCompleteView = mCompleteView;

        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        variable.items = variable.mContext.getResources().getStringArray(R.array.complete_items);

        layout = new LayoutCompleteView();
        layout.setView(variable);

        // Must follow setView, which creates the buttons this attaches to.
        initListener();

        AppApplication.logEvent("消費記錄", "優惠兌換", "消費記錄_優惠兌換_兌換流程_挑選兌換發票_兌換_兌換成功");
    }

    private void initListener() {

        variable.goFolderB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // CLEAR_TASK together with NEW_TASK clears the existing task so ActivityMain
                // becomes its root before the next screen is started.
                Intent iMain = new Intent(variable.mContext, ActivityMain.class);
                iMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                iMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                variable.mContext.startActivity(iMain);

                Intent pActivity;
                // With an empty gift list only ActivityMain is started and the current Activity is
                // not finished. Otherwise the first gift's ticket_type picks the screen: 12, 21,
                // 11 and 13 open ActivityFolder with tag_type 0 to 3, and anything else opens
                // ActivityRecord with tag_type 0.
                if (variable.itemGE.gift_info_list.size() > 0) {

                    switch (variable.itemGE.gift_info_list.get(0).ticket_type) {
                        case "12":
                            pActivity = new Intent(variable.mContext, ActivityFolder.class);
                            pActivity.putExtra("tag_type", 0);
                            break;

                        case "21":
                            pActivity = new Intent(variable.mContext, ActivityFolder.class);
                            pActivity.putExtra("tag_type", 1);
                            break;

                        case "11":
                            pActivity = new Intent(variable.mContext, ActivityFolder.class);
                            pActivity.putExtra("tag_type", 2);
                            break;

                        case "13":
                            pActivity = new Intent(variable.mContext, ActivityFolder.class);
                            pActivity.putExtra("tag_type", 3);
                            break;

                        default:
                            pActivity = new Intent(variable.mContext, ActivityRecord.class);
                            pActivity.putExtra("tag_type", 0);
                            break;
                    }

                    // The context must be an Activity, since it is cast in order to finish it.
                    variable.mContext.startActivity(pActivity);
                    ((Activity) variable.mContext).finish();
                }
            }
        });

        variable.continueB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iMain = new Intent(variable.mContext, ActivityMain.class);
                iMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                iMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                variable.mContext.startActivity(iMain);

                // Opens ActivityPreferential on tab 1 above the fresh ActivityMain.
                Intent iPrefer = new Intent(variable.mContext, ActivityPreferential.class);
                iPrefer.putExtra("tag_type", 1);
                variable.mContext.startActivity(iPrefer);
                ((Activity) variable.mContext).finish();
            }
        });

    }

    void setItemData(ItemGiftExchange item) {
        variable.itemGE = item;

        // Category 0 and category 1 each set the category label and the matching note; any other
        // value leaves both views unchanged.
        if ("0".equals(variable.itemGE.category)) {
            variable.category.setText("滿額贈");
            variable.psText.setText(R.string.complete_ps2);
        }
        if ("1".equals(variable.itemGE.category)) {
            variable.category.setText("回門禮");
            variable.psText.setText(R.string.complete_ps);
        }

        String totalSum = variable.mContext.getString(R.string.consumption_unit);
        String exchange_amount = variable.itemGE.exchange_amount;
        // Falls back to the first gift's amount when the item has none. For example, a null item
        // amount and a first gift of 500 shows 500 in the consumption_unit format. gift_info_list
        // is only read in this case.
        if (exchange_amount==null && variable.itemGE.gift_info_list.size()>0){
            exchange_amount = variable.itemGE.gift_info_list.get(0).exchange_amount;
        }
        variable.totleSum.setText(String.format(totalSum, exchange_amount));

        variable.show_title.setText(variable.itemGE.show_title);

        String count = variable.mContext.getString(R.string.count_unit);
        variable.exchange_number.setText(String.format(count, variable.itemGE.exchange_number));

        variable.show_content.setText(variable.itemGE.show_content);
    }

    class ClassVariable {

        CompleteView mCompleteView;

        Context mContext;

        SharedPreferences mPrefs;

        /**
         * The value views below are created by LayoutCompleteView from rows 0 to 4 of items, so
         * items needs at least five entries or setItemData meets null views.
         */
        LinearLayout content;
        String[] items;
        ItemGiftExchange itemGE;


        //items
        TextView psText, category, totleSum, show_title, exchange_number, show_content;

        Button goFolderB, continueB;

    }

}
