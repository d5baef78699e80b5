/*
 * Builds and drives a five-slot tab bar inside a TabView and turns a tab choice into an activity
 * launch. init creates the shared ClassVariable holder, has LayoutTabView fill it with one tagged,
 * clickable ImageView per icon, highlights slot 2, then registers its own select listener. A click
 * passes the slot's tag to the registered listener, and the highlight moves only if that listener
 * returns true. onResume launches an activity chosen by pageType.
 */
package com.garnelio.qsmem.object.tab;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityFolder;
import com.garnelio.qsmem.activity.ActivityFun;
import com.garnelio.qsmem.activity.ActivityMain;
import com.garnelio.qsmem.activity.ActivityPreferential;
import com.garnelio.qsmem.activity.ActivityRecord;

import java.util.ArrayList;
import java.util.List;

public class InitTabView {
    private LayoutTabView layout;
    private OnItemSelectListener selectListener;
    private ClassVariable variable;
    /**
     * pageType picks the activity setFragment starts and is assigned only here and in setFragment;
     * tagType is never assigned, so it stays 0.
     */
    private int pageType = 2, tagType;

    /**
     * Maps pageType 0 to 4 to an activity launch through the shared context, and any other value
     * launches nothing. With the initial pageType of 2 this starts ActivityMain.
     */
    private void setFragment() {
        Intent intentTitle;
        String title;
        switch (pageType){
            case 0:
                intentTitle = new Intent(variable.mContext, ActivityRecord.class);
                intentTitle.putExtra("tag_type", tagType);
                variable.mContext.startActivity(intentTitle);
                break;

            case 1:
                intentTitle = new Intent(variable.mContext, ActivityFolder.class);
                intentTitle.putExtra("tag_type", 2);
                variable.mContext.startActivity(intentTitle);
                break;

            case 2:
                intentTitle = new Intent(variable.mContext, ActivityMain.class);
                variable.mContext.startActivity(intentTitle);
                break;

            case 3:
                intentTitle = new Intent(variable.mContext, ActivityFun.class);
                variable.mContext.startActivity(intentTitle);
                break;

            case 4:
                // 優惠兌換
                title = "首頁_優惠兌換";
                AppApplication.sandView(title);
                intentTitle = new Intent(variable.mContext, ActivityPreferential.class);
                intentTitle.putExtra("tag_type", 1);
                variable.mContext.startActivity(intentTitle);
                break;
        }
        // Whatever was launched, pageType ends as 2, so the next onResume starts ActivityMain
        // again.
        if(pageType != 2){
            pageType = 2;
        }
    }

    /**
     * Called from TabView.onResume, so each resume of the host view's owner starts an activity.
     */
    void onResume() {
        setFragment();
    }

    /**
     * Registers through TabView.setOnItemSelectListener, which stores the listener in this
     * object's selectListener; a later external call to that method replaces this one.
     */
    private void initListener() {
        variable.mTabView.setOnItemSelectListener(new OnItemSelectListener() {

            @Override
            public boolean onSelect(int position) {
                Intent intentTitle;
                String title;
                // Each position 0 to 4 starts its activity and returns false, so the click handler
                // keeps the current highlight; only a position outside 0 to 4 reaches the final
                // return true.
                switch (position) {
                    case 0:
                        intentTitle = new Intent(variable.mContext, ActivityRecord.class);
                        variable.mContext.startActivity(intentTitle);
                        return false;

                    case 1:
                        intentTitle = new Intent(variable.mContext, ActivityFolder.class);
                        intentTitle.putExtra("tag_type", 2);
                        variable.mContext.startActivity(intentTitle);
                        return false;

                    case 2:
                        intentTitle = new Intent(variable.mContext, ActivityMain.class);
                        variable.mContext.startActivity(intentTitle);
                        return false;

                    case 3:
                        intentTitle = new Intent(variable.mContext, ActivityFun.class);
                        variable.mContext.startActivity(intentTitle);
                        return false;
                    case 4:
                        // 優惠兌換
                        title = "首頁_優惠兌換";
                        AppApplication.sandView(title);
                        intentTitle = new Intent(variable.mContext, ActivityPreferential.class);
                        intentTitle.putExtra("tag_type", 1);
                        variable.mContext.startActivity(intentTitle);
                        return false;
                }
                return true;
            }
        });

    }

    /**
     * The return value tells the click handler whether to move the highlight to the clicked slot:
     * true moves it, false keeps the current one.
     */
    public interface OnItemSelectListener {
        boolean onSelect(int position);
    }

    /**
     * Order matters: the layout must fill listImage before setPosition and the highlight call
     * index into it, and the listener is installed last.
     */
    void init(Context context, TabView view) {
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mTabView = view;

        layout = new LayoutTabView();
        layout.setView(variable);

        // With -1 this only resets the current slot (intPosition 2) to its plain icon; the next
        // statement then gives that slot its pressed icon, so slot 2 starts highlighted.
        setPosition(-1);
        variable
                .listImage
                .get(variable.intPosition)
                .setImageResource(variable.icons_p[variable.intPosition]);


        initListener();

    }

    void setOnItemSelectListener(OnItemSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Swaps the highlight: the old slot gets its icons entry, then intPosition becomes position
     * and that slot gets its icons_p entry. position must index listImage, 0 to 4; for example
     * setPosition(4) with intPosition 2 unhighlights slot 2 and highlights slot 4. -1 only
     * unhighlights the current slot and leaves intPosition unchanged.
     */
    void setPosition(int position) {
        if (position == -1) {
            variable
                    .listImage
                    .get(variable.intPosition)
                    .setImageResource(variable.icons[variable.intPosition]);

            return;
        }
        variable
                .listImage
                .get(variable.intPosition)
                .setImageResource(variable.icons[variable.intPosition]);

        variable.intPosition = position;


        variable
                .listImage.get(variable.intPosition)
                .setImageResource(variable.icons_p[variable.intPosition]);

    }

    /**
     * State shared between InitTabView and LayoutTabView: the context, the view, the slot images
     * and the highlight index.
     */
    class ClassVariable {
        Context mContext;
        TabView mTabView;

        /**
         * Index of the highlighted slot; listImage, icons and icons_p are all indexed by the same
         * slot number.
         */
        int intPosition = 2;
        List<ImageView> listImage = new ArrayList<ImageView>();

        /**
         * Plain icons; icons_p holds the highlighted version of each slot at the same index, and
         * the length of icons sets how many slots LayoutTabView builds.
         */
        int[] icons = {
                R.drawable.toolbar_01, R.drawable.toolbar_02,
                R.drawable.toolbar_03, R.drawable.toolbar_04,
                R.drawable.toolbar_05
        };

        int[] icons_p = {
                R.drawable.toolbar_01_p, R.drawable.toolbar_02_p,
                R.drawable.toolbar_03_p, R.drawable.toolbar_04_p,
                R.drawable.toolbar_05_p
        };

        /**
         * One listener shared by every slot; the slot's tag holds its index as an Integer, which
         * the cast unboxes. Clicks do nothing while no select listener is registered.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectListener != null) {
                    if (selectListener.onSelect((int) view.getTag())) {
                        listImage
                                .get(intPosition)
                                .setImageResource(icons[intPosition]);

                        intPosition = (int) view.getTag();
                        listImage
                                .get(intPosition)
                                .setImageResource(icons_p[intPosition]);

                    }
                }
            }
        };

    }
}
