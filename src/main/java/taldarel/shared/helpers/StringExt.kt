/*
 * Appends "s" for every count except exactly one, including zero.
 */
package taldarel.shared.helpers

fun String.pluralise(count: Int): String {
    return when (count) {
        1 -> {
            this
        } else -> {
            this + "s"
        }
    }
}
