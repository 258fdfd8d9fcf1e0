/*
 * Keeps a JWT string under one key in the app's default shared preferences and reads claims from
 * it. The claim readers decode the stored token with Decode, parse the result into a TokenPayload
 * with Gson, and convert one field of its data. Each call reads and decodes the token again, and
 * nothing is cached.
 */
package taldarel.store

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.google.gson.Gson

import taldarel.model.TokenPayload
import taldarel.model.UserType
import taldarel.shared.helpers.Decode

class JWTToken (private val context: Context){
    private val KEY_JWT_TOKEN = "ptd.jwt"

    private val sharedPreferences: SharedPreferences?
        get() {
            return PreferenceManager.getDefaultSharedPreferences(this.context)
        }

    fun getToken(): String? {
        return sharedPreferences?.getString(KEY_JWT_TOKEN, null)
    }

    fun setToken(value: String?) {
        // On a SharedPreferences editor, putString with null acts as remove, and apply writes
        // asynchronously.
        sharedPreferences?.edit()?.putString(KEY_JWT_TOKEN, value)?.apply()
    }

    var token: String?
        @JvmName("tokenValue") get() = getToken()
        /**
         * JvmName keeps the property accessors from clashing with getToken and setToken on the
         * JVM.
         */
        @JvmName("tokenValue") set(value) = setToken(value)

    fun getUserId(): Int? {
        if (this.getToken() == null) {
            return null
        }

        val userId = Decode.decoded(this.getToken())?.let {
            Gson().fromJson(
                it,
                TokenPayload::class.java
            )
        }?.data?.user_id as String
        // The user_id claim is held as a string, so "42" becomes 42.
        return Integer.parseInt(userId)
    }

    fun getUserType(): UserType? {
        if (this.getToken() == null) {
            return null
        }

        val userType = Decode.decoded(this.getToken())?.let {
            Gson().fromJson(
                it,
                TokenPayload::class.java
            )
        }?.data?.type as String
        // The type claim must match a UserType constant name exactly.
        return UserType.valueOf(userType)
    }

    val userType: UserType?
        @JvmName("userTypeValue") get() = getUserType()
}
