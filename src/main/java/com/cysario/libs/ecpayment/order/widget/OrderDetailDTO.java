/*
 * Serializable holder for one title-and-content row of an order's details; both fields start null
 * and are set through plain setters.
 */
package com.cysario.libs.ecpayment.order.widget;

import java.io.Serializable;

/**
 * 訂單明細的一列：標題與內容。
 */
public class OrderDetailDTO implements Serializable {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
