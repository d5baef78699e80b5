/*
 * Pairs a result string with a message string.
 */
package com.garnelio.qsmem.walk

data class BasicResult(
    val result: String,
    val message: String
)
