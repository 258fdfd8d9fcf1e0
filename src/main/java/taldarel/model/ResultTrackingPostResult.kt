/*
 * Groups a boolean status with a saved ResultRecord and ResultTracking item.
 */
package taldarel.model

data class ResultTrackingPostResult(
    var status: Boolean,
    var saved: ResultRecord,
    var item: ResultTracking
)
