package com.cysario.libs.ecpaymentapi.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * API 通用的常數定義
 * 1. 通用資料型態的沒有需要特別額外定義常數的
 * 2. 只需要為較不通用的資料型態定義即可
 */
public interface ApiValueDef {
    /**
     * 支付方式類別
     * 03：超商條碼
     * 04：信用卡
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PAYMENT_TYPE {
        /**
         * 超商條碼
         */
        String BANK = "03";
        /**
         * 信用卡
         */
        String CARD = "04";
    }
}
