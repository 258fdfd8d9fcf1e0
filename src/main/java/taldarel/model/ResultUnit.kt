package taldarel.model

/*
  The units of a result column; unit is the ResultRecordColumn.units_id value
 */
enum class ResultUnit(val unit: String) {
    kgs("kgs"),
    reps("reps"),
    time("time"),
    ltrs("ltrs"),
    mm("mm"),
    prcnt("prcnt"),
    risers("risers"),
    meters("meters"),
    bandStrength("band_strength"),
    degrees("degrees"),
    other("other")
}
