/*
 * Holds one food diary: its entries, its drink records, and a using_mfp flag.
 */
package taldarel.model

data class FoodDiary (var using_mfp:Boolean,
	var diary:List<FoodDiaryEntry>,
	var drinks:List<FoodDiaryDrink>)
