package taldarel.model

/*
  State of a meal or drink in the adherence chart; value is what AdherenceChart.meal1..meal6/drink hold
 */
enum class AdherenceChartState(val value: String) {
    Compliant("compliant"),
    Noncompliant("noncompliant"),
    Missed("missed"),
    NA("na")
}
