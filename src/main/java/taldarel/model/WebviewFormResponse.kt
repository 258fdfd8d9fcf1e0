/*
 * Pairs a form event name with a saved flag that, unlike the assessment response, is never null.
 */
package taldarel.model

data class WebviewFormResponse(
    val saved: Boolean,
    val event: String
)
