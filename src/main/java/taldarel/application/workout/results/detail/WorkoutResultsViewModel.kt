/*
 * Holds one exercise's result data and the user's filter and axis choices for the results screen.
 * The result starts from exercise.exResults and is replaced by each successful fetchResultItem;
 * both paths go through setResult into LiveData. The filter and axis indices are stored in
 * UserPreferences, with a new UserPreferences created on each read or write. The axis getters
 * check the stored indices against the result currently loaded. Callbacks passed to the
 * constructor let the caller handle editing, options and dismissal.
 */
package taldarel.application.workout.results.detail

import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import taldarel.model.Exercise
import taldarel.model.ExerciseResult
import taldarel.model.ResultSet
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WorkoutResultsViewModel(private val exercise: Exercise,
                              val didSelectEditResult: (result: ExerciseResult, ResultSet,
                                                        Int, String) -> Unit,
                              val didSelectResultOptions: (WorkoutResultsViewModel) -> Unit,
                              val onDismiss:  () -> Unit
                              ) : ViewModel() {
    private val api: PtdAPI = NetworkProvider.ptdApi()

    /**
     * Holds a View visibility constant: VISIBLE while a request is running, GONE once it ends. It
     * has no value until the first fetch.
     */
    var loading = MutableLiveData<Int>()

    private val _result = MutableLiveData<ExerciseResult>()
    val result: LiveData<ExerciseResult> = _result

    fun setResult(result: ExerciseResult) {
        _result.value = result
    }
    val parentExercise = exercise

    init {
        // If exResults is null, result stays empty until a fetch succeeds.
        exercise.exResults?.let { setResult(it) }
    }

    fun getFilterIndex(): Int {
        return UserPreferences().resultsFilter
    }

    /**
     * A stored index past the end falls back to 0. For example, a stored 3 with 2 recordsets gives
     * 0. With no result loaded the size is 0, so this also gives 0.
     */
    fun getRecordIndexLeft(): Int {
        val index = UserPreferences().resultsLeftAxis
        val size = result.value?.recordsets?.size ?: 0
        if (index >= size) {
            return 0
        }
        return index
    }

    /**
     * Gives null when the stored value is -1, when it matches the left axis after that axis is
     * clamped, or when it is past the end of columnsSorted. For example, a stored left of 5 with 2
     * recordsets becomes 0, so a stored right of 0 gives null.
     */
    fun getRecordIndexRight(): Int? {
        val index = UserPreferences().resultsRightAxis
        if (index == -1) { return null }
        if (index == getRecordIndexLeft()) { return null }
        // make sure inside the range of the table with a columnsSorted array
        val size = result.value?.columnsSorted?.size ?: 0
        if (index >= size) {
            return null
        }
        return index
    }

    fun fetchResultItem(complete: (Result<Boolean>) -> Unit) {
        val relations = UserPreferences().identifiers
        loading.value = View.VISIBLE

        // A filter of 0 requests all results. Any other value requests program-only results. Both
        // branches handle the response the same way.
        if (getFilterIndex() == 0) {
            api.getExerciseResults(relations.trainer, relations.client, exercise.detail_id).enqueue(object : Callback<ExerciseResult> {
                override fun onResponse(call: Call<ExerciseResult>, response: Response<ExerciseResult>) {
                    if (response.isSuccessful) {
                        // A successful response with a null body keeps the previous result but
                        // still reports success.
                        response.body()?.let { data ->
                            setResult(data)
                        }
                        loading.value = View.GONE
                        complete(Result.success(true))
                    } else {
                        loading.value = View.GONE
                        // For a non-2xx response, the error carries the HTTP status message.
                        complete(Result.failure(Exception(response.message())))
                    }
                }
                override fun onFailure(call: Call<ExerciseResult>, t: Throwable) {
                    loading.value = View.GONE
                    complete(Result.failure(t))
                }
            })
        } else {
            api.getExerciseResultsProgramOnly(relations.trainer, relations.client, exercise.detail_id).enqueue(object : Callback<ExerciseResult> {
                override fun onResponse(call: Call<ExerciseResult>, response: Response<ExerciseResult>) {
                    if (response.isSuccessful) {
                        response.body()?.let { data ->
                            setResult(data)
                        }
                        loading.value = View.GONE
                        complete(Result.success(true))
                    } else {
                        loading.value = View.GONE
                        complete(Result.failure(Exception(response.message())))
                    }
                }
                override fun onFailure(call: Call<ExerciseResult>, t: Throwable) {
                    loading.value = View.GONE
                    complete(Result.failure(t))
                }
            })
        }
    }

    /**
     * These setters only store the value and do not fetch. A changed filter shows only after
     * fetchResultItem runs again.
     */
    fun setFilterIndex(index: Int) {
        UserPreferences().resultsFilter = index
    }

    fun setRecordIndexLeft(index: Int) {
        UserPreferences().resultsLeftAxis = index
    }

    fun setRecordIndexRight(index: Int) {
        UserPreferences().resultsRightAxis = index
    }
}
