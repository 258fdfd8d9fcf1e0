/*
 * Holds one exercise's media, placement and prescription fields and turns the prescription into
 * readable text. getParameters walks ExerciseParam.allCases, reads each String property named by a
 * case's path through reflection, and joins the non-empty values as "Label: value" separated by ",
 * ". The other helpers fall back to 1 when the set index is null or the sets text isn't a number,
 * and map circuit_connection_state to a Circuit, with null or unknown text becoming None.
 */
package taldarel.model

import android.text.TextUtils
import java.io.Serializable
import kotlin.reflect.full.memberProperties

data class Exercise(
    var name: String,
    var thumb_url: String,
    var poster_url: String?,
    var video_url: String,
    var has_video: Boolean,
    var position: Int,
    var section: String,
    var section_position: Int,
    var workout: Int,
    var sets: String,
    var reps: String,
    var time: String,
    var tempo: String,
    var intensity: String,
    var rest: String,
    var exercise_id: Int,
    var detail_id: Int,
    var description: Int,
    var exDescription: String?,
    var form_video_url: String?,
    var set_index: Int?,
    var exResults: ExerciseResult?,
    var circuit_connection_state: String?
): Serializable {

    fun getParameters(): String {
        val params = mutableListOf<String>()
        for (param in ExerciseParam.allCases) {
            // Each path must match a property name here exactly, or the lookup returns null and
            // that case is skipped; for example sets "3", reps "10" and everything else empty
            // gives "Sets: 3, Reps: 10".
            val value = getField<String>(this, param.path)
            if (!value.isNullOrEmpty()) {
                params.add(String.format("%s: %s", param.label, value))
            }
        }
        return TextUtils.join(", ", params)
    }

    // Reads a property value by its name via reflection
    private inline fun <reified T> getField(obj: Any, fieldName: String): T? {
        val property = obj::class.memberProperties.firstOrNull { it.name == fieldName }
        return property?.getter?.call(obj) as T?
    }

    fun getSetNumber(): Int = set_index ?: 1

    /**
     * Only a plain integer parses, so "3" gives 3 while "3-4" or "" gives 1.
     */
    fun getTotalSets(): Int = sets.toIntOrNull() ?: 1

    fun getCircuit(): Circuit = when(circuit_connection_state) {
        Circuit.Start.type -> Circuit.Start
        Circuit.Connected.type -> Circuit.Connected
        Circuit.End.type -> Circuit.End
        Circuit.None.type -> Circuit.None
        else -> Circuit.None
    }

    /**
     * Renaming the JVM getter keeps it from clashing with the getCircuit() function, since both
     * would otherwise compile to the same method name.
     */
    val circuit: Circuit @JvmName("circuitValue") get() = getCircuit()
}
