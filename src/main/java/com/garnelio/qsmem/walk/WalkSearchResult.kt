/*
 * Holds a search reply: result and message strings, a nullable time, and activity and redemption
 * arrays that start empty.
 */
package com.garnelio.qsmem.walk

data class WalkSearchResult (
    val result: String,
    val message: String,
    var now: Long?,
    var activities: Array<WalkActivity> = emptyArray(),
    var redeemHistory: Array<WalkRedeem> = emptyArray()
)
