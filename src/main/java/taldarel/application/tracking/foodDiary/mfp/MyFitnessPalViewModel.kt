/*
 * Holds a MyFitnessPal record and publishes its meal list through LiveData.
 */
package taldarel.application.tracking.foodDiary.mfp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import taldarel.model.MyFitnessPal
import taldarel.model.MyFitnessPalMeal

class MyFitnessPalViewModel(val mfp: MyFitnessPal) : ViewModel() {

    private val _meals = MutableLiveData<List<MyFitnessPalMeal>>()
    val meals: LiveData<List<MyFitnessPalMeal>> = _meals

    /**
     * Nothing is emitted until this is called, and setting value must happen on the main thread.
     */
    fun setMeals() {
        _meals.value = mfp.meals
    }
}
