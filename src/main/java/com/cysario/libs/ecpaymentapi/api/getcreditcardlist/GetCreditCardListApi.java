package com.cysario.libs.ecpaymentapi.api.getcreditcardlist;

import android.content.Context;

import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver100.CreditCardItemDTO;
import com.cysario.libs.ecpaymentapi.api.getcreditcardlist.ver101.CreditCardItemDTO1_0_1;
import com.cysario.libs.ecpaymentapi.network.ICdmvApiModel;
import com.cysario.libs.ecpaymentapi.network.ICdmvListener;

import java.util.List;

/**
 * Saved-card list lookup for a member. The Context overloads may take the ticket, key and
 * encryption route; the others always send a plain request.
 */
public interface GetCreditCardListApi extends ICdmvApiModel {
    /**
     * 儲存卡清單查詢 取得會員綁定的儲存卡
     * @param memberId        會員在廠商使用的id  為明文傳送、計算checkSum
     * @param listener        API功能的返回數據
     */
    void getCreditCardListV1_0_0(String memberId, GetCreditCardListListener listener);

    /**
     * 儲存卡清單查詢 取得會員綁定的儲存卡
     * @param context         主程式的context
     * @param memberId        會員在廠商使用的id  為明文傳送、計算checkSum
     * @param listener        API功能的返回數據
     */
    void getCreditCardListV1_0_0(Context context, String memberId, GetCreditCardListListener listener);

    /**
     * Same call as V1_0_0, but each item is parsed as CreditCardItemDTO1_0_1. The failure payload
     * is always Void.
     */
    void getCreditCardListV1_0_1(String memberId, GetCreditCardListListener1_0_1 listener);

    void getCreditCardListV1_0_1(Context context, String memberId, GetCreditCardListListener1_0_1 listener);

    /**
     * 此為傳遞API回來的結果 For Get Credit Card List V1_0_0
     */
    interface GetCreditCardListListener extends ICdmvListener<List<CreditCardItemDTO>, Void> {

    }

    /**
     * 此為傳遞API回來的結果 For Get Credit Card List V1_0_1
     */
    interface GetCreditCardListListener1_0_1 extends ICdmvListener<List<CreditCardItemDTO1_0_1>, Void> {

    }
}
