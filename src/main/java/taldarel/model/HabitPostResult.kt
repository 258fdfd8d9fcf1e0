/*
 * Holds a single boolean status flag as its only field.
 */
package taldarel.model

data class HabitPostResult(val status: Boolean)
