/*
 * Mutable record sheet with an id, whose name and dated_string may be null.
 */
package taldarel.model

data class RecordSheet (var id: Int,
                        var name: String?,
                        var dated_string: String?)
