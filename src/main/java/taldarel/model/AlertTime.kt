/*
 * Defines a closed set of reminder offsets before an event, each with a display label and a minute
 * count. The companion maps integer ids to cases and lists every case in a fixed order.
 */
package taldarel.model

sealed class AlertTime {
    object AtTimeOf : AlertTime()
    object FiveMin : AlertTime()
    object TenMin : AlertTime()
    object FifteenMin : AlertTime()
    object ThirtyMin : AlertTime()
    object OneHour : AlertTime()
    object TwoHours : AlertTime()

    companion object {
        /**
         * Ids 0 to 6 follow the allCases order, so 4 gives ThirtyMin. Any other id, including
         * negative ones, falls back to AtTimeOf.
         */
        fun alertTimeForId(id:Int): AlertTime {
            return when(id) {
                0->AtTimeOf
                1-> FiveMin
                2-> TenMin
                3-> FifteenMin
                4 -> ThirtyMin
                5 -> OneHour
                6-> TwoHours
                else->AtTimeOf
            }
        }

        val labels: List<String>
            get() = allCases.map { it.label }


        /**
         * The order matches the ids in alertTimeForId, so a label's index in labels is also its
         * id.
         */
        val allCases: List<AlertTime> = listOf(AtTimeOf,
                       FiveMin,
                       TenMin,
                       FifteenMin,
                       ThirtyMin,
                       OneHour,
                       TwoHours)
    }

    val label:String get() {
        return when(this) {
           is AtTimeOf -> "At time of event"
           is FiveMin -> "5 minutes before"
           is TenMin -> "10 minutes before"
           is FifteenMin -> "15 minutes before"
           is ThirtyMin -> "30 minutes before"
           is OneHour -> "1 hour before"
           is TwoHours -> "2 hours before"
        }
    }

    /**
     * Gives the minutes before the event, so OneHour gives 60. Because the class is sealed, the
     * when is exhaustive without an else.
     */
    val mins:Int get() {
        return when(this) {
            is AtTimeOf -> 0
            is FiveMin -> 5
            is TenMin -> 10
            is FifteenMin -> 15
            is ThirtyMin -> 30
            is OneHour -> 60
            is TwoHours -> 120
        }
    }
}
