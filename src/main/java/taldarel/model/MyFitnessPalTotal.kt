/*
 * Bundles eight whole-number nutrition totals into one read-only value that is compared, hashed
 * and copied field by field.
 */
package taldarel.model

data class MyFitnessPalTotal(val calories: Int,
                             val carbs: Int,
                             val fat: Int,
                             val protein: Int,
                             val cholesterol: Int,
                             val sodium: Int,
                             val sugars: Int,
                             val fiber: Int)
