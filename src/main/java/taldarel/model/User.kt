/*
 * User record whose client_id defaults to 0 but may be null, and whose permissions are optional.
 */
package taldarel.model

data class User(
    val client_id: Int? = 0,
    val first_name: String,
    val last_name: String,
    var profile_image: String?,
    val has: UserPermissions?
) {
    /**
     * Computed on each read, joining first and last names with a space.
     */
    val fullname: String get() = "${first_name} ${last_name}"
}
