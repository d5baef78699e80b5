package com.garnelio.qsmem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garnelio.qsmem.object.folder.discount.DiscountView;

/**
 * 活動券 tab of ActivityFolder (and QWallet): hosts a DiscountView, which checks the QPay login time
 * and loads its own vouchers.
 */
public class DiscountFragment extends Fragment {
    private Context mContext;
    private DiscountView mDiscountView;

    public static Fragment newInstance() {
        return new DiscountFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code; its constructor lays out the children and sends its own
        // requests.
        mDiscountView = new DiscountView(mContext);
        mDiscountView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return mDiscountView;
    }
}
