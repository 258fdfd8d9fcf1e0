/*
 * Counts down a chosen number of seconds with a Handler runnable that reposts itself and measures
 * time with SystemClock.elapsedRealtime. setCountdownTime sets the duration and stops;
 * setIsRunning(true) starts or resumes by back-dating startTimeStamp, while false or reset cancel
 * pending ticks. Each change of whole seconds left goes to timeDidChange; at zero the countdown
 * resets, sends "Finish" to postTTS, calls countdownComplete and marks itself stopped.
 */
package taldarel.application.workout.timer

import android.content.Context
import android.os.Handler
import android.os.SystemClock

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class WorkoutTimerCountdownViewModel(
    val context: Context,
    private val timeDidChange: (Int) -> Unit,
    private val countdownComplete: () -> Unit,
    private val postTTS: (String) -> Unit
) : ViewModel() {

    private var duration = 0
    private var timeRemaining: Long = 0
    /**
     * Every assignment calls timeDidChange, including resets, so observers also see the restored
     * duration.
     */
    private var time: Int = 0
        set(value) {
            field = value
            timeDidChange(value)
        }

    private var startTimeStamp: Long = 0
    /**
     * The no-argument Handler uses the Looper of the constructing thread, so ticks run on that
     * thread.
     */
    private var handler = Handler()
    val isReady: Boolean
        get() = duration > 0

    private val _hrs = MutableLiveData<Int>()
    val hrs: LiveData<Int> = _hrs

    private val _mins = MutableLiveData<Int>()
    val mins: LiveData<Int> = _mins

    private val _secs = MutableLiveData<Int>()
    val secs: LiveData<Int> = _secs

    private val _isRunning = MutableLiveData<Boolean>()
    val isRunning: LiveData<Boolean> = _isRunning
        get() = field

    private val runnable: Runnable = object : Runnable {

        override fun run() {
            // Remaining time comes from the start stamp, not from counting ticks, so late
            // deliveries cause no drift. Example: duration 10 s, elapsed 2500 ms, remaining 7500
            // ms, time 7.
            val elapsed: Long = SystemClock.elapsedRealtime() - startTimeStamp
            timeRemaining = duration * 1000.toLong() - elapsed
            time = (timeRemaining / 1000).toInt()
            // Integer division truncates, so 999 ms remaining already counts as 0 and ends the
            // countdown.
            if (time <= 0) {
                reset()
                postTTS("Finish")
                countdownComplete()
                setIsRunning(false)
            } else {
                handler.postDelayed(this, 1000)
            }
        }
    }

    private fun setDuration(value: Int) {
        duration = value
        time = value
    }

    fun setIsRunning(value: Boolean) {
        _isRunning.value = value
        // A zero duration never starts the runnable; it only cancels pending ticks.
        if (value && duration > 0) {
            if (startTimeStamp == 0L) {
                startTimeStamp = SystemClock.elapsedRealtime() // Time since boot
            } else {
                // Resuming back-dates the start by the time already used: duration 60 s and 45000
                // ms remaining give now − 15000, so the next tick computes 45000 again.
                startTimeStamp = SystemClock.elapsedRealtime() - (duration * 1000 - timeRemaining)
            }
            // A zero delay runs the first tick on the next looper pass, updating time at once.
            handler.postDelayed(runnable, 0)
        } else {
            handler.removeCallbacks(runnable)
        }
    }

    /**
     * Leaves isRunning unchanged; the completion path calls setIsRunning(false) itself.
     */
    fun reset() {
        handler.removeCallbacks(runnable)
        time = duration
        startTimeStamp = 0L
    }

    /**
     * countdownComplete fires here too, so the host hears it for each new duration, not only when
     * a countdown ends.
     */
    fun setCountdownTime(time: Int) {
        setDuration(time)
        startTimeStamp = 0L
        countdownComplete()
        setIsRunning(false)
    }

    /**
     * These values only feed the display; the countdown uses the seconds total from
     * setCountdownTime.
     */
    fun setHrs(value: Int) {
        _hrs.value = value
    }

    fun setMins(value: Int) {
        _mins.value = value
    }

    fun setSecs(value: Int) {
        _secs.value = value
    }
}
