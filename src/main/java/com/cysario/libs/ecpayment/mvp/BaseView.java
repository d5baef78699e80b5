/*
 * View contract whose only requirement is exposing a Context.
 */
package com.cysario.libs.ecpayment.mvp;

import android.content.Context;

public interface BaseView {
    Context getContext();
}
