/*
 * Holds one dated habit record and turns its stored check-in text into a CheckInState, treating
 * any text that matches no state as Missed.
 */
package taldarel.model

data class HabitEvent(
    val id: Int,
    val date: String,
    var checked_in_as: String?
) {
    fun getCheckedIn(): CheckInState {
        val value = this.checked_in_as.toString()
        return when (value) {
            CheckInState.Yes.type -> CheckInState.Yes
            CheckInState.No.type -> CheckInState.No
            CheckInState.Missed.type -> CheckInState.Missed
            else -> CheckInState.Missed
        }
    }

    /**
     * JvmName keeps this property's getter from clashing on the JVM with the getCheckedIn method.
     */
    val checkedIn: CheckInState @JvmName("checkedInValue") get() = getCheckedIn()
}
