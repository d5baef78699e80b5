/*
 * Card number, co-brand value and hash; ItemQPayPayment holds one as Card.
 */
package com.garnelio.qsmem.domain;

public class ItemCardNum {
    public String CardNumber;
    public String CoBranded;
    public String CardHash;

}
