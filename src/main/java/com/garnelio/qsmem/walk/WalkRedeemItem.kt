/*
 * Pairs an activity's id, name and Long date with its gifts, none by default.
 */
package com.garnelio.qsmem.walk

data class WalkRedeemItem (
    val activeId: String,
    val activeName: String,
    val getDate: Long,
    val gifts: Array<WalkGift> = emptyArray()
)
