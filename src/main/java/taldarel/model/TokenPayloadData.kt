/*
 * Immutable holder of three required strings: a user id, a type and a bundle.
 */
package taldarel.model

data class TokenPayloadData(val user_id: String, val type: String, val bundle: String)
