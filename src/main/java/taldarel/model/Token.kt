/*
 * Immutable wrapper around a single token string.
 */
package taldarel.model

data class Token(val token: String)
