/*
 * Persists the signed-in user, the selected trainer, the client a trainer is viewing as, and
 * schedule and results settings in the app's default SharedPreferences. Object values are stored
 * as Gson JSON strings through three private string properties, and the public typed properties
 * convert to and from them on every read and write. The profile and schedule setters send local
 * broadcasts so listeners can reload, while the results settings and updateUser write without
 * notifying anyone. The role and id in the JWT token decide which client id backs the identifiers.
 */
package taldarel.store

import android.content.Intent
import android.content.SharedPreferences

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager

import com.google.gson.Gson

import taldarel.App
import taldarel.model.Trainer
import taldarel.model.User
import taldarel.model.UserIdentifiers
import taldarel.model.UserType

class UserPreferences {
    /**
     * The three profile keys hold JSON strings; the settings keys hold a boolean or ints.
     */
    private val KEY_USER_PROFILE = "ptd.user"
    private val KEY_TRAINER_PROFILE = "ptd.trainer"
    private val KEY_TRAINER_CLIENT = "ptd.trainer.client"
    private val KEY_SCHEDULE_EVENTS = "ptd.settings.events"
    private val KEY_SCHEDULE_EVENT_TIME = "ptd.settings.event.time"
    private val KEY_RESULTS_LEFT_AXIS = "ptd.settings.results.left"
    private val KEY_RESULTS_RIGHT_AXIS = "ptd.settings.results.right"
    private val KEY_RESULTS_FILTER = "ptd.settings.results.filter"

    private var client: Int? = null

    /**
     * The preferences are looked up again on every access rather than cached, so each read and
     * write goes to the default preferences of the app context.
     */
    private val sharedPreferences: SharedPreferences?
        get() {
            return PreferenceManager.getDefaultSharedPreferences(App.appContext)
        }

    /**
     * Both parts are forced non-null, so reading this with no stored trainer, or while getClient
     * returns null, throws.
     */
    val identifiers: UserIdentifiers
        get() = UserIdentifiers(this.selectedTrainer!!.trainer_id, this.getClient()!!)

    var currentUser: User?
        get() {
            if (this.user == null) {
                return null
            }

            // The JSON is decoded again on each read, so changing the returned object does not
            // persist it; assign it back to store changes.
            return Gson().fromJson(this.user, User::class.java)
        }
        set(value) {
            // Gson writes a null value as the text null, which the getter decodes back to null.
            this.user = Gson().toJson(value)

            // Notify listeners
            LocalBroadcastManager.getInstance(App.appContext)
                .sendBroadcast(Intent("userProfileUpdated"))
        }

    var selectedTrainer: Trainer?
        get() {
            if (this.trainer == null) {
                return null
            }

            return Gson().fromJson(this.trainer, Trainer::class.java)
        }
        set(value) {
            this.trainer = Gson().toJson(value)

            // Notify listeners
            LocalBroadcastManager.getInstance(App.appContext)
                .sendBroadcast(Intent("userProfileUpdated"))
        }

    var trainerViewingAsClient: User?
        get() {
            if (this.trainerUser == null) {
                return null
            }

            return Gson().fromJson(this.trainerUser, User::class.java)
        }
        set(value) {
            this.trainerUser = Gson().toJson(value)

            // Notify listeners
            LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(Intent("trainerViewingAsClientChanged"))
        }

    var scheduleEvents: Boolean
        get() {
            // Defaults to true when the key was never set or the preferences are unavailable.
            return sharedPreferences?.getBoolean(KEY_SCHEDULE_EVENTS, true) ?: true
        }
        set(value) {
            // When the preferences are unavailable, nothing is written and no broadcast goes out.
            sharedPreferences?.let {
                it.edit().putBoolean(KEY_SCHEDULE_EVENTS, value).apply()

                // Notify listeners
                LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(Intent("scheduleNotificationsUpdated"))
            }
        }

    var scheduleEventTime: Int
        get() {
            return sharedPreferences?.getInt(KEY_SCHEDULE_EVENT_TIME, 0) ?: 0
        }
        set(value) {
            sharedPreferences?.let {
                it.edit().putInt(KEY_SCHEDULE_EVENT_TIME, value).apply()

                // Notify listeners
                LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(Intent("scheduleNotificationsBuffer"))
            }
        }

    var resultsLeftAxis: Int
        get() {
            return sharedPreferences?.getInt(KEY_RESULTS_LEFT_AXIS, 0) ?: 0
        }
        set(value) {
            sharedPreferences?.edit()?.putInt(KEY_RESULTS_LEFT_AXIS, value)?.apply()
        }

    var resultsRightAxis: Int
        get() {
            // Unlike the left axis, which defaults to 0, the right axis defaults to -1 when unset.
            return sharedPreferences?.getInt(KEY_RESULTS_RIGHT_AXIS, -1) ?: -1
        }
        set(value) {
            sharedPreferences?.edit()?.putInt(KEY_RESULTS_RIGHT_AXIS, value)?.apply()
        }

    var resultsFilter: Int
        get() {
            return sharedPreferences?.getInt(KEY_RESULTS_FILTER, 0) ?: 0
        }
        set(value) {
            sharedPreferences?.edit()?.putInt(KEY_RESULTS_FILTER, value)?.apply()
        }

    fun setClient(client: Int?) {
        this.client = client
    }

    fun getClient(): Int? {
        val jwtToken = JWTToken(App.appContext)

        // Clients use their own id, trainers the client they are viewing as
        val userType: UserType? = jwtToken.getUserType()
        val isClient = userType == UserType.client
        // A client token returns its own user id. Any other type, including a null type, returns
        // client_id of the stored trainerViewingAsClient, or null if none is stored.
        return when (isClient) {
            true -> jwtToken.getUserId()
            false -> this.trainerViewingAsClient?.client_id
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun getUserType(): UserType? {
        val jwtToken = JWTToken(App.appContext)

        return jwtToken.getUserType()
    }

    val userType: UserType?
        @JvmName("userTypeValue") get() = getUserType()

    // Call-style accessors of the properties above
    @JvmName("readCurrentUser") fun getCurrentUser(): User? = currentUser
    @JvmName("readIdentifiers") fun getIdentifiers(): UserIdentifiers = identifiers

    /**
     * The actual user
     */
    private var user: String?
        get() {
            // Raw JSON that backs both currentUser and updateUser; it is null when nothing was
            // ever saved.
            return sharedPreferences?.getString(KEY_USER_PROFILE, null)
        }
        set(value) {
            sharedPreferences?.edit()?.putString(KEY_USER_PROFILE, value)?.apply()
        }

    /**
     * Selected trainer (relationship)
     */
    private var trainer: String?
        get() {
            // Raw JSON that backs selectedTrainer.
            return sharedPreferences?.getString(KEY_TRAINER_PROFILE, null)
        }
        set(value) {
            sharedPreferences?.edit()?.putString(KEY_TRAINER_PROFILE, value)?.apply()
        }

    /**
     * Selected client (relationship)
     */
    private var trainerUser: String?
        get() {
            // Raw JSON that backs trainerViewingAsClient.
            return sharedPreferences?.getString(KEY_TRAINER_CLIENT, null)
        }
        set(value) {
            sharedPreferences?.edit()?.putString(KEY_TRAINER_CLIENT, value)?.apply()
        }

    /**
     * Clears the raw strings first, then assigns through the public setters, so userProfileUpdated
     * and trainerViewingAsClientChanged broadcasts go out. The trainer is cleared only through its
     * raw string, so its own setter's broadcast does not fire.
     */
    fun reset() {
        this.trainer = null
        this.trainerUser = null
        this.user = null
        this.currentUser = null
        this.trainerViewingAsClient = null
    }

    fun updateUser(value: User) {
        // Writes the same storage as the currentUser setter but sends no userProfileUpdated
        // broadcast.
        this.user = Gson().toJson(value)
    }
}
