package com.garnelio.qsmem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garnelio.qsmem.object.folder.product.ProductView;

/**
 * 商品券 tab of ActivityFolder (and QWallet): hosts a ProductView, which loads its own tickets.
 */
public class ProductFragment extends Fragment {
    private Context mContext;
    private ProductView mProductView;

    public static Fragment newInstance() {
        return new ProductFragment();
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
        mProductView = new ProductView(mContext);
        mProductView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return mProductView;
    }
}
