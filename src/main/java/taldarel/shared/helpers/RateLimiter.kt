package taldarel.shared.helpers

import android.os.SystemClock
import androidx.collection.ArrayMap
import java.util.concurrent.TimeUnit

object RateLimiter {

    // keys that should not be refreshed are stored in the cache with the time at which they were
    // fetched
    private val timestamps = ArrayMap<String, Long>()

    /**
     * check if the cache should flush it's local data and refresh
     * @return true if the data for the key should be fetched
     */
    @Synchronized
    fun shouldFetch(key: String, timeout: Int = 2): Boolean {
        val rateLimit = TimeUnit.MINUTES.toMillis(timeout.toLong())
        val lastFetched = timestamps.get(key)
        val now = now()
        if (lastFetched == null) {
            timestamps.put(key, now)
            return true
        }
        if (now - lastFetched > rateLimit) {
            timestamps.put(key, now)
            return true
        }
        return false
    }

    private fun now() = SystemClock.uptimeMillis()

    @Synchronized
    fun reset(key: String) {
        timestamps.remove(key)
    }

    @Synchronized
    fun resetAll() {
        timestamps.clear()
    }
}
