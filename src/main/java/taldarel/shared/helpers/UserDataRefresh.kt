package taldarel.shared.helpers

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import taldarel.model.Trainer
import taldarel.model.User
import taldarel.model.UserType
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences

/**
 * Reloads the user's profile and trainers (on every return to the main screen), so that
 * a changed profile, a lost subscription or a trainer who is no longer there are noticed
 */
class UserDataRefresh(private val prefs: UserPreferences) {

    private val api: PtdAPI = NetworkProvider.ptdApi()

    private var noValidTrainers: () -> Unit = {}
    private var selectNewTrainer: (List<Trainer>) -> Unit = {}

    // Called when the user has no trainer left (no access)
    fun setNoValidTrainers(callback: () -> Unit) {
        noValidTrainers = callback
    }

    // Called with the trainers to choose from when the selected one is gone
    fun setSelectNewTrainer(callback: (List<Trainer>) -> Unit) {
        selectNewTrainer = callback
    }

    fun refreshUserInfo() {
        api.getUserProfile().enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                if (response.isSuccessful) {
                    response.body()?.let { prefs.currentUser = it }
                }
                refreshTrainers()
            }

            override fun onFailure(call: Call<User>, t: Throwable) {

            }
        })
    }

    private fun refreshTrainers() {
        api.getTrainers().enqueue(object : Callback<List<Trainer>> {
            override fun onResponse(call: Call<List<Trainer>>, response: Response<List<Trainer>>) {
                if (!response.isSuccessful) {
                    return
                }

                val trainers = response.body() ?: listOf()
                if (trainers.isEmpty()) {
                    noValidTrainers()
                    return
                }

                // A trainer's own record comes first
                if (prefs.getUserType() == UserType.trainer) {
                    if (prefs.selectedTrainer?.trainer_id != trainers.first().trainer_id) {
                        prefs.selectedTrainer = trainers.first()
                    }
                    return
                }

                val selected = prefs.selectedTrainer
                if (selected != null && trainers.any { it.trainer_id == selected.trainer_id }) {
                    return
                }

                if (trainers.size > 1) {
                    selectNewTrainer(trainers)
                } else {
                    prefs.selectedTrainer = trainers.first()
                }
            }

            override fun onFailure(call: Call<List<Trainer>>, t: Throwable) {

            }
        })
    }
}
