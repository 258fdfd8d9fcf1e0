/*
 * One logged food entry; each nutrient is a nullable string that may be absent.
 */
package taldarel.model

data class MyFitnessPalFood (
        val name: String?,
        val calories: String?,
        val carbs: String?,
        val fat: String?,
        val protein: String?,
        val cholesterol: String?,
        val sodium: String?,
        val sugars: String?,
        val fiber: String?)
