package taldarel.model

/*
  The kind of input a result column takes
 */
enum class ResultUnitInputType {
    int,
    decimal,
    string,
    time,
    date
}
