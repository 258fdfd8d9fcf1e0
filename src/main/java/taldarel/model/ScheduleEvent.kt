/*
 * A serializable schedule entry that turns its raw string fields into typed values and derives the
 * text and drawables used to display it. eventType parses the type string and checkedIn parses
 * checked_in_as. icon, heading and subheading branch on eventType, and checkedInIcon branches on
 * checkedIn. None of these are cached, so each read recomputes from the current strings. That is
 * why a toggleCheckin call, which rewrites checked_in_as, shows up in checkedIn and checkedInIcon
 * on the next read.
 */
package taldarel.model

import com.taldarel.ptd.R
import taldarel.shared.helpers.longDateTime
import taldarel.shared.helpers.strServerDateTime
import java.io.Serializable

data class ScheduleEvent(
    val id: Int,
    val date: String,
    var checked_in_as: String,
    val note: String,
    val title: String,
    val type: String,
    val sub_type: String,
    val linked_item: ScheduleEventLinkedItem?,
    var saving: Boolean = false
) : Serializable {

    /**
     * Checks type against each enum's type string in order, and any unmatched value, including an
     * empty string, falls back to Event, which in turn gives the generic event icon.
     */
    val eventType: ScheduleEventType
        get() {
            return if (type == ScheduleEventType.Program.type) {
                ScheduleEventType.Program
            } else if (type == ScheduleEventType.Assessment.type) {
                ScheduleEventType.Assessment
            } else if (type == ScheduleEventType.FillForm.type) {
                ScheduleEventType.FillForm
            } else if (type == ScheduleEventType.ViewCoaching.type) {
                ScheduleEventType.ViewCoaching
            } else if (type == ScheduleEventType.UpdateProgress.type) {
                ScheduleEventType.UpdateProgress
            } else if (type == ScheduleEventType.Habit.type) {
                ScheduleEventType.Habit
            } else if (type == ScheduleEventType.Client.type) {
                ScheduleEventType.Client
            } else if (type == ScheduleEventType.Event.type) {
                ScheduleEventType.Event
            } else if (type == ScheduleEventType.Other.type) {
                ScheduleEventType.Other
            } else {
                ScheduleEventType.Event
            }
        }

    val icon: Int
        get() {
            // The when has no else branch because it is exhaustive over ScheduleEventType, so
            // adding an enum value requires a new branch here.
            return when (eventType) {
                ScheduleEventType.Program -> {
                    R.drawable.icon_schedule_workout
                }
                ScheduleEventType.Assessment, ScheduleEventType.FillForm -> {
                    R.drawable.icon_schedule_assessment
                }
                ScheduleEventType.ViewCoaching -> {
                    R.drawable.icon_schedule_coaching
                }
                ScheduleEventType.UpdateProgress -> {
                    R.drawable.icon_schedule_tracking
                }
                ScheduleEventType.Habit -> {
                    R.drawable.icon_schedule_habits
                }
                ScheduleEventType.Client, ScheduleEventType.Event, ScheduleEventType.Other -> {
                    R.drawable.icon_schedule_event
                }
            }
        }

    val heading: String
        get() {
            when (eventType) {
                ScheduleEventType.Program -> {
                    // For Program events the linked item's title_2 is preferred, and the plain
                    // title is used when the safe-call chain yields null, such as when linked_item
                    // is absent.
                    return linked_item?.title_2 ?: title
                }
                else -> {
                    return title
                }
            }
        }

    val subheading: String
        get() {
            // This local date shadows the date property, and if parsing or formatting yields null,
            // the %s placeholders below render the word null.
            val date = strServerDateTime(date)?.longDateTime()
            return when (eventType) {
                ScheduleEventType.Program -> {
                    if (linked_item != null) {
                        // Yields text such as "<formatted date> - <linked title_1>", and falls
                        // through to the program type string only when no linked item exists.
                        return String.format("%s - %s", date, linked_item.title_1)
                    }
                    return String.format("%s - %s", date, eventType.type)
                }
                ScheduleEventType.UpdateProgress -> return String.format("%s - Tracking", date)
                ScheduleEventType.FillForm -> return String.format("%s - Form", date)
                ScheduleEventType.ViewCoaching -> return String.format("%s - Coaching", date)
                else -> return String.format("%s - %s", date, eventType.type)
            }
        }

    val checkedIn: CheckInState
        get() {
            // Any checked_in_as value other than the Yes and No strings, including an empty one,
            // is treated as Missed.
            return if (checked_in_as == CheckInState.Yes.type) {
                CheckInState.Yes
            } else if (checked_in_as == CheckInState.No.type) {
                CheckInState.No
            } else if (checked_in_as == CheckInState.Missed.type) {
                CheckInState.Missed
            } else {
                CheckInState.Missed
            }
        }

    val checkedInIcon: Int
        get() {
            return when (checkedIn) {
                CheckInState.Yes -> {
                    R.drawable.checkin_on
                }
                CheckInState.No -> {
                    R.drawable.checkin_no
                }
                CheckInState.Missed -> {
                    R.drawable.checkin_off
                }
            }
        }

    /**
     * Only flips between Yes and Missed, so an event in the No state becomes Yes, and the saving
     * flag is left for callers to manage.
     */
    fun toggleCheckin() {
        if (checkedIn == CheckInState.Yes) {
            checked_in_as = CheckInState.Missed.type
        } else {
            checked_in_as = CheckInState.Yes.type
        }
    }
}
