/*
 * Shows a PreferentListView configured with a receive type and a code taken from the fragment's
 * arguments. newInstance stores both values in a Bundle, and onAttach reads them back before
 * onCreateView passes them to the list view. Keeping them in the arguments rather than only in
 * fields means they are still there when the system recreates the fragment. An instance made
 * without newInstance has no arguments, so getArguments() returns null and onAttach throws.
 */
package com.garnelio.qsmem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.preferent.list.PreferentListView;
import com.garnelio.qsmem.object.preferent.list.list.ListView;

public class PreferentialFragment extends Fragment {

    private ListView mView;
    private int receiveType;
    private String code;
    private Context mContext;

    /**
     * The keys "receive_type" and "url_code" must match the ones onAttach reads.
     */
    public static Fragment newInstance(int receiveType, String code) {
        PreferentialFragment fragment = new PreferentialFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("receive_type", receiveType);
        bundle.putString("url_code", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getInt falls back to 0 if the key is absent from a non-null bundle.
        receiveType = getArguments().getInt("receive_type");
        code = getArguments().getString("url_code");
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _View = View.inflate(mContext, R.layout.fragment_preferential, null);
        PreferentListView listView = _View.findViewById(R.id.preferential_list_view);
        // The code and tag type are set right after inflation, before the view is returned to the
        // host.
        listView.setCode(code);
        listView.setTagType(receiveType);
        return _View;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
