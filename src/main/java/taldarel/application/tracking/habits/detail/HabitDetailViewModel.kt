/*
 * Holds one habit's scheduled events as LiveData and posts check-ins for them to the server
 * through Retrofit. postCheckin sets saving to View.VISIBLE, then enqueues habitCheckIn with the
 * stored trainer and client identifiers. On every outcome it sets saving back to View.GONE. Only a
 * successful response calls update to mark the event locally, and this happens before the caller's
 * callback runs. saving holds a View visibility constant and is GONE when idle.
 */
package taldarel.application.tracking.habits.detail

import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import taldarel.model.Habit
import taldarel.model.HabitEvent
import taldarel.model.HabitPostResult
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HabitDetailViewModel(habit: Habit) : ViewModel() {

    var habit = habit

    private val api: PtdAPI = NetworkProvider.ptdApi()
    var saving: MutableLiveData<Int> = MutableLiveData()

    private val _events = MutableLiveData<List<HabitEvent>>()
    val events: LiveData<List<HabitEvent>> = _events

    init {
        saving.value = View.GONE
        setEvents(habit.scheduled_events)
    }

    private fun setEvents(events: List<HabitEvent>) {
        _events.value = events
    }

    /**
     * Sets checked_in_as on every event whose id matches, changing the objects in place, then
     * republishes the same list so observers are notified. For example, update(7, state) changes
     * only event 7, and an unknown id changes nothing but still notifies.
     */
    fun update(event: Int, checkin: String) {
        val checkins = _events.value ?: emptyList()

        for (e in checkins) {
            if(e.id == event) {
                e.checked_in_as = checkin
            }
        }
        setEvents(checkins)
    }


    fun postCheckin(event: Int, state: String, complete: (Result<Boolean>) -> Unit) {

        val identifiers = UserPreferences().identifiers

        saving.value = View.VISIBLE
        api.habitCheckIn(
            identifiers.trainer,
            identifiers.client,
            event.toString(),
            state
        ).enqueue(object : Callback<HabitPostResult> {

            // Retrofit on Android runs these callbacks on the main thread, so assigning
            // saving.value directly is allowed.
            override fun onResponse(
                call: Call<HabitPostResult>,
                response: Response<HabitPostResult>
            ) {
                if (response.isSuccessful) {
                    saving.value = View.GONE
                    update(event, state)
                    complete(Result.success(true))
                } else {
                    // A non-2xx reply becomes a failure carrying the HTTP status message, and the
                    // local events stay unchanged.
                    saving.value = View.GONE
                    complete(Result.failure(Exception(response.message())))
                }
            }

            override fun onFailure(call: Call<HabitPostResult>, t: Throwable) {
                // Network or parsing errors pass the throwable to the caller unchanged.
                saving.value = View.GONE
                complete(Result.failure(t))
            }
        })
    }
}
