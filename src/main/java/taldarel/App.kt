/*
 * Stores the application context in a companion property and initialises ThreeTen's time-zone data
 * in onCreate; reading the context before then throws, since it is lateinit.
 */
package taldarel

import android.app.Application
import android.content.Context
import com.jakewharton.threetenabp.AndroidThreeTen

class App : Application() {
    companion object {
        lateinit var appContext: Context
            private set

        @JvmStatic @JvmName("requireAppContext")
        fun getAppContext(): Context = appContext
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        AndroidThreeTen.init(this)
    }
}
