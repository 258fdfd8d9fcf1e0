/*
 * Fetches the detail behind a tapped schedule event and hands it to the caller through stored
 * callbacks. Each public entry saves its success and error callbacks in fields, then the matching
 * fetch reads trainer and client identifiers from UserPreferences and enqueues a Retrofit call.
 * Workouts take two requests: the event's linked item supplies program_id and workout_number, then
 * the program is fetched and the numbered workout is taken from it. Assessments and forms are
 * rebuilt from the linked item by a Gson round trip. Loading is reported both through the loading
 * LiveData and the displayLoading and hideLoading hooks.
 */
package taldarel.application.schedule

import android.util.Log
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson

import taldarel.model.AdminForm
import taldarel.model.Assessment
import taldarel.model.Attachment
import taldarel.model.AttachmentType
import taldarel.model.Program
import taldarel.model.ScheduleEvent
import taldarel.model.Workout
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ScheduleEventHandler {
    private val api: PtdAPI = NetworkProvider.ptdApi()
    /**
     * These fields hold only the callbacks from the latest call of each entry, and error is shared
     * by all of them, so a second request made before the first answers replaces the callbacks the
     * first response will use.
     */
    private var didSelectWorkout: (Workout) -> Unit = {}
    private var didSelectAssessment: (Assessment) -> Unit = {}
    private var didSelectForm: (AdminForm) -> Unit = {}
    private var didSelectCoaching: (Attachment) -> Unit = {}
    private var error: () -> Unit = {}
    /**
     * Carries View.VISIBLE or View.GONE for an observer to toggle a progress view; value may only
     * be set on the main thread, where Retrofit delivers callbacks on Android.
     */
    var loading: MutableLiveData<Int> = MutableLiveData()
    var displayLoading: () -> Unit = {}
    var hideLoading: () -> Unit = {}

    fun workout(event: ScheduleEvent, workout: (Workout) -> Unit, error: () -> Unit) {
        didSelectWorkout = workout
        this.error = error

        fetchWorkoutEvent(event.id)
    }

    private fun fetchWorkoutEvent(id: Int) {
        val identifiers = UserPreferences().identifiers
        loading.value = View.VISIBLE
        displayLoading()

        api.getScheduleEvent(identifiers.trainer, identifiers.client, id).enqueue(object : Callback<ScheduleEvent> {
            override fun onResponse(call: Call<ScheduleEvent>, response: Response<ScheduleEvent>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        // The data map's values are cast to String, so a missing or non-string
                        // entry turns into null and no program request follows.
                        val data = it.linked_item?.data
                        val program = data?.get("program_id") as? String
                        val workoutNumber = data?.get("workout_number") as? String

                        if (program != null && workoutNumber != null) {
                            // Integer.parseInt turns "12" into 12 and throws NumberFormatException
                            // on text such as "12a".
                            fetchWorkoutForEvent(Integer.parseInt(program), Integer.parseInt(workoutNumber), id)
                        }
                    }
                } else {
                    Log.e("workout", response.message())
                    hideLoading()
                    error()
                }
            }

            override fun onFailure(call: Call<ScheduleEvent>, t: Throwable) {
                Log.e("workout", t.message ?: "")
                hideLoading()
                error()
            }
        })
    }

    fun fetchWorkoutForEvent(program: Int, workout: Int, eventId: Int) {
        val identifiers = UserPreferences().identifiers

        // The event id is passed as text, for example 42 becomes "42".
        api.getProgramForEvent(identifiers.trainer, identifiers.client, program, eventId.toString()).enqueue(object : Callback<Program> {
            override fun onResponse(call: Call<Program>, response: Response<Program>) {
                if (response.isSuccessful) {
                    val program = response.body()
                    // Runs on the whole program before the numbered workout is taken from it.
                    program?.mapResultsToExercises()
                    // When the program has no workout for that number, the success callback is
                    // skipped but the loading hook is still hidden.
                    program?.workout(workout)?.let {
                        didSelectWorkout(it)
                    }
                    hideLoading()
                } else {
                    Log.e("workout", response.message())
                    hideLoading()
                    error()
                }
            }

            override fun onFailure(call: Call<Program>, t: Throwable) {
                Log.e("workout", t.message ?: "")
                hideLoading()
                error()
            }
        })
    }

    fun assessment(event: ScheduleEvent, assessment: (Assessment) -> Unit, error: () -> Unit) {
        didSelectAssessment = assessment
        this.error = error

        fetchAssessmentEvent(event.id)
    }

    private fun fetchAssessmentEvent(id: Int) {
        val identifiers = UserPreferences().identifiers
        loading.value = View.VISIBLE
        displayLoading()

        api.getScheduleEvent(identifiers.trainer, identifiers.client, id).enqueue(object : Callback<ScheduleEvent> {
            override fun onResponse(call: Call<ScheduleEvent>, response: Response<ScheduleEvent>) {
                if (response.isSuccessful) {
                    // Loading is cleared before the body is checked, so a null body still hides
                    // the indicator.
                    loading.value = View.GONE
                    hideLoading()
                    response.body()?.let {
                        val map = it.linked_item?.data
                        // Serialising the loosely typed map back to JSON and parsing it as
                        // Assessment fills the model's fields by matching key names.
                        val json = Gson().toJson(map)
                        val assessment = Gson().fromJson(json, Assessment::class.java)
                        didSelectAssessment(assessment)
                    }
                } else {
                    loading.value = View.GONE
                    hideLoading()
                    error()
                }
            }

            override fun onFailure(call: Call<ScheduleEvent>, t: Throwable) {
                loading.value = View.GONE
                hideLoading()
                error()
            }
        })
    }

    fun form(event: ScheduleEvent, form: (AdminForm) -> Unit, error: () -> Unit) {
        didSelectForm = form
        this.error = error

        fetchFormEvent(event.id)
    }

    private fun fetchFormEvent(id: Int) {
        val identifiers = UserPreferences().identifiers
        loading.value = View.VISIBLE
        displayLoading()

        api.getScheduleEvent(identifiers.trainer, identifiers.client, id).enqueue(object : Callback<ScheduleEvent> {
            override fun onResponse(call: Call<ScheduleEvent>, response: Response<ScheduleEvent>) {
                if (response.isSuccessful) {
                    loading.value = View.GONE
                    hideLoading()
                    response.body()?.let {
                        val linkedItem = it.linked_item
                        // Unlike the assessment path, the whole linked item rather than its data
                        // map is converted, so AdminForm fields match linked_item's top level.
                        val json = Gson().toJson(linkedItem)
                        val form = Gson().fromJson(json, AdminForm::class.java)
                        didSelectForm(form)
                    }
                } else {
                    loading.value = View.GONE
                    hideLoading()
                    error()
                }
            }

            override fun onFailure(call: Call<ScheduleEvent>, t: Throwable) {
                loading.value = View.GONE
                hideLoading()
                error()
            }
        })
    }

    fun coaching(event: ScheduleEvent, attachment: (Attachment) -> Unit, error: () -> Unit) {
        // Stores the callbacks the same way as the other entries, replacing any earlier coaching
        // callback and the shared error callback.
        didSelectCoaching = attachment
        this.error = error

        Log.i("Attachment", event.toString())
        when (event.sub_type) {
            AttachmentType.Doc.type -> {

            }
        }
    }
}
