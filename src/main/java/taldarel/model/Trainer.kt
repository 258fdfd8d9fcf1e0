/*
 * Immutable trainer record with an optional Theme.
 */
package taldarel.model

data class Trainer(val trainer_id: Int, val first_name: String, val last_name: String, val trainer_image: String, val theme: Theme?){
    /**
     * Computed on each read, joining first and last names with a space.
     */
    val fullName: String get() = "${first_name} ${last_name}"
}
