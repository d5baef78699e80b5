/*
 * Keeps the API version strings sent in requests as static fields, each with a setter and a
 * getter, so a caller can switch one API's version at runtime without touching the request code.
 * The values are shared across the whole process, and a change affects every request built
 * afterwards.
 */
package com.cysario.libs.ecpaymentapi.network;

/**
 * 1. 開新API
 * 2. 實做
 * 3. 設定版號
 *
 */
public class ApiVersion {

    /**
     * These two constants are separate from the per-API defaults below, which are literal copies.
     * Changing these does not change those defaults.
     */
    public static String VER_1_0_0 = "1.0.0";
    public static String VER_1_0_1 = "1.0.1";

    /**
     * 取得敲卡授權碼 版號
     */
    private static String VER_GET_TICKET_NO = "1.0.0";

    /**
     * Changes the version used by every later call of the String overload of getTicketNoV1_0_0 in
     * this process.
     */
    public static void setVerGetTicketNo(String verGetTicketNo) {
        ApiVersion.VER_GET_TICKET_NO = verGetTicketNo;
    }

    public static String getVerGetTicketNo() {
        return VER_GET_TICKET_NO;
    }


    /**
     * 取得金鑰版號
     */
    private static String VER_GET_ENCRYPT_KEY = "1.0.0";

    public static void setVerGetEncryptKey(String verGetEncryptKey) {
        ApiVersion.VER_GET_ENCRYPT_KEY = verGetEncryptKey;
    }

    public static String getVerGetEncryptKey() {
        return VER_GET_ENCRYPT_KEY;
    }

    /**
     * 取得綁定卡片列表網址版號
     */
    private static String VER_GET_CARD_PAGE = "1.0.1";

    public static void setVerGetCardPage(String verGetCardPage) {
        ApiVersion.VER_GET_CARD_PAGE = verGetCardPage;
    }

    public static String getVerGetCardPage() {
        return VER_GET_CARD_PAGE;
    }

    /**
     * 取得信用卡資訊版號
     */
    private static String VER_GET_CREDITCARD_LIST = "1.0.1";

    public static void setVerGetCreditcardList(String verGetCreditcardList) {
        ApiVersion.VER_GET_CREDITCARD_LIST = verGetCreditcardList;
    }

    public static String getVerGetCreditcardList() {
        return VER_GET_CREDITCARD_LIST;
    }

    /**
     * 取得付款條碼版號
     */
    private static String VER_GET_PAYMENT_BARCODE = "1.0.1";

    public static void setVerGetPaymentBarcode(String verGetPaymentBarcode) {
        ApiVersion.VER_GET_PAYMENT_BARCODE = verGetPaymentBarcode;
    }

    public static String getVerGetPaymentBarcode() {
        return VER_GET_PAYMENT_BARCODE;
    }

    /**
     * 取得收據資訊版號
     */
    private static String VER_GET_ORDER_LIST = "1.0.1";

    public static void setVerGetOrderList(String verOrderList) {
        ApiVersion.VER_GET_ORDER_LIST = verOrderList;
    }

    public static String getVerGetOrderList() {
        return VER_GET_ORDER_LIST;
    }


    /**
     * 刪除付款方式版號
     */
    private static String VER_DELETE_CREDITCARD = "1.0.0";

    public static void setVerDeleteCreditcard(String verDeleteCreditcard) {
        ApiVersion.VER_DELETE_CREDITCARD = verDeleteCreditcard;
    }

    public static String getVerDeleteCreditcard() {
        return VER_DELETE_CREDITCARD;
    }


}
