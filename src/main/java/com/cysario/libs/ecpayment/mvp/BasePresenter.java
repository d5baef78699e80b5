/*
 * Presenter contract: attach to a view of type V, then detach.
 */
package com.cysario.libs.ecpayment.mvp;

public interface BasePresenter<V extends BaseView> {

    void attachView(V pIBaseView);

    void detachView();
}
