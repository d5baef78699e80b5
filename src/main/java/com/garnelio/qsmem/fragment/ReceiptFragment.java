/*
 * Hosts a ReceiptView from its layout. It gives the view this fragment through setFragment and
 * forwards onResume to it, so the view can refresh each time the fragment comes back to the
 * foreground.
 */
package com.garnelio.qsmem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.record.point.ReceiptView;

public class ReceiptFragment extends Fragment {
    private Context mContext;
    private ReceiptView mReceiptView;

    public static Fragment newInstance() {
        return new ReceiptFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Stored here because onCreateView inflates with mContext, which is only set once the
        // fragment is attached.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_receipt, null);

        mReceiptView = (ReceiptView) view.findViewById(R.id.receipt_view);
        mReceiptView.setFragment(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mReceiptView.onResume();
    }

}
