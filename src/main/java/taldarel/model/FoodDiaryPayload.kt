/*
 * Pairs a name with a description, without the id, time or photo fields that FoodDiaryEntry
 * carries.
 */
package taldarel.model

data class FoodDiaryPayload(var name:String, var description:String)
