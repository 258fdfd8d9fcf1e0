/*
 * Counts elapsed stopwatch time in hundredths of a second and passes each value to timeDidChange.
 * setIsRunning(true) sets startTime and posts a runnable that recomputes elapsed time from
 * uptimeMillis and reposts itself with no delay; pausing or reset removes it.
 */
package taldarel.application.workout.timer

import android.os.Handler
import android.os.SystemClock

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class WorkoutTimerStopwatchViewModel(
    private val timeDidChange: (time: Int) -> Unit
): ViewModel() {
    private var handler: Handler = Handler()
    private var time = 0 // hundredths of a second

    private val _isRunning = MutableLiveData<Boolean>()
    val isRunning: LiveData<Boolean>
        get() = _isRunning

    private var startTime = 0L
    private var millisecondTime = 0L

    private val runnable: Runnable = object: Runnable {
        override fun run() {

            millisecondTime = SystemClock.uptimeMillis() - startTime
            // Dividing millis by 10 gives hundredths, so 1234 ms becomes 123.
            setTime((millisecondTime / 10).toInt())

            handler.postDelayed(this, 0)
        }
    }

    private fun setTime(time: Int) {
        this.time = time
        timeDidChange(time)
    }

    fun reset() {
        handler.removeCallbacks(runnable)
        setTime(0)
        startTime = 0L
    }

    fun setIsRunning(isRunning: Boolean) {
        _isRunning.value = isRunning

        if (isRunning) {
            // A zero startTime marks a fresh start, which is how reset leaves it.
            if (startTime == 0L) {
                startTime = SystemClock.uptimeMillis()
            } else {
                // Resuming backdates startTime by the elapsed millis so the paused interval is
                // skipped.
                startTime = SystemClock.uptimeMillis() - millisecondTime
            }
            handler.postDelayed(runnable, 0)
        } else {
            handler.removeCallbacks(runnable)
        }
    }
}
