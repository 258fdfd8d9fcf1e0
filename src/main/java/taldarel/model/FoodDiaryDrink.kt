/*
 * Records drink counts against a date string, with one Int field per drink kind.
 */
package taldarel.model

data class FoodDiaryDrink(var date:String,
	var coffee:Int,
	var tea:Int,
	var water:Int,
	var juice:Int,
	var milk:Int,
	var alcohol: Int,
) {

}
