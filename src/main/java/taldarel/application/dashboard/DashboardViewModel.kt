/*
 * Loads today's dashboard for the stored client and publishes its events and unread message count
 * through LiveData, with `loading` holding a View visibility. Check-in is optimistic: the event is
 * changed in place and marked saving, then reverted if the request is refused or fails. Move and
 * delete show loading and, on success, fetch the dashboard again; that response hides loading.
 * LiveData.value may only be set on the main thread, so every Retrofit callback here must run
 * there.
 */
package taldarel.application.dashboard

import android.util.Log
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.util.Date

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import taldarel.model.AdminForm
import taldarel.model.Assessment
import taldarel.model.Attachment
import taldarel.model.Dashboard
import taldarel.model.ScheduleEvent
import taldarel.model.Workout
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.shared.helpers.serverDateTime
import taldarel.store.UserPreferences

class DashboardViewModel(
    var didSelectMessages: () -> Unit,
    var didSelectAssessments: () -> Unit,
    var didSelectForms: () -> Unit,
    var didSelectSettings: () -> Unit,
    var didSelectTrainerProfile: (String) -> Unit,
    var didSelectWorkout: (Workout, ScheduleEvent) -> Unit,
    var didSelectAssessment: (Assessment) -> Unit,
    var didSelectForm: (AdminForm) -> Unit,
    var didSelectAttachment: (Attachment) -> Unit,
    var didSelectClientSelect: () -> Unit,
    var didSelectLogout: () -> Unit
) : ViewModel() {
    private val api: PtdAPI = NetworkProvider.ptdApi()

    /**
     * canMoveEvents and aboutTrainer keep these defaults until a fetch returns a body.
     */
    var canMoveEvents = false
    var aboutTrainer = ""
    /**
     * Holds View.VISIBLE or View.GONE, not a count.
     */
    var loading = MutableLiveData<Int>()

    private val _events = MutableLiveData<List<ScheduleEvent>>()
    val events: LiveData<List<ScheduleEvent>> = _events

    private val _unreadMessageCount = MutableLiveData<Int>()
    val unreadMessageCount: LiveData<Int> = _unreadMessageCount

    init {
        loading.value = View.GONE
    }

    // Today's events for the device's current time; an expired session fails with "logout"
    fun fetchItems(complete: (Result<Dashboard?>) -> Unit) {
        val identifiers = UserPreferences().identifiers
        loading.value = View.VISIBLE

        api.getDashboard(identifiers.trainer, identifiers.client, Date().serverDateTime())
            .enqueue(object : Callback<Dashboard> {
                override fun onResponse(call: Call<Dashboard>, response: Response<Dashboard>) {
                    loading.value = View.GONE
                    if (response.isSuccessful) {
                        val data = response.body()
                        // A 2xx with no body still reports success with null and leaves the
                        // earlier events and count in place.
                        if (data != null) {
                            canMoveEvents = data.user_can_move_events
                            aboutTrainer = data.about_trainer
                            _unreadMessageCount.value = data.unread_message_count
                            _events.value = data.today
                        }
                        complete(Result.success(data))
                    } else if (response.code() == 401 || response.code() == 403) {
                        complete(Result.failure(Exception("logout")))
                    } else {
                        complete(Result.failure(Exception(response.message())))
                    }
                }

                override fun onFailure(call: Call<Dashboard>, t: Throwable) {
                    loading.value = View.GONE
                    complete(Result.failure(t))
                }
            })
    }

    /**
     * With toggle true the event is flipped locally before sending; with false its current
     * checked_in_as is sent unchanged.
     */
    fun checkin(event: ScheduleEvent, toggle: Boolean = true) {
        val identifiers = UserPreferences().identifiers
        // Kept so that a refused or failed request can restore the event's state.
        val previous = event.checked_in_as

        if (toggle) {
            event.toggleCheckin()
        }

        // Marks the matching list entry as saving and publishes the list again.
        checkinSavingState(event, true)

        api.scheduleEventCheckin(identifiers.trainer, identifiers.client, event.id, event.checked_in_as).enqueue(object :
            Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    checkinSavingState(event, false)
                } else {
                    Log.i("dashboard check in", response.message())
                    // Restores the value held before toggling; the error is only logged and is not
                    // reported to any caller.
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
     * Entries are matched by id, so the flag lands on the list's own object even when `event` is a
     * different instance. Assigning the same list to _events makes observers run again. With no
     * events loaded yet, it publishes an empty list.
     */
    private fun checkinSavingState(event: ScheduleEvent, saving: Boolean) {
        val current = _events.value ?: listOf()
        for (e in current) {
            if (e.id == event.id) {
                e.saving = saving
            }
        }
        _events.value = current
    }

    /**
     * complete runs as soon as reload starts, before the refreshed events arrive; loading stays
     * visible until that refetch answers.
     */
    fun move(event: ScheduleEvent, date: Date, complete: (Result<Unit>) -> Unit) {
        val identifiers = UserPreferences().identifiers
        loading.value = View.VISIBLE

        api.scheduleMoveClientEvent(identifiers.trainer, identifiers.client, event.id, date.serverDateTime())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        reload()
                        complete(Result.success(Unit))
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

    /**
     * Same flow as move: success triggers reload, and failure hides loading and reports the reason
     * phrase or the thrown error.
     */
    fun delete(event: ScheduleEvent, complete: (Result<Unit>) -> Unit) {
        val identifiers = UserPreferences().identifiers
        loading.value = View.VISIBLE

        api.scheduleDeleteClientEvent(identifiers.trainer, identifiers.client, event.id)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        reload()
                        complete(Result.success(Unit))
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

    // After a move or delete the dashboard is fetched again; the events list follows through `events`
    private fun reload() {
        // The completion is empty, so a failed reload, "logout" included, has no visible effect
        // beyond loading going back to GONE.
        fetchItems { }
    }
}
