/*
 * Loads the habits of the stored trainer and client through Retrofit and reports the outcome as a
 * Result. The selection callback is held here for the screen to call.
 */
package taldarel.application.tracking.habits.list

import androidx.lifecycle.ViewModel
import kotlin.Result
import taldarel.model.Habit
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HabitsListViewModel(var didSelectHabit: (Habit) -> Unit) : ViewModel() {

    private val api: PtdAPI = NetworkProvider.ptdApi()

    fun fetchItems(complete: (Result<List<Habit>>) -> Unit) {
        val identifiers = UserPreferences().identifiers

        // Retrofit on Android delivers these callbacks on the main thread. A successful response
        // without a body counts as an empty list. An HTTP error becomes a failure carrying the
        // status message.
        api.getHabits(identifiers.trainer, identifiers.client).enqueue(object : Callback<List<Habit>> {
            override fun onResponse(call: Call<List<Habit>>, response: Response<List<Habit>>) {
                if (response.isSuccessful) {
                    complete(Result.success(response.body() ?: listOf()))
                } else {
                    complete(Result.failure(Exception(response.message())))
                }
            }

            override fun onFailure(call: Call<List<Habit>>, t: Throwable) {
                complete(Result.failure(t))
            }
        })
    }
}
