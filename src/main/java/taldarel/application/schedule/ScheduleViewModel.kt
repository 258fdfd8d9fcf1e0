/*
 * Keeps the schedule for one selected date and the Monday-based week around it, exposing labels,
 * lists and View visibility values as LiveData. setCurrentDate stores the date and week label,
 * then update either filters the cached events or fetches the week from the API. A fetch result is
 * sorted, grouped by server date into the week map, and filtered into the day list for the
 * selected date. Check-in changes are applied locally first and rolled back if the request fails.
 * Move and delete refetch the schedule on success and report the outcome through the caller's
 * callback.
 */
package taldarel.application.schedule

import android.icu.util.Calendar
import android.util.Log
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.util.Date

import org.threeten.bp.DayOfWeek
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import taldarel.model.AdminForm
import taldarel.model.Assessment
import taldarel.model.Attachment
import taldarel.model.ScheduleEvent
import taldarel.model.ScheduleEvents
import taldarel.model.Workout
import taldarel.networking.NetworkProvider
import taldarel.shared.helpers.serverDate
import taldarel.shared.helpers.serverDateTime
import taldarel.shared.helpers.strServerDateTime
import taldarel.store.UserPreferences

class ScheduleViewModel(
    var didSelectWorkout: (Workout, ScheduleEvent) -> Unit,
    var didSelectAssessment: (Assessment) -> Unit,
    var didSelectForm: (AdminForm) -> Unit,
    var didSelectAttachment: (Attachment) -> Unit,
    var didSelectAddEvent: () -> Unit
): ViewModel() {
    /**
     * Stays false until a successful fetch copies user_can_move_events; a null body or field also
     * gives false.
     */
    var canMoveEvents = false
    /**
     * Must be assigned before any fetch can fail or run without a range, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var displayLoadingError: () -> Unit
    /**
     * Null until the first fetch. update uses it to choose between the cache and the network, and
     * move and delete do nothing while it is null.
     */
    private var scheduleDateRange: ClosedRange<Date>? = null
    private val api = NetworkProvider.ptdApi()
    /**
     * Holds View visibility constants such as View.GONE, so a layout can bind these values
     * directly.
     */
    var loading = MutableLiveData<Int>()
    var displayDaySchedule = MutableLiveData<Int>()
    var displayDayEmpty = MutableLiveData<Int>()
    private var sortedEvents = listOf<ScheduleEvent>()
    /**
     * Keys are server-format day strings, or null for events whose date yields no string.
     */
    private var groupedEvents = mapOf<String?, List<ScheduleEvent>>()

    /**
     * All three indicators start hidden, so nothing shows until data or a request changes them.
     */
    init {
        loading.value = View.GONE
        displayDaySchedule.value = View.GONE
        displayDayEmpty.value = View.GONE
    }

    private val _currentDate = MutableLiveData<String>()
    val currentDate: LiveData<String> = _currentDate

    fun setCurrentDate(date: Date) {
        // The selected date is stored first because update and fetchEvents read it from
        // selectedDate rather than from their argument.
        _selectedDate.value = date
        this._currentDate.value = date.serverDate()
        // Week label runs from Monday to Sunday of the selected date's week, the week that is fetched, whatever the locale's first day
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.time = date
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        val start = calendar.time.serverDate()
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        val end = calendar.time.serverDate()
        this._currentWeek.value = String.format("%s - %s", start, end)

        update(date)
    }

    private val _currentWeek = MutableLiveData<String>()
    val currentWeek: LiveData<String> = _currentWeek

    private val _selectedDate = MutableLiveData<Date>()
    val selectedDate: LiveData<Date> = _selectedDate

    private val _itemsDay = MutableLiveData<List<ScheduleEvent>>()
    val dayItems: LiveData<List<ScheduleEvent>> = _itemsDay

    /**
     * The two flags are always set opposite: a non-empty list shows the schedule, and an empty one
     * shows the empty view.
     */
    fun setItemsDay(items: List<ScheduleEvent>) {
        _itemsDay.value = items

        if (items.isNotEmpty()) {
            displayDaySchedule.value = View.VISIBLE
            displayDayEmpty.value = View.GONE
        } else {
            displayDaySchedule.value = View.GONE
            displayDayEmpty.value = View.VISIBLE
        }
    }

    private val _itemsWeek = MutableLiveData<Map<String?, List<ScheduleEvent>>>()
    val weekItems: LiveData<Map<String?, List<ScheduleEvent>>> = _itemsWeek

    fun setItemsWeek(items: Map<String?, List<ScheduleEvent>>) {
        _itemsWeek.value = items
    }

    fun reload() {
        fetchEvents()
    }

    /**
     * Uses the cache only when a range exists and contains the day. For example, after fetching a
     * week, picking its Friday just refilters groupedEvents, while picking a day in another week
     * triggers a new fetch.
     */
    private fun update(day: Date) {
        val dateRange = scheduleDateRange
        if(dateRange != null) {
            if (!dateRange.contains(day)) {
                fetchEvents()
            } else {
                val selectedDay = selectedDate.value?.serverDate()
                val filtered = groupedEvents[selectedDay] ?: listOf()
                setItemsDay(filtered)
            }
        } else {
            fetchEvents()
        }
    }

    // Range from the Monday of the date's week up to the following Monday
    private fun createDateRange(date: Date) {
        // Converts in the device's default zone, so the week is the local calendar week of the
        // date.
        val localDate = Instant.ofEpochMilli(date.time).atZone(ZoneId.systemDefault()).toLocalDate()
        // with(DayOfWeek.MONDAY) stays inside the ISO week. A Thursday moves back three days and a
        // Sunday moves back six, and the end is seven days after that Monday.
        val start = localDate.with(DayOfWeek.MONDAY)
        val end = localDate.with(DayOfWeek.MONDAY).plusDays(7)
        // LocalDate.toString gives yyyy-mm-dd, which valueOf turns into local midnight of that
        // day.
        val startDate = java.sql.Date.valueOf(start.toString())
        val endDate = java.sql.Date.valueOf(end.toString())
        scheduleDateRange = (startDate..endDate)
    }

    private fun fetchEvents() {
        // The range is rebuilt from the selected date on every fetch, so reload refetches the
        // selected week. With no selected date, the previous range is reused, or the error is
        // shown if none exists.
        selectedDate.value?.let { createDateRange(it) }
        val dateRange = scheduleDateRange
        if(dateRange != null) {
            val prefs = UserPreferences()
            val identifiers = prefs.identifiers
            loading.value = View.VISIBLE
            // The end sent is midnight of the following Monday.
            api.getScheduleRange(identifiers.trainer, identifiers.client,dateRange.start.serverDateTime(),dateRange.endInclusive.serverDateTime()).enqueue(object :
                Callback<ScheduleEvents> {
                override fun onResponse(call: Call<ScheduleEvents>, response: Response<ScheduleEvents>) {
                    if(response.isSuccessful) {
                        val data = response.body()
                        canMoveEvents = data?.user_can_move_events ?: false
                        // Replaces both caches wholesale, so events removed on the server
                        // disappear. A null body yields an empty schedule.
                        organiseEvents(data?.events ?: listOf())
                        loading.value = View.GONE
                    } else {
                        loading.value = View.GONE
                        displayLoadingError()
                    }
                }

                override fun onFailure(call: Call<ScheduleEvents>, t: Throwable) {
                    loading.value = View.GONE
                    displayLoadingError()
                }
            })
        } else {
            displayLoadingError()
        }
    }

    /**
     * Updates optimistically: previous is kept to roll back after an error. With toggle false, the
     * current checked_in_as is sent unchanged.
     */
    fun checkin(event: ScheduleEvent, toggle: Boolean = true) {
        val prefs = UserPreferences()
        val identifiers = prefs.identifiers
        val previous = event.checked_in_as

        if(toggle) {
            event.toggleCheckin()
        }

        // Marks the event as saving before the request so the lists can redraw it as pending.
        checkinSavingState(event, true)

        api.scheduleEventCheckin(identifiers.trainer, identifiers.client, event.id, event.checked_in_as).enqueue(object:
            Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if(response.isSuccessful) {
                    checkinSavingState(event, false)
                } else {
                    Log.i("schedule check in", response.message())
                    // A non-2xx response restores the earlier check-in value before the saving
                    // flag is cleared.
                    event.checked_in_as = previous
                    checkinSavingState(event, false)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                event.checked_in_as = previous
                checkinSavingState(event, false)
            }
        })
    }

    /**
     * Matches by id rather than by instance, because the passed event may not be the object held
     * in the lists. Day and week lists can share the same objects, so one may be flagged twice.
     */
    private fun checkinSavingState(event: ScheduleEvent, saving: Boolean) {
        val current_day = _itemsDay.value ?: listOf()
        val current_week = _itemsWeek.value ?: mapOf()
        for (e in current_day) {
            if(e.id == event.id) {
                e.saving = saving
            }
        }
        for(e in current_week.values.flatten()) {
            if(e.id == event.id) {
                e.saving = saving
            }
        }
        // The same collections are posted again because only their elements changed. Setting the
        // value notifies observers even when the reference is identical.
        setItemsDay(current_day)
        setItemsWeek(current_week)
    }

    private fun organiseEvents(events: List<ScheduleEvent>) {
        // Events are ordered by their converted date-time, with null keys first under compareBy.
        // groupBy preserves this order, so each day's list is chronological.
        sortedEvents = events.sortedWith(compareBy({ it.date.strServerDateTime() }))

        groupedEvents = sortedEvents.groupBy { it.date.strServerDateTime()?.serverDate() }

        setItemsWeek(groupedEvents)

        val selectedDay = selectedDate.value?.serverDate()
        // A selected day with no events gets an empty list, which switches the day view to its
        // empty state.
        val day = groupedEvents[selectedDay] ?: listOf()
        setItemsDay(day)
    }

    /**
     * Does nothing when no schedule has been loaded, and in that case complete is never called.
     */
    fun move(event: ScheduleEvent, date: Date, complete: (Result<Boolean>) -> Unit) {
        if(scheduleDateRange != null) {
            val prefs = UserPreferences()
            val identifiers = prefs.identifiers
            loading.value = View.VISIBLE

            api.scheduleMoveClientEvent(identifiers.trainer, identifiers.client, event.id, date.serverDateTime())
                .enqueue(object: Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        if(response.isSuccessful) {
                            loading.value = View.GONE
                            // reload only enqueues a new fetch, so complete runs before the
                            // refreshed events arrive.
                            reload()
                            complete(Result.success(true))
                        } else {
                            loading.value = View.GONE
                            complete(Result.failure(Exception(response.message())))
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        loading.value = View.GONE
                        complete(Result.failure(t))
                    }
                })
        }
    }

    /**
     * Follows the same flow as move: it is skipped without a loaded range, and on success it
     * reloads and then reports.
     */
    fun delete(event: ScheduleEvent, complete: (Result<Boolean>) -> Unit) {
        if(scheduleDateRange != null) {
            val prefs = UserPreferences()
            val identifiers = prefs.identifiers
            loading.value = View.VISIBLE

            api.scheduleDeleteClientEvent(identifiers.trainer, identifiers.client, event.id)
                    .enqueue(object: Callback<ResponseBody> {
                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                            if(response.isSuccessful) {
                                loading.value = View.GONE
                                reload()
                                complete(Result.success(true))
                            } else {
                                loading.value = View.GONE
                                complete(Result.failure(Exception(response.message())))
                            }
                        }

                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            loading.value = View.GONE
                            complete(Result.failure(t))
                        }
                    })
        }
    }
}
