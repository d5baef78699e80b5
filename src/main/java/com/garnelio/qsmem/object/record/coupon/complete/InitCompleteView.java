/*
 * Drives the screen shown after a gift exchange succeeds. init loads preferences and labels into a
 * shared ClassVariable, has LayoutCompleteView build the views and fill its view fields, then
 * wires the two buttons and logs an event. setItemData must run after init and before a button
 * press, since it fills the text fields and stores the record the folder button reads. Both
 * buttons restart the task at the main activity, open a follow-up screen on top of it and finish
 * the current activity.
 */
package com.garnelio.qsmem.object.record.coupon.complete;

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

    private LayoutCompleteView layout;
    private ClassVariable variable;

    /**
     * Shared between InitCompleteView and LayoutCompleteView; the view fields stay null until
     * LayoutCompleteView.setView creates them.
     */
    class ClassVariable{
        String[] items;
        TextView category, totleSum, show_title, exchange_number, show_content, psText;
        LinearLayout content;
        ItemGiftExchange itemGE;
        CompleteView mCompleteView;
        Button continueB, goFolderB;
        Context mContext;
        SharedPreferences mPrefs;
    }

    void init(Context context, CompleteView completeView){
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mCompleteView = completeView;
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        variable.items = variable.mContext.getResources().getStringArray(R.array.complete_items);
        layout = new LayoutCompleteView();
        // setView must come before initListener, because it creates the buttons that initListener
        // attaches to.
        layout.setView(variable);

        initListener();

        AppApplication.logEvent("消費記錄", "優惠兌換", "消費記錄_優惠兌換_兌換流程_挑選兌換發票_兌換_兌換成功");
    }

    private void initListener() {
        variable.goFolderB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(variable.mContext, ActivityMain.class);

                // CLEAR_TASK together with NEW_TASK starts the main activity in a fresh task,
                // removing the screens already in it.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                variable.mContext.startActivity(intent1);

                // With no gifts in the list, only the main activity is started and this screen is
                // not finished.
                if (variable.itemGE.gift_info_list.size() > 0){
                    Intent intent;
                    // The first gift's ticket type picks the destination: 11, 12, 13 and 21 open
                    // ActivityFolder with tag_type 2, 0, 3 and 1; any other value opens
                    // ActivityRecord with tag_type 0.
                    switch (variable.itemGE.gift_info_list.get(0).ticket_type){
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

                    // Started after the main activity so it lands on top of it; the cast requires
                    // the context to be an Activity.
                    variable.mContext.startActivity(intent);
                    ((Activity)variable.mContext).finish();
                }
            }
        });

        variable.continueB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(variable.mContext, ActivityMain.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                variable.mContext.startActivity(intent1);

                // Opens ActivityPreferential with tag_type 1 on top of the fresh main activity.
                Intent intent = new Intent(variable.mContext, ActivityPreferential.class);
                intent.putExtra("tag_type", 1);
                variable.mContext.startActivity(intent);
                ((Activity)variable.mContext).finish();
            }
        });
    }

    void setItemData(ItemGiftExchange itemGE){
        variable.itemGE = itemGE;

        // Categories "0" and "1" each set a label and a note; any other value leaves both
        // unchanged.
        if ("0".equals(variable.itemGE.category)){
            variable.category.setText("滿額贈");
            variable.psText.setText(R.string.complete_ps2);
        }
        if ("1".equals(variable.itemGE.category)){
            variable.category.setText("回門禮");
            variable.psText.setText(R.string.complete_ps);
        }

        String consumption_unit = variable.mContext.getString(R.string.consumption_unit);
        String gift_exchange_amount = variable.itemGE.exchange_amount;
        // Falls back to the first gift's exchange amount when the record has none; with no gifts
        // the value stays null and is passed to the format as is.
        if (gift_exchange_amount == null && variable.itemGE.gift_info_list.size() > 0) {
            gift_exchange_amount = variable.itemGE.gift_info_list.get(0).exchange_amount;
        }
        variable.totleSum.setText(String.format(consumption_unit,gift_exchange_amount));


        variable.show_title.setText(variable.itemGE.show_title);

        String count_unit = variable.mContext.getString(R.string.count_unit);
        variable.exchange_number.setText(String.format(count_unit,variable.itemGE.exchange_number));

        variable.show_content.setText(variable.itemGE.show_content);
    }
}
