/*
 * Wraps one image URL string, declared var so it can be reassigned after creation.
 */
package taldarel.model

data class UserImageResponse (
    var image_url: String
)
