/*
 * Adds a date range, pay_code and an int transaction_id that starts at 0 to ItemResultMemberId.
 */
package com.garnelio.qsmem.domain.result;

/**
 * 帳戶交易記錄
 */
public class ItemResultTransactionRecord extends ItemResultMemberId {
    public String start_date;
    public String end_date;
    public String pay_code;
    public int transaction_id;


}
