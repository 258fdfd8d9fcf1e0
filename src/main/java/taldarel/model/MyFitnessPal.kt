/*
 * Groups one date's logged meals with day totals and calorie breakdown.
 */
package taldarel.model

data class MyFitnessPal (
        val date: String,
        val meals: List<MyFitnessPalMeal>,
        val totals: MyFitnessPalTotal,
        val calories: MyFitnessPalCalories)
