/*
 * Holds string constants, each equal to its own name. Senders and receivers can refer to these
 * shared names instead of retyping the literals.
 */
package taldarel.shared.helpers

object Notification {
    const val didSelectTracking = "didSelectTracking"
    const val trackingTypeData = "trackingTypeData"
    const val didSelectWorkout = "didSelectWorkout"
    const val workoutData = "workoutData"
    const val userProfileUpdated = "userProfileUpdated"

    const val didLogout = "didLogout"
    const val eventData = "eventData"

    const val trainerViewingAsClientChanged = "trainerViewingAsClientChanged"

    const val scheduleEventsUpdated = "scheduleEventsUpdated"
    const val scheduleNotificationsBuffer = "scheduleNotificationsBuffer"
    const val scheduleNotificationsUpdated = "scheduleNotificationsUpdated"
}
