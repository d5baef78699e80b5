package com.garnelio.qsmem.walk

/**
 * Holds one gift that a walk activity offers.
 */
data class WalkGift(
    val presentId: String,
    val presentName: String,
    val presentMode: String,
)
