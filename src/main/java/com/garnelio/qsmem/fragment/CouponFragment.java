package com.garnelio.qsmem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garnelio.qsmem.object.preferential.coupon.CouponView;

/**
 * 優惠兌換 tab of ActivityPreferential: hosts the preferential CouponView (bank gift plus purchase-
 * gift events), which loads itself on construction.
 */
public class CouponFragment extends Fragment {
    private Context mContext;
    private CouponView mCouponView;

    public static Fragment newInstance() {
        return new CouponFragment();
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
        mCouponView = new CouponView(mContext);
        mCouponView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return mCouponView;
    }
}
