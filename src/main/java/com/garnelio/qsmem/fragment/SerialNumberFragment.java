/*
 * Shows a SerialNumberView for one code. newInstance stores the code in the arguments under
 * "url_code", onAttach reads it back, and onCreateView passes it to the view once it is inflated.
 */
package com.garnelio.qsmem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.preferent.list.serialNumber.SerialNumberView;

public class SerialNumberFragment extends Fragment {

    private Context mContext;
    private String code;

    /**
     * Use this factory; the arguments bundle it sets up survives fragment re-creation.
     */
    public static Fragment newInstance(String code) {
        SerialNumberFragment fragment = new SerialNumberFragment();
        Bundle args = new Bundle();
        args.putString("url_code", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments is null when the fragment was built without newInstance, and then this call
        // throws NullPointerException.
        Bundle arguments = getArguments();
        code = arguments.getString("url_code");
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_serial_number, null);

        SerialNumberView mSerialNumberView = (SerialNumberView) view.findViewById(R.id.serial_number_view);
        // code may be null if the bundle held no "url_code".
        mSerialNumberView.setCode(code);

        return view;
    }

}
