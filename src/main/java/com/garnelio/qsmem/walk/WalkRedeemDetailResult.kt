/*
 * Status and message with redeem items, empty unless given. Because items is an Array, equals
 * compares it by reference.
 */
package com.garnelio.qsmem.walk

data class WalkRedeemDetailResult(
    val result: String,
    val message: String,
    val items: Array<WalkRedeemItem> = emptyArray(),
)
