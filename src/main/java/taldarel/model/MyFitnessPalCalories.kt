/*
 * Calorie breakdown for protein, carbs and fat, plus overall calories.
 */
package taldarel.model

data class MyFitnessPalCalories(
        val protein: MyFitnessPalCalorie,
        val carbs: MyFitnessPalCalorie,
        val fat: MyFitnessPalCalorie,
        val all_calories: Int)
