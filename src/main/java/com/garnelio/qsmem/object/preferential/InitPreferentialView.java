/*
 * Builds a tag bar and a content container inside a PreferentialView, and swaps the fragment shown
 * in that container whenever a tag is selected. init creates the shared ClassVariable holder and
 * has LayoutPreferentialView fill it with the TagView and the container. It then attaches the
 * selection listener. Because the listener reads receiveType and code only when a tag is picked,
 * setters called after init still reach the fragment built for tag 4. setTagType depends on init
 * having created the TagView.
 */
package com.garnelio.qsmem.object.preferential;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.fragment.CouponFragment;
import com.garnelio.qsmem.fragment.GameFragment;
import com.garnelio.qsmem.fragment.PreferentialFragment;
import com.garnelio.qsmem.fragment.ScreenFragment;
import com.garnelio.qsmem.fragment.WalkEntranceFragment;
import com.garnelio.qsmem.object.preferential.tag.TagView;

/**
 * Used to initialize the TagView and its content container
 */
public class InitPreferentialView {
    /**
     * Holder shared with LayoutPreferentialView, which assigns mTagView. receiveType and code keep
     * their defaults of 0 and null until the setters run.
     */
    class ClassVariable {
        Context mContext;
        PreferentialView mPreferentialView;
        TagView mTagView;
        int receiveType;
        String code;
    }

    private ClassVariable variable;
    private LayoutPreferentialView layout;

    /**
     * The order matters: layout.setView is what assigns variable.mTagView, so initListener must
     * come after it or setOnItemSelectListener would be called on null.
     */
    void init(Context mContext, PreferentialView mPreferentialView) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mPreferentialView = mPreferentialView;

        layout = new LayoutPreferentialView();
        layout.setView(variable);

        initListener();
    }

    /**
     * Needs init to have run first, since that is where mTagView is created.
     */
    void setTagType(int tagType){
        variable.mTagView.setTagType(tagType);
    }

    void setReceiveType(int receiveType) {
        variable.receiveType = receiveType;
    }

    void setCode(String code){
        variable.code = code;
    }

    /**
     * Add the OnItemSelectListener to TagView, and replace the Fragment to different content page when user change the tag type.
     */
    private void initListener() {
        variable.mTagView.setOnItemSelectListener(i -> {
            // The context is cast to FragmentActivity, so a PreferentialView built with any other
            // kind of context throws ClassCastException here as soon as a tag is selected.
            FragmentManager mFragmentManager = ((FragmentActivity) variable.mContext).getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            // Set the Fragment by tag position.
            switch (i) {
                case 0:
                    mFragmentTransaction.replace(
                            R.id.preferen_content_layout,
                            new WalkEntranceFragment()
                    );
                    AppApplication.logEvent("優惠兌換", "步步為贏", "優惠兌換_步步為贏");
                    break;
                case 1:
                    mFragmentTransaction.replace(
                            R.id.preferen_content_layout,
                            GameFragment.newInstance()
                    );
                    AppApplication.sandView("抽獎遊戲_遊戲列表_遊戲列表");
                    AppApplication.sandView("優惠兌換_優惠兌換_抽獎遊戲_遊戲列表");
                    AppApplication.logEvent("抽獎遊戲", "遊戲列表", "遊戲列表");
                    AppApplication.logEvent("優惠兌換", "優惠兌換_抽獎遊戲", "遊戲列表");
                    break;
                case 2:
                    mFragmentTransaction.replace(
                            R.id.preferen_content_layout,
                            CouponFragment.newInstance()
                    );
                    AppApplication.logEvent("優惠兌換", "優惠兌換", "優惠兌換");
                    break;
                case 3:
                    mFragmentTransaction.replace(
                            R.id.preferen_content_layout,
                            ScreenFragment.newInstance()
                    );
                    AppApplication.logEvent("優惠兌換", "掃描優惠", "優惠兌換_掃描優惠");
                    break;
                case 4:
                    // receiveType and code are read at selection time rather than at init, so
                    // values passed to setReceiveType and setCode before tag 4 is chosen reach
                    // PreferentialFragment.
                    mFragmentTransaction.replace(
                            R.id.preferen_content_layout,
                            PreferentialFragment.newInstance(
                                    variable.receiveType,
                                    variable.code
                            )
                    );
                    AppApplication.logEvent("優惠兌換", "優惠領取", "優惠兌換_優惠領取");
                    break;
            }
            // commitAllowingStateLoss lets the swap proceed even after the activity has saved its
            // state, at the risk of losing it on restore. An index outside 0 to 4 matches no case
            // and commits an empty transaction, so the current content stays.
            mFragmentTransaction.commitAllowingStateLoss();
        });
    }
}
