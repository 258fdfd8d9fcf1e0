/*
 * Holds the state of a food diary screen for one selected day: its meals, its drink counters and
 * an optional MyFitnessPal record, all exposed as LiveData. setCurrentDate stores the day and its
 * server-formatted string, then either serves the day from the cached week or fetches the diary
 * from PtdAPI. The diary callback fills meals and drinks and, when using_mfp is set, chains a
 * MyFitnessPal request before the loading indicator is hidden. Drink counters are changed in place
 * and posted again, and saveDrinks sends them to the server. displayLoadingError must be assigned
 * before any fetch.
 */
package taldarel.application.tracking.foodDiary.list

import android.util.Log
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.util.Date

import org.threeten.bp.DayOfWeek
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

import taldarel.model.FoodDiary
import taldarel.model.FoodDiaryDrink
import taldarel.model.FoodDiaryEntry
import taldarel.model.MyFitnessPal
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.shared.helpers.serverDate
import taldarel.store.UserPreferences

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FoodDiaryViewModel(
    var didSelectAddMeal: () -> Unit,
    var didSelectEditMeal: (FoodDiaryEntry) -> Unit,
    var didSelectMyFitnessPal: (MyFitnessPal) -> Unit,
    var didSelectMyFitnessPalTotals: (MyFitnessPal) -> Unit
) : ViewModel() {

    private val api: PtdAPI = NetworkProvider.ptdApi()
    /**
     * Being lateinit, calling this before the owner assigns it throws
     * UninitializedPropertyAccessException; it is invoked on failed requests and when no date is
     * set yet.
     */
    lateinit var displayLoadingError: () -> Unit

    /**
     * Last diary response; the per-day getters filter it by date, so one fetch can serve several
     * days.
     */
    private var diary: FoodDiary? = null
    private var mfp: List<MyFitnessPal> = listOf()

    /**
     * Monday-to-Sunday bounds computed from the selected date at the last fetch; while null, every
     * date change triggers a fetch.
     */
    private var diaryDateRange: ClosedRange<Date>? = null

    /**
     * These hold View.VISIBLE or View.GONE so layouts can bind them directly to visibility.
     */
    var loading = MutableLiveData<Int>()
    var saving = MutableLiveData<Int>()
    var displayEmpty = MutableLiveData<Int>()

    private val _currentDate = MutableLiveData<String>()
    val currentDate: LiveData<String> = _currentDate

    private val _selectedDate = MutableLiveData<Date>()
    val selectedDate: LiveData<Date> = _selectedDate

    private val _meals = MutableLiveData<List<FoodDiaryEntry>>()
    val meals: LiveData<List<FoodDiaryEntry>> = _meals

    private val _drinks = MutableLiveData<FoodDiaryDrink>()
    val drinks: LiveData<FoodDiaryDrink> = _drinks

    private val _myFitnessPal = MutableLiveData<MyFitnessPal>()
    val myFitnessPal: LiveData<MyFitnessPal> = _myFitnessPal

    init {
        loading.value = View.GONE
        saving.value = View.GONE
        displayEmpty.value = View.GONE
    }

    fun setCurrentDate(date: Date) {
        _selectedDate.value = date
        _currentDate.value = date.serverDate()
        update(date)
    }

    /**
     * The empty view is shown only when there are no meals and no MyFitnessPal record for the day.
     */
    fun setMeals(meals: List<FoodDiaryEntry>) {
        _meals.value = meals
        if (meals.size > 0)
            displayEmpty.value = View.GONE
        else {
            if (_myFitnessPal.value == null) displayEmpty.value = View.VISIBLE
            else displayEmpty.value = View.GONE
        }
    }

    fun setDrinks(drinks: FoodDiaryDrink) {
        _drinks.value = drinks
    }

    /**
     * Same rule as setMeals seen from the other side: either meals or a non-null record hides the
     * empty view.
     */
    fun setMFP(mfp: MyFitnessPal?) {
        _myFitnessPal.value = mfp
        if ((_meals.value?.size ?: 0) > 0 || mfp != null) displayEmpty.value = View.GONE
        else displayEmpty.value = View.VISIBLE
    }

    fun getMealsForCurrentDate(): List<FoodDiaryEntry> {
        // Entries are matched on the server-format string in currentDate; a null diary gives an
        // empty list.
        return (this.diary?.diary?.filter { it.date_string == this.currentDate.value }
            ?.map { it } ?: listOf())
    }

    fun getDrinksForCurrentDate(): FoodDiaryDrink {
        // Without a record for the day, a zeroed one dated currentDate is returned, so the drink
        // buttons always have an object to change.
        return (this.diary?.drinks?.filter { it.date == this.currentDate.value }?.map { it }
            ?.firstOrNull() ?: FoodDiaryDrink(currentDate.value ?: "", 0,0,0,0,0,0))
    }

    fun getMfpForCurrentDate(): MyFitnessPal? {
        return (this.mfp.filter { it.date == this.currentDate.value }.map { it }.firstOrNull())
    }

    /**
     * Example: after a fetch made on a Wednesday, picking the Friday of that week reads from the
     * cache, while picking the next Monday fetches again. setCurrentDate sets selectedDate first,
     * so a fetch builds its range from the new day.
     */
    private fun update(day: Date) {
        if (diaryDateRange != null) {
            if (diaryDateRange!!.contains(day))  {
                setMeals(getMealsForCurrentDate())
                setDrinks(getDrinksForCurrentDate())
                setMFP(getMfpForCurrentDate())
            } else fetchFoodDiary()
        } else fetchFoodDiary()

    }

    fun reloadSelectedDate() {
        fetchFoodDiary()
    }

    private fun fetchFoodDiary() {
        // The range is replaced before the request goes out, so it is set even when the request
        // fails.
        if (selectedDate.value != null) createDateRange(selectedDate.value!!)
        if (currentDate.value != null) {
            val identifiers = UserPreferences().identifiers
            loading.value = View.VISIBLE
            this.api.getFoodDiary(identifiers.trainer, identifiers.client, currentDate.value!!).enqueue(object : Callback<FoodDiary> {
                override fun onResponse(call: Call<FoodDiary>, response: Response<FoodDiary>) {
                    if (response.isSuccessful) {
                        diary = response.body()
                        setMeals(getMealsForCurrentDate())
                        setDrinks(getDrinksForCurrentDate())
                        // When MyFitnessPal is in use, the loading indicator stays visible until
                        // that second request's callbacks hide it.
                        if (diary != null && diary!!.using_mfp) fetchMyFitnessPal()
                        else loading.value = View.GONE
                    } else {
                        loading.value = View.GONE
                        displayLoadingError()
                    }
                }

                override fun onFailure(call: Call<FoodDiary>, t: Throwable) {
                    loading.value = View.GONE
                    displayLoadingError()
                }
            })
        } else displayLoadingError()
    }

    private fun fetchMyFitnessPal() {
        val identifiers = UserPreferences().identifiers
        // currentDate is non-null here because this is reached only from the diary success path,
        // which checked it.
        this.api.getFoodDiaryMyFitnessPal(identifiers.trainer, identifiers.client, currentDate.value!!).enqueue(object: Callback<List<MyFitnessPal>> {
            override fun onResponse(call: Call<List<MyFitnessPal>>, response: Response<List<MyFitnessPal>>) {
                if(response.isSuccessful) {
                    // A null body is treated as no records and replaces any earlier list.
                    mfp = response.body() ?: listOf()
                    setMFP(getMfpForCurrentDate())
                    loading.value = View.GONE
                } else {
                    Log.i("mfp", "1")
                    loading.value = View.GONE
                    displayLoadingError()
                }
            }
            override fun onFailure(call: Call<List<MyFitnessPal>>, t: Throwable) {
                Log.i("mfp", "2")
                loading.value = View.GONE
                displayLoadingError()
            }
        })
    }

    /**
     * When calendar day is selected, create date range to view to avoid fetching data
     * from network each time user selects different day within same date week
     * @param date
     */
    private fun createDateRange(date: Date) {
        // The Date instant is turned into a calendar day in the device's time zone.
        val localDate = Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate()
        // with(DayOfWeek) stays inside the Monday-to-Sunday week, so a Thursday maps to the Monday
        // before it and the Sunday after it.
        val monday = localDate.with(DayOfWeek.MONDAY)
        val sunday = localDate.with(DayOfWeek.SUNDAY)
        // java.sql.Date.valueOf parses the ISO yyyy-mm-dd text, so both bounds are local midnight
        // of those days.
        diaryDateRange = java.sql.Date.valueOf(monday.toString())..java.sql.Date.valueOf(sunday.toString())
    }

    /**
     * If no drinks or no date are set, nothing is sent and complete is never called.
     */
    fun saveDrinks(complete: (Result<Boolean>) -> Unit) {
        val drinks = _drinks.value
        if (drinks != null && currentDate.value != null) {
            val identifiers = UserPreferences().identifiers
            saving.value = View.VISIBLE
            api.saveFoodDiaryDrinks(identifiers.trainer, identifiers.client, drinks).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        saving.value = View.GONE
                        complete(Result.success(true))
                    } else {
                        saving.value = View.GONE
                        complete(Result.failure(Exception(response.message())))
                    }
                }
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    saving.value = View.GONE
                    complete(Result.failure(t))
                }
            })
        }
    }

    /**
     * Ids 0 to 5 select water, coffee, tea, juice, milk and alcohol; any other id changes nothing,
     * but the object is still posted again, and setValue notifies observers even for the same
     * instance.
     */
    fun increaseDrink(id: Int) {
        _drinks.value?.let {
            when (id) {
                0 -> { it.water += 1 }
                1 -> { it.coffee += 1 }
                2 -> { it.tea += 1 }
                3 -> { it.juice += 1 }
                4 -> { it.milk += 1 }
                5 -> { it.alcohol += 1 }
            }
            setDrinks(it)
        }
    }

    /**
     * Each counter stops at zero, so decreasing an empty counter leaves it unchanged.
     */
    fun decreaseDrink(id: Int) {
        _drinks.value?.let {
            when (id) {
                0 -> { if (it.water > 0) it.water -= 1 }
                1 -> { if (it.coffee > 0) it.coffee -= 1 }
                2 -> { if (it.tea > 0) it.tea -= 1 }
                3 -> { if (it.juice > 0) it.juice -= 1 }
                4 -> { if (it.milk > 0) it.milk -= 1 }
                5 -> { if (it.alcohol > 0) it.alcohol -= 1 }
            }
            setDrinks(it)
        }
    }
    
}
