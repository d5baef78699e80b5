/*
 * Fragment counterpart of MVPBaseActivity: onCreate builds the presenter by reflection from type
 * argument 1 and attaches this fragment, and onDestroy detaches and clears it. It also repeats
 * BaseFragment's view cache, saved-state flag, dialog helpers and action bar helpers, and adds a
 * themed inflater and a ProgressDialog factory. It declares its own isOnSaveState, KEY_THEME,
 * fragmentView and mViews, which hide BaseFragment's fields of the same names. As a result,
 * setContentView, findView and isSavedInstanceState here work only with this class's copies.
 */
package com.cysario.libs.ecpayment.mvp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cysario.libs.ecpayment.R;
import com.cysario.libs.ecpaymentapi.utility.Logger;

import java.lang.reflect.ParameterizedType;

public abstract class MVPBaseFragment<V extends BaseView,T extends BasePresenterImpl<V>> extends BaseFragment implements BaseView {
    /**
     * Updated by this class's lifecycle overrides; BaseFragment's own flag changes only through
     * the super calls those overrides make.
     */
    protected boolean isOnSaveState = false;
    public T mPresenter;
    private static final String KEY_THEME = "pageTheme";
    private View fragmentView;
    private SparseArray<View> mViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOnSaveState = false;
        // Runs before the fragment's view is created; if the subclass does not extend this class
        // directly with concrete type arguments, getInstance returns null.
        mPresenter = getInstance(this,1);
        mPresenter.attachView(this);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mPresenter!=null){
            mPresenter.detachView();
            // Cleared after detaching, so mPresenter is null once the fragment is destroyed.
            mPresenter =null;
        }
    }
    @Override
    public Context getContext() {
        // Fragment.getContext is null while the fragment is not attached to a host.
        return super.getContext();
    }

    protected void setContentView(View view) {
        fragmentView = view;
        mViews = new SparseArray<>();
    }

    protected <W extends View> W findView(int id) {
        if(fragmentView == null || mViews == null) { return null; }
        View w = mViews.get(id);
        // Caches even a null result, so an absent id is searched again on each call.
        if (w == null) {
            w = fragmentView.findViewById(id);
            mViews.put(id, w);
        }
        return (W) w;
    }

    //region Theme Related Definition
    public LayoutInflater getThemedInflater(Context context, int styleId) {
        // Layers styleId over the given context's theme; the cloned inflater inflates views with
        // that combined theme.
        ContextThemeWrapper newContext = new ContextThemeWrapper(context, styleId);
        return LayoutInflater.from(context).cloneInContext(newContext);
    }

    public void setTheme(int themeId) {
        Bundle bundle = getArguments();
        if(bundle == null) {
            bundle = new Bundle();
        }
        // Stored under "pageTheme", the same key string BaseFragment uses.
        bundle.putInt(KEY_THEME, themeId);

        try {
            setArguments(bundle);
        } catch (Exception e) {
            Logger.log(e);
        }
    }
    //endregion

    //region Alert Dialog/ ActionBar Related Definition

    public ProgressDialog getProgressDialog(Context context, String message, boolean cancelable){
        // Returns the dialog unshown, so the caller decides when to show and dismiss it; the
        // result is null if construction failed.
        try {
            ProgressDialog pro =new ProgressDialog(context);
            pro.setMessage(message);
            pro.setCancelable(cancelable);
            return pro;
        }catch (Exception e){
            Logger.log(e);
        }catch (Error e){
            Logger.log(e);
        }
        return null;
    }

    public void showAlert(int resId1, int resId2) {
        try {
            // getString fails on an unknown id; the failure is logged and nothing is shown.
            showAlert(getString(resId1), getString(resId2));
        }catch (Exception e){
            Logger.log(e);
        }
    }

    public void showAlert(String strTitle, String strMsg) {
        try {
            // Skipped while detached; the confirm button only dismisses the dialog.
            if(getActivity() != null)
                (new AlertDialog.Builder(getActivity())).setTitle(strTitle).setMessage(strMsg).setNeutralButton(getString(R.string.confirm), null).create().show();
        }catch (Exception e){
            Logger.log(e);
        }catch (Error e){
            Logger.log(e);
        }
    }

    /**
     * The single argument becomes the message, and the dialog has no title.
     */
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

    public void showAlert(String strTitle, String strMsg, DialogInterface.OnClickListener listener) {
        try {
            // Back and outside taps are ignored; the confirm button runs listener and closes the
            // dialog.
            if(getActivity() != null)
                (new AlertDialog.Builder(getActivity())).setTitle(strTitle).setMessage(strMsg).setNeutralButton(getString(R.string.confirm), listener).setCancelable(false).create().show();
        }catch (Exception e){
            Logger.log(e);
        }catch (Error e){
            Logger.log(e);
        }
    }

    public void showAlert(String strTitle, String strMsg, String btnCancel, DialogInterface.OnClickListener listener1, String btnOK, DialogInterface.OnClickListener listener2) {
        try {
            // The negative button uses btnCancel with listener1 and the positive button uses btnOK
            // with listener2; neither back nor outside taps close the dialog.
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
            // With no action bar the NullPointerException is logged and the title stays unchanged.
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
            // An empty string stands for both "no action bar" and "no title".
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
            // Returns null when the host is absent or is not an AppCompatActivity.
            actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        }catch (Exception e){
            Logger.log(e);
        }
        return actionBar;
    }

    /**
     * No guard: a missing or wrong-typed host throws to the caller.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }
    //endregion

    protected String getStringFromView(int id) throws NullPointerException, ClassCastException{
        // Throws NullPointerException if findView finds nothing or setContentView was not called,
        // and ClassCastException for a view that is not a TextView.
        return ((TextView) findView(id)).getText().toString();
    }

    protected boolean isFragmentStopped() {
        // Any one of the four conditions is enough to report the fragment as stopped.
        return getActivity() == null || getActivity().isFinishing() || isRemoving() || isDetached();
    }
    public boolean isSavedInstanceState() {
        return isOnSaveState;
    }

    public  <T> T getInstance(Object object, int i){
        try {
            // Only the direct superclass is read; a deeper subclass, or a type argument that is
            // itself generic, breaks a cast and null is returned.
            ParameterizedType superClass = (ParameterizedType) object.getClass().getGenericSuperclass();
            Class clazz = (Class) superClass.getActualTypeArguments()[i];
            // The method's own <T> shadows the class's presenter type, so the cast is unchecked.
            // Class.newInstance needs an accessible no-argument constructor, and both
            // InstantiationException types are caught.
            T t = (T) clazz.newInstance();
            return t;
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e){
            e.printStackTrace();
        }catch (java.lang.InstantiationException e){
            e.printStackTrace();
        }
        return null;
    }
}
