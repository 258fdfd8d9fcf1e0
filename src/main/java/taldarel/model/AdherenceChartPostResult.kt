/*
 * Wraps a single boolean status flag as an immutable data value.
 */
package taldarel.model

data class AdherenceChartPostResult(val status: Boolean)
