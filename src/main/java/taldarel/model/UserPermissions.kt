/*
 * Combines nullable top-level feature flags with optional nested tracking and coaching details;
 * any field may be null, so readers must check each one.
 */
package taldarel.model

data class UserPermissions (
    val has_programs : Boolean?,
    val has_assessments : Boolean?,
    val has_forms : Boolean?,
    val has_tracking : Boolean?,
    val has_coaching : Boolean?,
    val tracking : UserTrackingPermissions?,
    val coaching: UserCoachingPermissions?
)
