/*
 * Holds one program item's detail state and loads the full program from the API. fetchProgram
 * reads the trainer and client identifiers, shows the loading indicator and enqueues the request.
 * On success the body is post-processed and published through program, and the instructions
 * visibility is derived from it. Every path hides the loading indicator and reports the outcome
 * through the complete callback.
 */
package taldarel.application.programs.detail

import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import taldarel.model.Attachment
import taldarel.model.Program
import taldarel.model.ProgramListItem
import taldarel.model.Workout
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProgramViewModel(
    var programItem: ProgramListItem,
    var didSelectWorkout: (workout: Workout) -> Unit,
    var didSelectAttachments: (attachments: List<Attachment>) -> Unit
) : ViewModel() {

    private val api: PtdAPI = NetworkProvider.ptdApi()
    /**
     * Both hold View visibility constants (VISIBLE or GONE) for the layout to bind to.
     */
    var loading: MutableLiveData<Int> = MutableLiveData()
    var instructions: MutableLiveData<Int> = MutableLiveData()

    private val _program: MutableLiveData<Program> = MutableLiveData()
    val program: LiveData<Program> = _program

    fun fetchProgram(complete: (result: Result<Boolean>) -> Unit) {
        var identifiers = UserPreferences().getIdentifiers()
        loading.value = View.VISIBLE

        api.getProgram(identifiers.trainer, identifiers.client, programItem.id).enqueue(
            object: Callback<Program> {
                override fun onResponse(call: Call<Program>, response: Response<Program>) {
                    if(response.isSuccessful){
                        var program =  response.body()
                        // Runs before publishing so observers never see the unmapped program.
                        program?.mapResultsToExercises()
                        // Map the json to the views
                        _program.value = program
                        loading.value = View.GONE
                        // For example, a null body or an empty instructions value gives GONE.
                        instructions.value =
                            if(program == null || program.instructions.isEmpty()){
                                View.GONE
                            } else {
                                View.VISIBLE
                            }

                        complete(Result.success(true))
                    } else {
                        loading.value = View.GONE
                        // A non-success HTTP status is reported with its status message, and the
                        // last published program is left unchanged.
                        complete(Result.failure(Exception(response.message())))
                    }
                }

                override fun onFailure(call: Call<Program>, t: Throwable) {
                    // Setting value directly here relies on Retrofit delivering callbacks on the
                    // Android main thread.
                    loading.value = View.GONE
                    complete(Result.failure(t))
                }
            }
        )
    }
}
