/*
 * Holds an active id and name together with its redeem count.
 */
package com.garnelio.qsmem.walk

data class WalkRedeem(val activeId: String, val activeName: String, val redeemCount: Int)
