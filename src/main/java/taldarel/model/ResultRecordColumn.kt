/*
 * Holds one serializable column of a result record and derives, from its units id, which input
 * type a value in that column takes.
 */
package taldarel.model

import java.io.Serializable

/**
 * All fields are var, so unitType is recomputed on each read and follows any later change to
 * units_id.
 */
data class ResultRecordColumn constructor(var id: String,
                                          var name: String,
                                          var units_id: String,
                                          var units: String,
                                          var order_pos: String) : Serializable {

    val unitType : ResultUnitInputType
        get() {
            // Checks each ResultUnit in turn and returns on the first match, so a units_id equal
            // to ResultUnit.reps.unit gives int.
            return if (units_id == ResultUnit.kgs.unit) {
                ResultUnitInputType.decimal
            } else if (units_id == ResultUnit.reps.unit) {
                ResultUnitInputType.int
            } else if (units_id == ResultUnit.time.unit) {
                ResultUnitInputType.time
            } else if (units_id == ResultUnit.ltrs.unit) {
                ResultUnitInputType.decimal
            } else if (units_id == ResultUnit.mm.unit) {
                ResultUnitInputType.decimal
            } else if (units_id == ResultUnit.prcnt.unit) {
                ResultUnitInputType.decimal
            } else if (units_id == ResultUnit.risers.unit) {
                ResultUnitInputType.int
            } else if (units_id == ResultUnit.meters.unit) {
                ResultUnitInputType.decimal
            } else if (units_id == ResultUnit.bandStrength.unit) {
                ResultUnitInputType.string
            } else if (units_id == ResultUnit.degrees.unit) {
                ResultUnitInputType.decimal
            } else if (units_id == ResultUnit.other.unit) {
                ResultUnitInputType.string
            } else {
                // An id matching none of the listed units, including an empty one, falls back to
                // string, the same as bandStrength and other.
                ResultUnitInputType.string
            }
        }

}
