/*
 * Pairs a trainer id and a client id as one immutable integer value.
 */
package taldarel.model

data class UserIdentifiers (
    val trainer: Int, val client: Int
)
