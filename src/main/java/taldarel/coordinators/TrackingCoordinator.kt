/*
 * Drives navigation for the tracking section: it swaps full screens and shows dialogs through the
 * stored activity's fragment manager, and it builds every view model for those screens. When a
 * view model is built, it receives callbacks into the private show and reload methods, so a user
 * action in a view model runs navigation here. Selections such as the chosen habit, meal entry,
 * photos or result set are stored in fields just before a screen opens, and create reads them
 * afterwards. The selected result is kept in shared preferences as JSON. start must run before any
 * show method, because each one needs the activity.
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
import taldarel.application.tracking.adherenceChart.AdherenceChartFragment
import taldarel.application.tracking.adherenceChart.AdherenceChartViewModel
import taldarel.application.tracking.foodDiary.add.FoodDiaryAddMealFragment
import taldarel.application.tracking.foodDiary.add.FoodDiaryAddMealViewModel
import taldarel.application.tracking.foodDiary.edit.FoodDiaryEditMealFragment
import taldarel.application.tracking.foodDiary.edit.FoodDiaryEditMealViewModel
import taldarel.application.tracking.foodDiary.list.FoodDiaryFragment
import taldarel.application.tracking.foodDiary.list.FoodDiaryViewModel
import taldarel.application.tracking.foodDiary.mfp.MyFitnessPalFragment
import taldarel.application.tracking.foodDiary.mfp.MyFitnessPalTotalsFragment
import taldarel.application.tracking.foodDiary.mfp.MyFitnessPalViewModel
import taldarel.application.tracking.habits.detail.HabitDetailFragment
import taldarel.application.tracking.habits.detail.HabitDetailViewModel
import taldarel.application.tracking.habits.list.HabitsListFragment
import taldarel.application.tracking.habits.list.HabitsListViewModel
import taldarel.application.tracking.menu.TrackingMenuFragment
import taldarel.application.tracking.menu.TrackingMenuViewModel
import taldarel.application.tracking.progressPhotos.add.ProgressPhotoAddFragment
import taldarel.application.tracking.progressPhotos.add.ProgressPhotoAddViewModel
import taldarel.application.tracking.progressPhotos.compare.ProgressPhotoCompareFragment
import taldarel.application.tracking.progressPhotos.compare.ProgressPhotoCompareViewModel
import taldarel.application.tracking.progressPhotos.detail.ProgressPhotoDetailFragment
import taldarel.application.tracking.progressPhotos.list.ProgressPhotosListFragment
import taldarel.application.tracking.progressPhotos.list.ProgressPhotosListViewModel
import taldarel.application.tracking.resultsTracking.addEdit.ResultTrackingAddResultFragment
import taldarel.application.tracking.resultsTracking.addEdit.ResultTrackingAddResultViewModel
import taldarel.application.tracking.resultsTracking.addEdit.ResultTrackingEditResultFragment
import taldarel.application.tracking.resultsTracking.addEdit.ResultTrackingEditResultViewModel
import taldarel.application.tracking.resultsTracking.detail.ResultTrackingDetailFragment
import taldarel.application.tracking.resultsTracking.detail.ResultTrackingDetailViewModel
import taldarel.application.tracking.resultsTracking.detail.chart.ResultTrackingChartOptionsFragment
import taldarel.application.tracking.resultsTracking.list.ResultsTrackingListFragment
import taldarel.application.tracking.resultsTracking.list.ResultsTrackingListViewModel
import taldarel.model.FoodDiaryEntry
import taldarel.model.Habit
import taldarel.model.MyFitnessPal
import taldarel.model.ProgressPhoto
import taldarel.model.ResultSet
import taldarel.model.ResultTracking
import taldarel.model.TrackingMenuItem

/**
 * Acts as its own ViewModelProvider.Factory, so the getters below and any provider using this
 * object build view models through the same create method.
 */
object TrackingCoordinator : Coordinator, ViewModelProvider.Factory {

    // SHARED PREFS
    private val prefs: SharedPreferences?
        get() = PreferenceManager.getDefaultSharedPreferences(App.appContext)
    /**
     * Preference key for the JSON form of the selected ResultTracking. The prefs getter looks up
     * the default preferences again on every access.
     */
    private const val KEY_TRACKING_SELECTED_RESULT = "ptd.tracking.selected.result"

    // VIEW MODELS
    fun getTrackingMenuViewModel() = create(TrackingMenuViewModel::class.java)
    /**
     * These one-line getters have no cache, so every call returns a new view model built from
     * whatever state create reads at that moment.
     */
    fun getAdherenceChartViewModel() = create(AdherenceChartViewModel::class.java)
    fun getHabitsListViewModel() = create(HabitsListViewModel::class.java)
    /**
     * Cached until showHabit clears habitDetailVM. Every request while one habit detail is open
     * therefore shares one instance built with that habit.
     */
    fun getHabitDetailViewModel(): HabitDetailViewModel {
        if (habitDetailVM == null) {
            habitDetailVM = create(HabitDetailViewModel::class.java)
        }
        return habitDetailVM as HabitDetailViewModel
    }

    /**
     * Builds a new list view model on every call. It holds the photo navigation callbacks but no
     * photo list.
     */
    fun getProgressPhotosListViewModel() = create(ProgressPhotosListViewModel::class.java)
    fun getResultsTrackingListViewModel() = create(ResultsTrackingListViewModel::class.java)
    /**
     * Cached so the food diary screen and its dialogs share one instance. showFoodDiary sets the
     * cache to null, so each new visit to the diary builds a fresh one.
     */
    fun getFoodDiaryViewModel(): FoodDiaryViewModel {
        if (foodDiaryVM == null) {
            foodDiaryVM = create(FoodDiaryViewModel::class.java)
        }
        return foodDiaryVM as FoodDiaryViewModel
    }

    /**
     * Each call reads and parses the stored result from preferences. When nothing is cached, the
     * left side of the comparison is null, so a view model is built unless the stored id is itself
     * null.
     */
    fun getResultTrackingDetailViewModel(): ResultTrackingDetailViewModel {
        // Rebuild the view model when a different result has been selected
        if (resultTrackingVM?.parent?.id != getSelectedResult().id) {
            resultTrackingVM = create(ResultTrackingDetailViewModel::class.java)
        }
        return resultTrackingVM as ResultTrackingDetailViewModel
    }
    fun getFoodDiaryAddMealViewModel() = create(FoodDiaryAddMealViewModel::class.java)
    fun getFoodDiaryEditMealViewModel() = create(FoodDiaryEditMealViewModel::class.java)
    fun getMyFitnessPalViewModel() = create(MyFitnessPalViewModel::class.java)
    fun getProgressPhotoAddViewModel() = create(ProgressPhotoAddViewModel::class.java)
    fun getProgressPhotoCompareViewModel() = create(ProgressPhotoCompareViewModel::class.java)
    fun getResultsTrackingAddResultViewModel() = create(ResultTrackingAddResultViewModel::class.java)
    fun getResultTrackingEditResultViewModel() = create(ResultTrackingEditResultViewModel::class.java)
    /**
     * Returns the detail view model that was last passed to showResultTrackingChartOptions, so the
     * options dialog works on the same chart state. That field is never cleared. If nothing has
     * been passed yet, a fresh detail view model is built from the stored result.
     */
    fun getResultTrackingDetailOptionsViewModel(): ResultTrackingDetailViewModel {
        if (resultTrackingChartOptionsViewModel != null) {
            return resultTrackingChartOptionsViewModel as ResultTrackingDetailViewModel
        }
        return create(ResultTrackingDetailViewModel::class.java)
    }

    // Property-style forms of the view model getters above
    val trackingMenuViewModel @JvmName("trackingMenuViewModelValue") get() = getTrackingMenuViewModel()
    val adherenceChartViewModel @JvmName("adherenceChartViewModelValue") get() = getAdherenceChartViewModel()
    val habitsListViewModel @JvmName("habitsListViewModelValue") get() = getHabitsListViewModel()
    val habitDetailViewModel @JvmName("habitDetailViewModelValue") get() = getHabitDetailViewModel()
    val resultsTrackingListViewModel @JvmName("resultsTrackingListViewModelValue") get() = getResultsTrackingListViewModel()
    val foodDiaryViewModel @JvmName("foodDiaryViewModelValue") get() = getFoodDiaryViewModel()
    val resultTrackingDetailViewModel @JvmName("resultTrackingDetailViewModelValue") get() = getResultTrackingDetailViewModel()
    val foodDiaryAddMealViewModel @JvmName("foodDiaryAddMealViewModelValue") get() = getFoodDiaryAddMealViewModel()
    val foodDiaryEditMealViewModel @JvmName("foodDiaryEditMealViewModelValue") get() = getFoodDiaryEditMealViewModel()
    val myFitnessPalViewModel @JvmName("myFitnessPalViewModelValue") get() = getMyFitnessPalViewModel()
    val progressPhotoAddViewModel @JvmName("progressPhotoAddViewModelValue") get() = getProgressPhotoAddViewModel()
    val resultsTrackingAddResultViewModel @JvmName("resultsTrackingAddResultViewModelValue") get() = getResultsTrackingAddResultViewModel()
    val resultTrackingEditResultViewModel @JvmName("resultTrackingEditResultViewModelValue") get() = getResultTrackingEditResultViewModel()
    val resultTrackingDetailOptionsViewModel @JvmName("resultTrackingDetailOptionsViewModelValue") get() = getResultTrackingDetailOptionsViewModel()

    // PROPERTIES
    private lateinit var foodDiaryEntry: FoodDiaryEntry
    /**
     * These lateinit fields are filled by the show methods just before a screen opens. If create
     * needs one before it is assigned, Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var myFitnessPal: MyFitnessPal
    private lateinit var selectedResultDate: String
    /**
     * Defaults to 0 and is overwritten by showResultTrackingEditResult. A null set number is
     * stored as 0.
     */
    private var selectedResultSetNumber = 0
    private lateinit var progressPhotos: List<ProgressPhoto>
    /**
     * Reads the JSON that setSelectedResult wrote, so a result must be stored first. Each call
     * builds a new object instead of returning a shared instance.
     */
    fun getSelectedResult(): ResultTracking {
        val json = prefs?.getString(KEY_TRACKING_SELECTED_RESULT, null)
        return Gson().fromJson(json, ResultTracking::class.java)
    }
    /**
     * Serialises the whole result and saves it with apply, which writes to disk in the background.
     * Because prefs is nullable, the safe calls make this do nothing if it is null.
     */
    fun setSelectedResult(value: ResultTracking) {
        val json = Gson().toJson(value)
        prefs?.edit()?.putString(KEY_TRACKING_SELECTED_RESULT, json)?.apply()
    }
    /**
     * Set only together with a result, set number and date, by showResultTrackingEditResult.
     */
    private lateinit var selectedResultSet: ResultSet
    private lateinit var selectedHabit: Habit

    // VIEWS
    private var habitDetailFragment: HabitDetailFragment? = null
    /**
     * Cached view models and fragment references. The reload methods use the fragments, and the
     * get methods reuse the view models. Each is reassigned when its screen is shown again.
     */
    private var habitDetailVM: HabitDetailViewModel? = null
    /**
     * Holds the detail view model handed over by the chart options request, so the options dialog
     * can get that same instance back.
     */
    private var resultTrackingChartOptionsViewModel: ResultTrackingDetailViewModel? = null
    /**
     * Kept so an added or edited meal can ask the visible diary fragment to reload.
     */
    private var foodDiaryFragment: FoodDiaryFragment? = null
    private var foodDiaryVM: FoodDiaryViewModel? = null
    private var resultDetailFragment: ResultTrackingDetailFragment? = null
    private var resultTrackingVM: ResultTrackingDetailViewModel? = null
    private var progressPhotosFragment: ProgressPhotosListFragment? = null

    // COORDINATION
    private lateinit var activity: FragmentActivity
    /**
     * Stores the activity first, because showTrackingMenu and every later transaction use it.
     */
    override fun start(activity: FragmentActivity) {
        this.activity = activity
        showTrackingMenu()
    }
    /**
     * Only swaps the activity used by later transactions. It shows nothing, so the current screen
     * stays as it is.
     */
    override fun update(activity: FragmentActivity) {
        this.activity = activity
    }
    /**
     * The when has no else branch, so every TrackingMenuItem case must be listed here for it to
     * compile as a statement over the enum.
     */
    fun selectTrackingMenuItem(item: TrackingMenuItem) {
        when (item) {
            TrackingMenuItem.AdherenceChart -> showAdherenceChart()
            TrackingMenuItem.FoodDiary -> showFoodDiary()
            TrackingMenuItem.Habits -> showHabits()
            TrackingMenuItem.ProgressPhotos -> showProgressPhotos()
            TrackingMenuItem.ResultTracking -> showResultTracking()
        }
    }
    /**
     * The menu is not added to the back stack, so it is the base screen that every other tracking
     * screen returns to.
     */
    private fun showTrackingMenu() {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, TrackingMenuFragment.newInstance())
            .commit()
    }
    /**
     * Each full-screen show replaces the content of mainContainer and adds the step to the back
     * stack, so Back returns to the previous screen.
     */
    private fun showAdherenceChart() {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, AdherenceChartFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }
    private fun showHabits() {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, HabitsListFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }
    /**
     * The new fragment is kept before the commit so reloadProgressPhotos can reach the screen that
     * is showing now.
     */
    private fun showProgressPhotos() {
        progressPhotosFragment = ProgressPhotosListFragment.newInstance()
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, progressPhotosFragment !!)
            .addToBackStack(null)
            .commit()
    }
    private fun showResultTracking() {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, ResultsTrackingListFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }
    /**
     * Clears the cached diary view model before the new fragment is created, so the next
     * getFoodDiaryViewModel call builds a fresh instance.
     */
    private fun showFoodDiary() {
        foodDiaryVM = null
        foodDiaryFragment = FoodDiaryFragment.newInstance()
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, foodDiaryFragment !!)
            .addToBackStack(null)
            .commit()
    }
    /**
     * Stores the habit and clears the cached detail view model first. create reads selectedHabit
     * when the new fragment asks for its view model, and would otherwise return the previous
     * habit's instance.
     */
    private fun showHabit(item: Habit) {
        selectedHabit = item
        habitDetailVM = null
        habitDetailFragment = HabitDetailFragment.newInstance()
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, habitDetailFragment !!)
            .addToBackStack(null)
            .commit()
    }
    /**
     * The photo goes straight into newInstance, and no view model or field is used for this
     * screen.
     */
    private fun showProgressPhoto(item: ProgressPhoto) {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, ProgressPhotoDetailFragment.newInstance(item))
            .addToBackStack(null)
            .commit()
    }
    /**
     * Persists the chosen result before the fragment asks for its view model. The change of id
     * then makes getResultTrackingDetailViewModel rebuild the cached view model.
     */
    private fun showResultTrackingDetail(result: ResultTracking) {
        setSelectedResult(result)
        resultDetailFragment = ResultTrackingDetailFragment.newInstance()
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, resultDetailFragment !!)
            .addToBackStack(null)
            .commit()
    }
    /**
     * The dialog methods add their transaction to the back stack and pass it to
     * DialogFragment.show, which adds the dialog with the given tag and commits the transaction.
     * Back then dismisses the dialog.
     */
    private fun showFoodDiaryAddMeal() {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        val dialog = FoodDiaryAddMealFragment.newInstance()
        dialog.show(transaction, "foodDiaryAddMeal")
    }
    /**
     * Stores the entry before showing the dialog, because create needs foodDiaryEntry to build
     * FoodDiaryEditMealViewModel.
     */
    private fun showFoodDiaryEditMeal(entry: FoodDiaryEntry) {
        foodDiaryEntry = entry
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        val dialog = FoodDiaryEditMealFragment.newInstance()
        dialog.show(transaction, "foodDiaryEditMeal")
    }
    /**
     * Both fitness dialogs store the same myFitnessPal field. Whichever was opened last decides
     * what MyFitnessPalViewModel receives.
     */
    private fun showMyFitnessPal(mfp: MyFitnessPal) {
        myFitnessPal = mfp
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        val dialog = MyFitnessPalFragment.newInstance()
        dialog.show(transaction, "foodDiaryMfp")
    }
    private fun showMyFitnessPalTotals(mfp: MyFitnessPal) {
        myFitnessPal = mfp
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        val dialog = MyFitnessPalTotalsFragment.newInstance()
        dialog.show(transaction, "foodDiaryMfpTotals")
    }
    private fun showProgressPhotoAddPhoto() {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        val dialog = ProgressPhotoAddFragment.newInstance()
        dialog.show(transaction, "progressPhotoAddPhoto")
    }
    /**
     * Stores the photos before showing the dialog, because ProgressPhotoCompareViewModel is built
     * from progressPhotos.
     */
    private fun showProgressPhotoComparePhotos(photos: List<ProgressPhoto>) {
        progressPhotos = photos
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        val dialog = ProgressPhotoCompareFragment.newInstance()
        dialog.show(transaction, "progressPhotoCompare")
    }
    private fun showResultTrackingAddResult() {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        val dialog = ResultTrackingAddResultFragment.newInstance()
        dialog.show(transaction, "addResult")
    }
    /**
     * Stores every value that create passes to ResultTrackingEditResultViewModel. The result also
     * goes to preferences, so it replaces the selection used by the detail screen.
     */
    private fun showResultTrackingEditResult(result: ResultTracking, set: ResultSet, setNumber: Int?, date: String) {
        setSelectedResult(result)
        selectedResultSet = set
        // A null set number becomes 0, so null stores 0 and 2 stores 2.
        selectedResultSetNumber = setNumber ?: 0
        selectedResultDate = date
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        val dialog = ResultTrackingEditResultFragment.newInstance()
        dialog.show(transaction, "editResult")
    }
    /**
     * Stores the view model that asked for the options dialog, so
     * getResultTrackingDetailOptionsViewModel returns that same instance.
     */
    private fun showResultTrackingChartOptions(viewModel: ResultTrackingDetailViewModel) {
        resultTrackingChartOptionsViewModel = viewModel
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        val dialog = ResultTrackingChartOptionsFragment.newInstance()
        dialog.show(transaction, "resultOptions")
    }

    // RESPONDING TO VIEW INTERACTIONS
    private fun reloadResults() {
        // Uses the safe-call operator, so nothing happens if no detail fragment has been shown
        // yet. The add and edit view models receive this method as their reload callback.
        resultDetailFragment?.reloadResults()
    }
    private fun reloadFoodDiary() {
        foodDiaryFragment?.reload()
    }
    private fun reloadProgressPhotos() {
        progressPhotosFragment?.reload()
    }

    // VM FACTORY
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The modelClass is compared with each class by equality, so only these exact classes
        // match. Subclasses fall through to the exception. The casts to T are unchecked and rely
        // on each branch building the class it matched.
        return when (modelClass) {
            TrackingMenuViewModel::class.java -> TrackingMenuViewModel(::selectTrackingMenuItem) as T
            AdherenceChartViewModel::class.java -> AdherenceChartViewModel() as T
            HabitsListViewModel::class.java -> HabitsListViewModel(::showHabit) as T
            // Needs showHabit to have run first. Otherwise selectedHabit is uninitialised and this
            // line throws.
            HabitDetailViewModel::class.java -> HabitDetailViewModel(selectedHabit) as T
            ProgressPhotosListViewModel::class.java -> ProgressPhotosListViewModel(
                ::showProgressPhoto,
                ::showProgressPhotoAddPhoto,
                ::showProgressPhotoComparePhotos
            ) as T
            ProgressPhotoAddViewModel::class.java -> ProgressPhotoAddViewModel(::reloadProgressPhotos) as T
            // Needs showProgressPhotoComparePhotos to have stored progressPhotos first.
            ProgressPhotoCompareViewModel::class.java -> ProgressPhotoCompareViewModel(progressPhotos) as T
            FoodDiaryViewModel::class.java -> FoodDiaryViewModel(
                ::showFoodDiaryAddMeal,
                ::showFoodDiaryEditMeal,
                ::showMyFitnessPal,
                ::showMyFitnessPalTotals
            ) as T
            FoodDiaryAddMealViewModel::class.java -> FoodDiaryAddMealViewModel(::reloadFoodDiary) as T
            // Passes the entry stored by showFoodDiaryEditMeal, together with the diary reload
            // callback, so saving can refresh the list.
            FoodDiaryEditMealViewModel::class.java -> FoodDiaryEditMealViewModel(foodDiaryEntry, ::reloadFoodDiary) as T
            ResultsTrackingListViewModel::class.java -> ResultsTrackingListViewModel(::showResultTrackingDetail) as T
            // Built from the result stored in preferences, along with the callbacks that open the
            // add, edit and chart options dialogs and reload the detail screen.
            ResultTrackingDetailViewModel::class.java -> ResultTrackingDetailViewModel(
                getSelectedResult(),
                ::showResultTrackingAddResult,
                ::showResultTrackingEditResult,
                ::showResultTrackingChartOptions,
                ::reloadResults
            ) as T
            ResultTrackingAddResultViewModel::class.java -> ResultTrackingAddResultViewModel(getSelectedResult(), ::reloadResults) as T
            ResultTrackingEditResultViewModel::class.java -> ResultTrackingEditResultViewModel(
                getSelectedResult(),
                selectedResultSet,
                selectedResultSetNumber,
                selectedResultDate,
                ::reloadResults
            ) as T
            // Uses the value stored by showMyFitnessPal or showMyFitnessPalTotals. Asking for this
            // view model before either has run throws, because myFitnessPal is lateinit.
            MyFitnessPalViewModel::class.java -> MyFitnessPalViewModel(myFitnessPal) as T
            else -> throw IllegalArgumentException("No ViewModel registered for $modelClass")
        }
    }
}
