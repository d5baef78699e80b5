package com.garnelio.qsmem.walk

import java.time.LocalDate

/**
 * Holds one day's step count and walked distance.
 */
data class WalkData(
    val date: LocalDate,
    val steps: Int,
    val dist: Double
)
