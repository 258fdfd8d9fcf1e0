/*
 * Wraps a list of tracked results as one response body.
 */
package taldarel.model

data class ResultTrackingResponse(
    var items: List<ResultTracking>
)
