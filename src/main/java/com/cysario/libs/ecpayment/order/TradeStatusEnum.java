/*
 * Maps the numeric trade status codes 0 to 8 to named constants and back again.
 */
package com.cysario.libs.ecpayment.order;

/**
 * 交易狀態
 * 0: Ready
 * 1: Success
 * 2: Failure
 * 3: CancelOrderSuccess (訂單取消成功)
 * 4: CancelOrderFailure (訂單取消失敗)
 * 5: RefundSuccess (退款成功)
 * 6: RefundFailure (退款失敗)
 * 7: CancelRefundSuccess
 * 8: CancelRefundFailure
 */
public enum TradeStatusEnum {

    Ready(0),

    Success(1),

    Failure(2),

    CancelOrderSuccess(3),

    CancelOrderFailure(4),

    RefundSuccess(5),

    RefundFailure(6),

    CancelRefundSuccess(7),

    CancelRefundFailure(8);

    private int mValue;

    TradeStatusEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Linear search over the constants; any code outside 0 to 8, such as 9 or -1, maps to Failure
     * rather than null.
     */
    public static TradeStatusEnum getStatus(int value) {
        TradeStatusEnum[] s = TradeStatusEnum.values();
        for (TradeStatusEnum status : s) {
            if (value == status.getValue()) {
                return status;
            }
        }
        return Failure;
    }

}
