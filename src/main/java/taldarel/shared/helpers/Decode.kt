package taldarel.shared.helpers

import android.util.Base64

object Decode {

    /**
     * The payload of a JWT (header.payload.signature) as a JSON string,
     * or null when the token is not a JWT
     */
    fun decoded(jwt: String?): String? {
        val parts = jwt?.split(".") ?: return null
        if (parts.size < 2) {
            return null
        }

        return try {
            String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
