/*
 * Describes one progress photo; Serializable lets it pass through Java object serialization.
 */
package taldarel.model

import java.io.Serializable

data class ProgressPhoto(
    val id: Int,
    val photo_url: String,
    val original_url: String,
    val text: String,
    val date: String,
    val uploaded: Int
) : Serializable
