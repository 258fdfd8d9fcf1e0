package taldarel.model

/*
  Place of an exercise in a circuit; type is the Exercise.circuit_connection_state value
 */
enum class Circuit(val type: String) {
    Start("start"),
    Connected("connected"),
    End("end"),
    None("none")
}
