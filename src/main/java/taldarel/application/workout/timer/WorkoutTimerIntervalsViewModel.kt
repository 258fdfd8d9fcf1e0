/*
 * Runs an interval workout timer: work and rest lengths, given as minutes and seconds, and a rep
 * count set the total duration. A Handler runnable ticks once a second and measures elapsed time
 * from an elapsed-realtime start stamp. Each tick writes the whole elapsed seconds to time, whose
 * setter works out the phase, rep and seconds left and passes them to timeDidChange. Phase changes
 * and the finish are spoken through postTTS, and timerComplete fires when the duration runs out.
 */
package taldarel.application.workout.timer

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import kotlin.math.ceil
import kotlin.math.min

class WorkoutTimerIntervalsViewModel(
    val context: Context,
    private val timeDidChange: (isResting: Boolean, currentRep: Int, currentRepTime: Int, repsTotal: Int) -> Unit,
    private val timerComplete: () -> Unit,
    private val postTTS: (text: String) -> Unit
) : ViewModel() {
    private var handler: Handler = Handler()
    /**
     * Milliseconds left at the last tick; setIsRunning uses it to rebuild the start stamp when
     * resuming.
     */
    private var timeRemaining: Long = 0
    /**
     * Elapsed-realtime milliseconds the run counts from; 0 means not started, so the next start is
     * fresh and announces Work.
     */
    private var startTimeStamp = 0L

    /**
     * Work and rest totals are seconds per rep, combined from the minute and second setters.
     */
    private var workTotal = 0
    private var restTotal = 0
    private var repsTotal = 0

    private var isResting = false

    var time: Int = 0
        set(value) {
            field = value
            if (workTotal + restTotal == 0) return // no work or rest time set yet: nothing to show

            // With work 30 and rest 10, time 35 gives rep time 35 % 40 = 35, so resting, with 10 -
            // (35 - 30) = 5 seconds left.
            setResting(getCurrentRepTime() >= workTotal)
            val repTime = if (isResting) restTotal - (getCurrentRepTime() - workTotal) else workTotal - getCurrentRepTime()
            timeDidChange(isResting, getCurrentRep(), repTime, repsTotal)
        }
    private fun getCurrentRep(): Int {
        // Adding one moves the boundary second into the next rep: with a 40 s rep, time 39 gives
        // 40/40 = 1 and time 40 gives 41/40, rounded up to 2; the cap keeps the final rep from
        // overflowing.
        val timerTime = time + 1
        val repTime = workTotal + restTotal
        val unroundedRep = timerTime.toDouble() / repTime
        Log.i("current rep", (time.toDouble() / repTime).toString())
        val roundedRep = ceil(unroundedRep)
        return min(repsTotal, roundedRep.toInt())
    }
    private fun getCurrentRepTime(): Int {
        return time % (workTotal + restTotal)
    }

    private val _workMins = MutableLiveData<Int>()
    val workMins: LiveData<Int>
        get() = _workMins

    private val _workSecs = MutableLiveData<Int>()
    val workSecs: LiveData<Int>
        get() = _workSecs

    private val _restMins = MutableLiveData<Int>()
    val restMins: LiveData<Int>
        get() = _restMins

    private val _restSecs = MutableLiveData<Int>()
    val restSecs: LiveData<Int>
        get() = _restSecs

    private val _reps = MutableLiveData<Int>()
    val reps: LiveData<Int>
        get() = _reps

    private val _isRunning = MutableLiveData<Boolean>()
    val isRunning: LiveData<Boolean>
        get() = _isRunning

    private val runnable: Runnable = object: Runnable {
        override fun run() {
            val currentTime = SystemClock.elapsedRealtime()
            val timeSinceStarted = currentTime - startTimeStamp
            // getDuration is in seconds, so it is scaled to milliseconds before subtracting.
            timeRemaining = (getDuration() * 1000) - timeSinceStarted

            time = (timeSinceStarted / 1000).toInt()

            if (timeRemaining <= 0) {
                reset()
                postTTS("Finish")
                timerComplete()
            } else {
                // The position is recomputed from the clock on every tick, so late callbacks do
                // not build up drift.
                handler.postDelayed(this, 1000)
            }
        }
    }

    private fun setResting(isResting: Boolean) {
        // Speaks only when the phase actually changes and the timer is running.
        if (this.isResting != isResting && isRunning.value == true) {
            when (isResting) {
                true -> postTTS("Rest")
                false -> postTTS("Work")
            }
        }
        this.isResting = isResting
    }

    fun isReady(): Boolean {
        return repsTotal > 0 && (workTotal > 0 || restTotal > 0)
    }

    fun getStartTime(): Int {
        return if (isResting)  restTotal else workTotal
    }

    fun getDuration(): Int {
        return workTotal * repsTotal + restTotal * repsTotal
    }

    fun setIsRunning(isRunning: Boolean) {
        _isRunning.value = isRunning
        if (isRunning && getDuration() > 0) {
            if (startTimeStamp == 0L) {
                postTTS("Work")
                startTimeStamp = SystemClock.elapsedRealtime()
            } else {
                // Back-dates the start by the time already run: an 80 s workout with 50000 ms left
                // resumes 30000 ms in.
                val resumedAtTime = (getDuration() * 1000) - timeRemaining
                startTimeStamp = SystemClock.elapsedRealtime() - resumedAtTime
            }
            // Ticks at once so the display updates without waiting a second.
            handler.postDelayed(runnable, 0)
        } else {
            handler.removeCallbacks(runnable)
        }
    }
    fun reset() {
        handler.removeCallbacks(runnable)
        time = 0
        // Clearing the stamp makes the next start a fresh run instead of a resume.
        startTimeStamp = 0L
        setIsRunning(false)
    }

    fun setWorkMins(mins: Int) {
        this._workMins.value = mins
        // Seconds not yet set count as 0.
        val workSecs = this._workSecs.value ?: 0
        this.workTotal = workSecs + 60 * mins

        // Reassigning time reruns its setter, pushing the new work length to the display.
        time = 0
    }

    fun setWorkSecs(secs: Int) {
        this._workSecs.value = secs
        val workMins = this._workMins.value ?: 0
        this.workTotal = secs + 60 * workMins
    }

    fun setRestMins(mins: Int) {
        this._restMins.value = mins
        val restSecs = this._restSecs.value ?: 0
        this.restTotal = restSecs + 60 * mins
    }

    fun setRestSecs(secs: Int) {
        this._restSecs.value = secs
        val restMins = this._restMins.value ?: 0
        this.restTotal = secs + 60 * restMins
    }

    fun setReps(reps: Int) {
        this._reps.value = reps
        this.repsTotal = reps
    }
}
