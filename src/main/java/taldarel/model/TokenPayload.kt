/*
 * Nests a TokenPayloadData under one data property.
 */
package taldarel.model

data class TokenPayload(val data: TokenPayloadData)
