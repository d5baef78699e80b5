package com.cysario.libs.ecpayment.mvp;

/**
 * Presenter 基底：attachView 時保存 View，detachView 時放掉。
 * MVPBaseActivity/MVPBaseFragment 以反射 newInstance() 建立子類別，所以子類別要有 public 無參數建構子。
 *
 * @param <V> view
 */
public class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {

    protected V mView;

    public BasePresenterImpl() {
    }

    @Override
    public void attachView(V view) {
        mView = view;
    }

    /**
     * MVPBaseActivity 以自己（宣告為 V 的實作者）呼叫；轉交 attachView(V)，子類別的覆寫照樣會執行。
     */
    @SuppressWarnings("unchecked")
    public void attachView(MVPBaseActivity<V, ?> activity) {
        attachView((V) activity);
    }

    /**
     * MVPBaseFragment 以自己（宣告為 V 的實作者）呼叫；轉交 attachView(V)。
     */
    @SuppressWarnings("unchecked")
    public void attachView(MVPBaseFragment<V, ?> fragment) {
        attachView((V) fragment);
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
