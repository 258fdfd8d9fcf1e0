/*
 * Opening screen: it registers with Pushy for push messages, makes sure storage permission has
 * been asked for, then sends the user to either the main screen or the sign-in screen. When write
 * access is already held it routes at once. Otherwise it asks for both read and write access and
 * routes later, from the permission result callback.
 */
package taldarel

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import me.pushy.sdk.Pushy
import taldarel.application.authentication.AuthenticationActivity
import taldarel.application.main.MainActivity
import taldarel.store.JWTToken
import taldarel.store.UserPreferences

class InitialActivity : AppCompatActivity() {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, InitialActivity::class.java)
        }
    }

    private val user = UserPreferences()
    private val jwt = JWTToken(App.appContext)
    private var retryPushConnection: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("PTD", "Pushy: setAppId")
        Pushy.setAppId("YOUR_PUSHY_APP_ID", this)
        Pushy.listen(this)

        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request code passed here is the PERMISSION_GRANTED constant, and
            // onRequestPermissionsResult matches on that same constant, so the callback reaches
            // loadActivity for this request whatever grantResults contain.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE ), PermissionChecker.PERMISSION_GRANTED)
        } else {
            loadActivity()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public fun onAppResume() {
        Log.e("lifecycle event", "ON_RESUME")
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The app goes on whether or not storage is granted (newer releases never grant it)
        if (requestCode == PermissionChecker.PERMISSION_GRANTED) {
            loadActivity();
        }
    }

    /**
     * Both a stored current user and a stored JWT are needed for the main screen; if either is
     * null, the authentication screen opens instead.
     */
    private fun loadActivity() {
        if (this.user.currentUser != null && this.jwt.token != null) {
            startActivity(MainActivity.newIntent(this))
        } else {
            startActivity(AuthenticationActivity.newIntent(this))
        }
    }
}
