/*
 * Tracks an assessment video's processing state and its URL.
 */
package taldarel.model

data class AssessmentVideo(var processing: Boolean, var url: String) {

    /**
     * Ignores processing; only an empty URL means no video.
     */
    val hasVideo: Boolean
        get() = url.isNotEmpty()
}
