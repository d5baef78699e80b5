/*
 * Shows a BarcodeView inflated from the fragment_code layout and passes the fragment's resume and
 * pause calls on to it. The view is inflated with the context saved in onAttach, which the
 * fragment lifecycle always runs before onCreateView.
 */
package com.garnelio.qsmem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.code.barcode.BarcodeView;

public class CodeFragment extends Fragment {
    private BarcodeView mBarcodeView;
    private Context mContext;

    public static Fragment newInstance() {
        return new CodeFragment();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout parameters are not applied
        // here; the fragment host attaches the returned view itself.
        View _View = View.inflate(mContext, R.layout.fragment_code, null);
        mBarcodeView = (BarcodeView)_View.findViewById(R.id.barcode_view);
        return _View;
    }
    @Override
    public void onResume() {
        super.onResume();
        // mBarcodeView is only set in onCreateView, and the lifecycle creates the view before
        // resume, so the reference is in place here.
        mBarcodeView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBarcodeView.onPause();
    }
}
