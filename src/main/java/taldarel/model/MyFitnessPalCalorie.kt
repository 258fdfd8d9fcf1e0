/*
 * Grams, calories and a percentage string for one macronutrient.
 */
package taldarel.model

data class MyFitnessPalCalorie(
        val grams: Int,
        val calories: Int,
        val calories_percent: String)
