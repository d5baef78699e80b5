/*
 * Activity base that builds its presenter by reflection from the second type argument of its
 * direct generic superclass. It attaches itself to that presenter in onCreate, detaches it in
 * onDestroy, and caches view lookups by id. A subclass must extend MVPBaseActivity directly with
 * concrete type arguments, and the presenter class needs a public no-argument constructor, or
 * getInstance yields null.
 */
package com.cysario.libs.ecpayment.mvp;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.cysario.libs.ecpayment.R;

import java.lang.reflect.ParameterizedType;

/**
 *
 * @param <V> view
 * @param <T> presenter
 */
public abstract class MVPBaseActivity<V extends BaseView,T extends BasePresenterImpl<V>> extends BaseActionBarActivity implements BaseView {

    private SparseArray<View> mViews;
    public T mPresenter;

    public MVPBaseActivity() {
        mViews = new SparseArray<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Index 1 selects T in <V, T>: for class PayActivity extends MVPBaseActivity<PayView,
        // PayPresenter>, a PayPresenter is created.
        mPresenter = getInstance(this,1);
        mPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter!=null){
            mPresenter.detachView();
        }
        // findView must not be called after this point.
        mViews = null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public enum InternetType{
        NoConnectivity,RpcFailed
    }

    public String getInternetTypeString(InternetType type) {
        switch (type) {
            case NoConnectivity:
                return getResources().getString(R.string.no_internet_text);
            case RpcFailed:
                return getResources().getString(R.string.fail_internet_text);
            default:
                return "";
        }
    }

    @SuppressWarnings("unchecked")
    protected <W extends View> W findView(int id) {
        View v = mViews.get(id);
        if (v == null) {
            // Missing ids store null, so they are looked up again next time.
            v = findViewById(id);
            mViews.put(id, v);
        }
        return (W) v;
    }

    /**
     * 以反射建立父類別第 i 個泛型參數所指類別的實例
     * @param object 宣告泛型父類別的物件
     * @param i 泛型參數索引
     * @param <T> 回傳型別
     * @return 新實例，失敗時為 null
     */
    public  <T> T getInstance(Object object, int i){
        try {
            // Reads only the direct superclass; a subclass of a subclass sees a non-parameterized
            // one, the cast fails and null is returned.
            ParameterizedType superClass = (ParameterizedType) object.getClass().getGenericSuperclass();
            Class clazz = (Class) superClass.getActualTypeArguments()[i];
            T t = (T) clazz.newInstance();
            return t;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e){
            e.printStackTrace();
        }
        return null;
    }
}
