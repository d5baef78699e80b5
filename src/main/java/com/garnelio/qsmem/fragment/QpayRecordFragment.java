/*
 * Shows a QPayRecordView inflated from the fragment_record_qpay layout and gives it this fragment
 * through setFragment. Activity results delivered to the fragment are passed straight on to the
 * view, so the view handles them. The layout is inflated with the context saved in onAttach, which
 * always runs before onCreateView.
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
import com.garnelio.qsmem.object.qpay.record.QPayRecordView;

public class QpayRecordFragment extends Fragment {

    private Context mContext;
    private QPayRecordView mQpayRecordView;

    public static Fragment newInstance() {
        return new QpayRecordFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _View = View.inflate(mContext, R.layout.fragment_record_qpay, null);
        mQpayRecordView = (QPayRecordView)_View.findViewById(R.id.qpay_record_view);
        // Done before the view is returned, so the view already holds the fragment when the host
        // first shows it.
        mQpayRecordView.setFragment(this);
        return _View;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The super call runs first, then the request code, result code and intent go to the view
        // unchanged.
        mQpayRecordView.onActivityResult(requestCode, resultCode, data);
    }
}
