/*
 * Pairs the bind page's view and presenter: GetCardPage asks for the page URL, and the view gets
 * showCardPage or showFailedMessage.
 */
package com.cysario.libs.ecpayment.bindcard;

import com.cysario.libs.ecpayment.mvp.BasePresenter;
import com.cysario.libs.ecpayment.mvp.BaseView;
import com.cysario.libs.ecpaymentapi.api.getcardpage.GetCardPageApi;

public class BindCardContract {

    interface View extends BaseView {
        void showCardPage(String url);
        void showFailedMessage(String msg);
    }

    interface Presenter extends BasePresenter<View> {

        void GetCardPage(GetCardPageApi.PAY_TYPE payType);

    }

}
