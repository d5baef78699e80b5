/*
 * Shows a PointView inflated from the fragment_point layout and gives it a reference to this
 * fragment through setFragment. Activity results delivered to the fragment are passed straight on
 * to the view, which makes the view the place that handles them. Unlike the other fragments here,
 * it does not pass on resume or pause.
 */
package com.garnelio.qsmem.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.record.receipt.PointView;

public class PointFragment extends Fragment {
    private PointView mPointView;
    private Context mContext;

    public static Fragment newInstance() {
        return new PointFragment();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _View = View.inflate(mContext, R.layout.fragment_point, null);
        mPointView = (PointView)_View.findViewById(R.id.point_view);
        // Called right after lookup so the view has the fragment before any later call reaches it.
        mPointView.setFragment(this);
        return _View;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The super call runs first, then the same request code, result code and intent go to the
        // view unchanged.
        mPointView.onActivityResult(requestCode, resultCode, data);
    }
}
