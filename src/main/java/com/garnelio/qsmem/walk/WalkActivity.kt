/*
 * Holds one walk campaign as received from the server: step goal, time windows, activity flags,
 * gift list and display text; only outOfGift can change after construction.
 */
package com.garnelio.qsmem.walk

data class WalkActivity(
    val activeId: String,
    val activeName: String,
    val stepRequirement: Int,
    val startDatetime: Long,
    val endDatetime: Long,
    val tallyBegin: Long,
    val tallyEnd: Long,
    val redeemBegin: Long,
    val redeemEnd: Long,
    val dailyActivity: Boolean,
    val increasedActivity: Boolean,
    val limitedActivity: Boolean,
    var outOfGift: Boolean,
    val redeemed: Boolean,
    val gifts: Array<WalkGift>,
    val description: String,
    val notes: String,
    val image_url: String?,
)
