/*
 * A named meal with its logged foods and its macro totals.
 */
package taldarel.model

data class MyFitnessPalMeal (
        val name: String,
        val foods: List<MyFitnessPalFood>,
        val macro_totals: MyFitnessPalTotal)
