/*
 * Runs the login flow and, once it completes, opens the initial screen and registers the device
 * for push notifications. onCreate hands a completion callback to AuthenticationCoordinator and
 * then starts it. Registration runs as a background task: it gets a device token from Pushy and
 * sends it to the API under the platform "android". Listening for pushes begins only when the
 * server's reply succeeds. An exception thrown while getting the token becomes the task's result
 * rather than escaping.
 */
package taldarel.application.authentication

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.taldarel.ptd.R

import me.pushy.sdk.Pushy

import okhttp3.ResponseBody

import taldarel.InitialActivity
import taldarel.coordinators.AuthenticationCoordinator
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuthenticationActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)
        // Assigned before start(this) so the coordinator already has a handler when login
        // completes.
        AuthenticationCoordinator.loginComplete = {
            Log.i("PTD", "AUTH COMPLETE!!!!")
            startActivity(InitialActivity.newIntent(this))
            pushRegister()
        }
        AuthenticationCoordinator.start(this)
    }

    private fun pushRegister() {
        // Pushy's own service, or the one the setting `pushy.api.url` names
        System.getProperty("pushy.api.url")?.let { Pushy.setEnterpriseConfig(it, it.replace("https://", "ssl://"), this) }
        RegisterForPushNotificationsAsync(this).execute()

    }

    class RegisterForPushNotificationsAsync(var activity: AuthenticationActivity): AsyncTask<Void, Void, Any>() {
        private val api: PtdAPI = NetworkProvider.ptdApi()
        /**
         * Returns either the token string or the caught exception, and onPostExecute tells them
         * apart by type.
         */
        override fun doInBackground(vararg params: Void?): Any {
            try {
                // Assign a unique token to this device
                val deviceToken = Pushy.register(activity)

                api.registerNotificationToken("android", deviceToken).enqueue(object :
                    Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        // A non-success status or a network failure skips listen, and nothing is
                        // retried.
                        if (response.isSuccessful) {
                            Pushy.listen(activity)
                        }
                    }
                })
                return deviceToken
            }
            catch (exc: Exception) {
                return exc
            }
        }

        override fun onPostExecute(result: Any) {
            if (result is Exception) {
                result.message.toString()
            }
            else {
                val message = "Pushy device token 2: $result" +
                        "\n\n(copy from logcat)"
            }
        }
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, AuthenticationActivity::class.java)
    }
}
