package com.cysario.libs.ecpaymentapi.api.getorderlist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * GetOrderList 回傳的一頁：總筆數與這一頁的訂單。
 */
public class OrderListDTO implements Serializable {

    @SerializedName("TotalCount")
    private int totalCount;

    @SerializedName("OrderList")
    private List<OrderItemDTO> orderList;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<OrderItemDTO> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderItemDTO> orderList) {
        this.orderList = orderList;
    }
}
