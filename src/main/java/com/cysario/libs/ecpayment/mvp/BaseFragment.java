/*
 * Fragment base offering a per-id view cache, a flag telling whether state has been saved, theme
 * storage in the arguments bundle, and helpers that show AlertDialogs or read and set the host
 * activity's action bar title. setContentView must be given the root view before findView returns
 * anything. Most helpers catch exceptions and log them through Logger instead of letting them
 * reach the caller; setSupportActionBar and getStringFromView do not.
 */
package com.cysario.libs.ecpayment.mvp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpaymentapi.utility.Logger;

public class BaseFragment extends Fragment {
    /**
     * True after onSaveInstanceState or onDestroyView, and false again after onCreate or
     * onActivityCreated; read through isSavedInstanceState.
     */
    protected boolean isOnSaveState = false;
    private static final String KEY_THEME = "pageTheme";
    private SparseArray<View> mViews;
    private View fragmentView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOnSaveState = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isOnSaveState = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        isOnSaveState = true;
    }

    @Override
    public void onDestroyView() {
        isOnSaveState = true;
        super.onDestroyView();
    }

    protected void setContentView(View view) {
        fragmentView = view;
        // Each call starts an empty cache, so views cached for an earlier root are forgotten.
        mViews = new SparseArray<>();
    }

    protected <T extends View> T findView(int id) {
        if(fragmentView == null || mViews == null) { return null; }
        View v = mViews.get(id);
        // A miss searches the root and stores the result even when it is null, so an absent id is
        // searched again on every call.
        if (v == null) {
            v = fragmentView.findViewById(id);
            mViews.put(id, v);
        }
        return (T) v;
    }

    /**
     * Keeps the theme id in the arguments under KEY_THEME; if setArguments throws, for instance
     * after the fragment's state is saved, the error is logged.
     */
    public void setTheme(int themeId) {
        Bundle bundle = getArguments();
        if(bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(KEY_THEME, themeId);

        try {
            setArguments(bundle);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

// Alert Dialog/ ActionBar Related Definition

    public void showAlert(int resId1, int resId2) {
        try {
            // An unknown resource id makes getString throw; that is logged and no dialog appears.
            showAlert(getString(resId1), getString(resId2));
        }catch (Exception e){
            Logger.log(e);
        }
    }

    public void showAlert(String strTitle, String strMsg) {
        try {
            // Nothing is shown while detached; the neutral button has no listener, so it only
            // dismisses.
            if(getActivity() != null)
                (new AlertDialog.Builder(getActivity())).setTitle(strTitle).setMessage(strMsg).setNeutralButton(getString(R.string.confirm), null).create().show();
        }catch (Exception e){
            Logger.log(e);
        }catch (Error e){
            Logger.log(e);
        }
    }

    public void showAlert(String strTitle) {
        try {
            if(getActivity() != null)
                (new AlertDialog.Builder(getActivity())).setMessage(strTitle).setNeutralButton(getString(R.string.confirm), null).create().show();
        }catch (Exception e){
            Logger.log(e);
        }catch (Error e){
            Logger.log(e);
        }
    }

    /**
     * Not cancelable, so back and outside taps do not dismiss it; only the confirm button, which
     * runs listener, closes it.
     */
    public void showAlert(String strTitle, String strMsg, DialogInterface.OnClickListener listener) {
        try {
            if(getActivity() != null)
                (new AlertDialog.Builder(getActivity())).setTitle(strTitle).setMessage(strMsg).setNeutralButton(getString(R.string.confirm), listener).setCancelable(false).create().show();
        }catch (Exception e){
            Logger.log(e);
        }catch (Error e){
            Logger.log(e);
        }
    }

    /**
     * listener1 serves the negative btnCancel button and listener2 the positive btnOK button.
     */
    public void showAlert(String strTitle, String strMsg, String btnCancel, DialogInterface.OnClickListener listener1, String btnOK, DialogInterface.OnClickListener listener2) {
        try {
            if(getActivity() != null)
                (new AlertDialog.Builder(getActivity())).setTitle(strTitle).setMessage(strMsg).setNegativeButton(btnCancel, listener1)
                                                            .setPositiveButton(btnOK, listener2).setCancelable(false).create().show();
        }catch (Exception e){
            Logger.log(e);
        }catch (Error e){
            Logger.log(e);
        }
    }

    public void setActionBarTitle(String strTitle) {
        try {
            getSupportActionBar().setTitle(strTitle);
        }catch (Exception e){
            Logger.log(e);
        }
    }

    public void setActionBarTitle(int title) {
        try {
            getSupportActionBar().setTitle(title);
        }catch (Exception e){
            Logger.log(e);
        }
    }

    public String getActionBarTitle() {
        String strTitle = "";
        try {
            // Yields an empty string both when there is no action bar and when it has no title.
            strTitle = getSupportActionBar()== null? "" : (getSupportActionBar().getTitle() == null? "" : getSupportActionBar().getTitle().toString());
        }catch (Exception e){
            strTitle = "";
            Logger.log(e);
        }
        return strTitle;
    }

    public ActionBar getSupportActionBar() {
        ActionBar actionBar = null;
        try {
            // A host that is missing or not an AppCompatActivity throws here; that is logged and
            // null is returned.
            actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        }catch (Exception e){
            Logger.log(e);
        }
        return actionBar;
    }

    /**
     * Unlike getSupportActionBar, a missing or non-AppCompatActivity host makes this throw to the
     * caller.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    protected String getStringFromView(int id) throws NullPointerException, ClassCastException{
        // Throws NullPointerException when no view has that id or no root is set, and
        // ClassCastException when the view is not a TextView.
        return ((TextView) findView(id)).getText().toString();
    }

    protected boolean isFragmentStopped() {
        // True when there is no host, the host is finishing, or the fragment is being removed or
        // is detached.
        return getActivity() == null || getActivity().isFinishing() || isRemoving() || isDetached();
    }


    public boolean isSavedInstanceState()
    {
        return isOnSaveState;
    }
}
