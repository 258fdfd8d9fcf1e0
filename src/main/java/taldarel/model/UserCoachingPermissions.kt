/*
 * Holds four required true/false flags, one per kind of coaching material.
 */
package taldarel.model

data class UserCoachingPermissions (
    val has_pdfs : Boolean,
    val has_videos : Boolean,
    val has_texts : Boolean,
    val has_spreadsheets : Boolean
)
