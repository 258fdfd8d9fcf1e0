/*
 * Runs the workout screens inside one FragmentActivity. start shows the intro fragment, and
 * callbacks handed to view models either swap the main fragment or open dialog fragments on the
 * back stack. The singleton is also the ViewModelProvider.Factory, so each create call builds a
 * view model from whatever selection state the latest show method stored (exercise, result, set,
 * date, card id, field). That state must therefore be set before the matching dialog asks for its
 * model. The current workout lives as JSON in the default shared preferences, not in a field.
 */
package taldarel.coordinators

import android.content.SharedPreferences

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.taldarel.ptd.R

import taldarel.App
import taldarel.application.workout.WorkoutExerciseViewModel
import taldarel.application.workout.WorkoutFragment
import taldarel.application.workout.WorkoutViewModel
import taldarel.application.workout.instructions.WorkoutInstructionsFragment
import taldarel.application.workout.instructions.WorkoutInstructionsViewModel
import taldarel.application.workout.intro.WorkoutIntroFragment
import taldarel.application.workout.intro.WorkoutIntroViewModel
import taldarel.application.workout.results.add.WorkoutResultAddFragment
import taldarel.application.workout.results.add.WorkoutResultAddViewModel
import taldarel.application.workout.results.detail.WorkoutResultsDetailFragment
import taldarel.application.workout.results.detail.WorkoutResultsViewModel
import taldarel.application.workout.results.detail.chart.WorkoutResultsChartOptionsFragment
import taldarel.application.workout.results.edit.WorkoutResultEditFragment
import taldarel.application.workout.results.edit.WorkoutResultEditViewModel
import taldarel.application.workout.video.WorkoutVideoFragment
import taldarel.application.workout.video.WorkoutVideoViewModel
import taldarel.model.Exercise
import taldarel.model.ExerciseResult
import taldarel.model.ResultSet
import taldarel.model.ScheduleEvent
import taldarel.model.Workout

/**
 * As an object, all fields outlive any single activity, so update must be called after the
 * activity is recreated, or transactions would go to the old activity.
 */
object WorkoutCoordinator: Coordinator, ViewModelProvider.Factory {
    private val KEY_WORKOUT = "ptd.workout"

    private lateinit var activity: FragmentActivity

    private lateinit var exerciseModel: WorkoutExerciseViewModel
    /**
     * Cached so the main workout screen and add-result models share one instance, and cleared by
     * showWorkout.
     */
    private var workoutModel: WorkoutViewModel? = null
    /**
     * Reading this or the other lateinit selections before their show method ran throws
     * UninitializedPropertyAccessException inside create.
     */
    private lateinit var selectedExercise: Exercise
    private var workoutResultsModel: WorkoutResultsViewModel? = null
    private var workoutResultOptionsModel: WorkoutResultsViewModel? = null
    private lateinit var selectedResult: ExerciseResult
    private lateinit var selectedResultSet: ResultSet
    /**
     * Stays 0 until showEditResult stores a set number; addResultField below likewise stays 0
     * until showAddResult runs.
     */
    private var selectedResultSetNumber: Int = 0
    private lateinit var selectedResultDate: String
    private var exerciseCardId: String? = null
    private var addResultField: Int = 0


    /**
     * Read only when WorkoutViewModel is built, so it must be assigned before that model is first
     * created.
     */
    public var event: ScheduleEvent? = null

    private val sharedPreferences: SharedPreferences?
        get() {
            // Looked up again on every access, using App.appContext rather than the current
            // activity.
            return PreferenceManager.getDefaultSharedPreferences(App.appContext)
        }

    /**
     * Each read parses a new Workout from the stored JSON, so edits to the returned object are
     * lost unless it is assigned back through the setter.
     */
    var workout: Workout
        get() {
            val gson = Gson()
            val json = sharedPreferences?.getString(KEY_WORKOUT, null)
            return gson.fromJson(json, Workout::class.java)
        }
        set(value) {
            val gson = Gson()
            val json = gson.toJson(value)
            // apply writes to disk asynchronously, but a later getter in the same process already
            // sees the new string.
            sharedPreferences?.edit()?.putString(KEY_WORKOUT, json)?.apply()
        }

    /**
     * Not cached: every call builds a new intro model from the stored workout.
     */
    fun getWorkoutIntroViewModel(): WorkoutIntroViewModel {
        return create(WorkoutIntroViewModel::class.java)
    }

    fun getWorkoutViewModel(): WorkoutViewModel {
        if (workoutModel == null) {
            workoutModel = create(WorkoutViewModel::class.java)
        }
        return workoutModel as WorkoutViewModel
    }

    fun getWorkoutInstructionsViewModel(): WorkoutInstructionsViewModel {
        return create(WorkoutInstructionsViewModel::class.java)
    }

    /**
     * Keeps the cached results model only while its parentExercise has the same exercise_id as
     * selectedExercise. A missing model, a null parent or a different id leads to a new one. For
     * example, a model for exercise 5 is replaced once selectedExercise has id 7.
     */
    fun getWorkoutResultsViewModel(): WorkoutResultsViewModel {
        if (workoutResultsModel != null) {
            if (workoutResultsModel!!.parentExercise != null) {
                if (workoutResultsModel!!.parentExercise!!.exercise_id != selectedExercise.exercise_id) {
                    workoutResultsModel = create(WorkoutResultsViewModel::class.java)
                }
            }
            else {
                workoutResultsModel = create(WorkoutResultsViewModel::class.java)
            }
        }
        else {
            workoutResultsModel = create(WorkoutResultsViewModel::class.java)
        }
        return workoutResultsModel as WorkoutResultsViewModel
    }

    fun getWorkoutResultAddViewModel(): WorkoutResultAddViewModel {
        return create(WorkoutResultAddViewModel::class.java)
    }

    fun getWorkoutResultEditViewModel(): WorkoutResultEditViewModel {
        return create(WorkoutResultEditViewModel::class.java)
    }

    fun getWorkoutVideoViewModel(): WorkoutVideoViewModel {
        return create(WorkoutVideoViewModel::class.java)
    }


    /**
     * Same reuse rule as the results model. showResultTrackingChartOptions stores the calling
     * model here first, so the options dialog normally gets that same instance back.
     */
    fun getWorkoutResultOptionsViewModel(): WorkoutResultsViewModel {
        if (workoutResultOptionsModel != null) {
            if (workoutResultOptionsModel!!.parentExercise != null) {
                if (workoutResultOptionsModel!!.parentExercise!!.exercise_id != selectedExercise.exercise_id) {
                    workoutResultOptionsModel = create(WorkoutResultsViewModel::class.java)
                }
            }
            else {
                workoutResultOptionsModel = create(WorkoutResultsViewModel::class.java)
            }
        }
        else {
            workoutResultOptionsModel = create(WorkoutResultsViewModel::class.java)
        }
        return workoutResultOptionsModel as WorkoutResultsViewModel
    }

    override fun start(activity: FragmentActivity) {
        // Stored before showIntro because every fragment transaction goes through this activity.
        this.activity = activity;

        showIntro()
    }

    override fun update(activity: FragmentActivity) {
        this.activity = activity
    }

    private fun showIntro() {
        // replace without addToBackStack, so back does not return to an earlier screen in this
        // container.
        activity.supportFragmentManager.beginTransaction().replace(R.id.workoutContainer, WorkoutIntroFragment.newInstance()).commit()
    }

    private fun showWorkout() {
        // Dropping the cache makes the next getWorkoutViewModel build a model from the currently
        // stored workout and event.
        workoutModel = null;
        activity.supportFragmentManager.beginTransaction().replace(R.id.workoutContainer, WorkoutFragment.newInstance()).commit()
    }

    private fun dismissWorkout() {
        activity.finish()
    }

    private fun showInstructions(exercise: Exercise) {
        selectedExercise = exercise
        val transaction = activity.supportFragmentManager.beginTransaction()
        // Dialogs go on the back stack, so dismissing or pressing back pops them and leaves the
        // workout screen in place.
        transaction.addToBackStack(null)
        WorkoutInstructionsFragment.newInstance().show(transaction, "instructions")
    }

    private fun showPastResults(exercise: Exercise) {
        selectedExercise = exercise
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        // Kept so reloadResults can reach the open results dialog after an edit.
        resultDetailFragment = WorkoutResultsDetailFragment.newInstance()
        resultDetailFragment?.show(transaction, "results")
    }

    private fun showResultTrackingChartOptions(model: WorkoutResultsViewModel) {
        workoutResultOptionsModel = model
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        WorkoutResultsChartOptionsFragment.newInstance().show(transaction, "resultOptions")
    }

    private fun showVideoComparison(exercise: Exercise) {
        selectedExercise = exercise
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        WorkoutVideoFragment.newInstance().show(transaction, "video")
    }

    /**
     * These values are only stored here. create reads them later, when the add dialog requests
     * WorkoutResultAddViewModel.
     */
    private fun showAddResult(model: WorkoutExerciseViewModel, cardId: String?, field: Int) {
        exerciseModel = model
        exerciseCardId = cardId
        addResultField = field
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        WorkoutResultAddFragment.newInstance().show(transaction, "addResult")
    }

    /**
     * The edit dialog's model takes these four values together with selectedExercise, which
     * showPastResults set earlier.
     */
    private fun showEditResult(result: ExerciseResult, resultSet: ResultSet, setNumber: Int, date: String) {
        selectedResult = result
        selectedResultSet = resultSet
        selectedResultSetNumber = setNumber
        selectedResultDate = date
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        WorkoutResultEditFragment.newInstance().show(transaction, "editResult")
    }

    /**
     * Holds the latest results dialog, and reloadResults does nothing until one has been shown.
     */
    private var resultDetailFragment: WorkoutResultsDetailFragment? = null
    private fun reloadResults() {
        resultDetailFragment?.reloadResults()
    }

    /**
     * Chooses the model by exact class equality, so subclasses of the listed models reach the
     * exception branch. The cast to T is unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (WorkoutIntroViewModel::class.java == modelClass) {
            // The model receives navigation as function references and calls back into this
            // coordinator instead of touching fragments itself.
            return WorkoutIntroViewModel(workout, this::showWorkout, this::dismissWorkout) as T
        }
        else if (WorkoutViewModel::class.java == modelClass) {
            // showAddResult is passed for two separate callback parameters, so both routes open
            // the same add dialog.
            return WorkoutViewModel(workout, event, this::showPastResults, this::showVideoComparison, this::showInstructions, this::showAddResult, this::showAddResult) as T
        }
        else if (WorkoutInstructionsViewModel::class.java == modelClass) {
            return WorkoutInstructionsViewModel(selectedExercise) as T
        }
        else if (WorkoutResultsViewModel::class.java == modelClass) {
            // reloadResults is passed so the results model can refresh the detail dialog held in
            // resultDetailFragment.
            return WorkoutResultsViewModel(
                selectedExercise, this::showEditResult,
                this::showResultTrackingChartOptions,
                this::reloadResults
            ) as T
        }
        else if (WorkoutResultAddViewModel::class.java == modelClass) {
            // getWorkoutViewModel reuses the cached workout model, so the add model works against
            // the same instance the workout screen is using.
            return WorkoutResultAddViewModel(exerciseModel, getWorkoutViewModel(), exerciseCardId, addResultField) as T
        }
        else if (WorkoutResultEditViewModel::class.java == modelClass) {
            return WorkoutResultEditViewModel(selectedExercise, selectedResult, selectedResultSet, selectedResultSetNumber, selectedResultDate, this::reloadResults) as T
        }
        else if (WorkoutVideoViewModel::class.java == modelClass) {
            return WorkoutVideoViewModel(selectedExercise) as T
        }
        else {
            // Any other class is rejected, so new view models must be added to this chain.
            throw IllegalArgumentException("No ViewModel registered for " + modelClass)
        }
    }
}
