/*
 * Payment reply holding a return code, an HppUrl and the merchant date, time, amount and store
 * name, all as text.
 */
package com.garnelio.qsmem.domain;

public class ItemQPayResult {

    public String RetCode;
    public String HppUrl;

    public String MerchantTradeDate;
    public String MerchantTradeTime;
    public String PayAmount;
    public String StoreName;

}
