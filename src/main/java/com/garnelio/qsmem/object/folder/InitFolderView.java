/*
 * Sets up the coupon folder screen. It fills a shared ClassVariable with the context, the host
 * view and the SetResolution.UserData preferences, then has LayoutFolderView build a tag strip
 * above a fragment container. It wires the tag strip so each selection swaps the fragment shown in
 * that container. After calling AppApplication.sandView with a screen label, it shows
 * GiftFragment, the same fragment that tag type 0 selects. Every transaction casts the context to
 * FragmentActivity.
 */
package com.garnelio.qsmem.object.folder;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.fragment.DiscountFragment;
import com.garnelio.qsmem.fragment.GiftFragment;
import com.garnelio.qsmem.fragment.LotteryFragment;
import com.garnelio.qsmem.fragment.ProductFragment;
import com.garnelio.qsmem.object.folder.tag.InitTagView;
import com.garnelio.qsmem.object.folder.tag.TagView;

public class InitFolderView {
    private ClassVariable variable;
    private LayoutFolderView layout;

    void init(Context context, FolderView mFolderView) {
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mFolderView = mFolderView;

        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        layout = new LayoutFolderView();
        // The layout must be built before initListener and the first transaction, because it
        // creates mTagView and the container with id folder_fragment_layout that both of them use.
        layout.setView(variable);

        initListener();

        AppApplication.sandView("首頁_優惠券夾");
        FragmentTransaction fragmentTransaction2 = ((FragmentActivity) variable.mContext).getSupportFragmentManager().beginTransaction();
        fragmentTransaction2.replace(R.id.folder_fragment_layout, GiftFragment.newInstance());
        // commitAllowingStateLoss does not throw if the activity has already saved its state, but
        // the change may then be lost on restore.
        fragmentTransaction2.commitAllowingStateLoss();
    }

    void setTagType(int type) {
        // mTagView is always set here, because init runs from every FolderView constructor.
        variable.mTagView.setTagType(type);
    }

    private void initListener() {
        variable.mTagView.setOnItemSelectListener(new InitTagView.OnItemSelectListener() {
            @Override
            public void onSelect(int type) {
                FragmentTransaction fragmentTransaction = ((FragmentActivity) variable.mContext).getSupportFragmentManager().beginTransaction();
                // Types 0 to 3 map to the gift, discount, product and lottery fragments. Any other
                // value leaves the transaction empty, so the current fragment stays.
                switch (type) {
                    case 0:
                        fragmentTransaction.replace(R.id.folder_fragment_layout, GiftFragment.newInstance());
                        break;
                    case 1:
                        fragmentTransaction.replace(R.id.folder_fragment_layout, DiscountFragment.newInstance());
                        break;
                    case 2:
                        fragmentTransaction.replace(R.id.folder_fragment_layout, ProductFragment.newInstance());
                        break;
                    case 3:
                        fragmentTransaction.replace(R.id.folder_fragment_layout, LotteryFragment.newInstance());
                        break;
                }
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Mutable state shared between InitFolderView and LayoutFolderView; the layout class fills
     * contentL and mTagView.
     */
    class ClassVariable {
        Context mContext;
        SharedPreferences mPrefs;
        FolderView mFolderView;

        LinearLayout contentL;
        TagView mTagView;
    }
}
