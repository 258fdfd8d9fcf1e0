/*
 * Drives a workout screen with three timing modes (a stopwatch, a countdown and an interval timer)
 * and exposes the active mode's title, formatted time and running flag as LiveData. Each child
 * timer reports ticks back through updateTime. updateTime stores the value for whichever mode is
 * current and formats it for that mode, so switching back to a mode shows the last time seen
 * there. Changing viewState stops the running child first. The countdown and interval children
 * speak announcements through one TextToSpeech engine, which is created last during construction.
 */
package taldarel.application.workout.timer

import android.content.Context
import android.speech.tts.TextToSpeech
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Locale
import taldarel.shared.helpers.intervalFormat
import taldarel.shared.helpers.stopwatchFormat
import taldarel.shared.helpers.timerFormat

class WorkoutTimerViewModel(val context: Context): ViewModel(), TextToSpeech.OnInitListener {
    val stopwatch = WorkoutTimerStopwatchViewModel{updateTime(it)}
    val countdown = WorkoutTimerCountdownViewModel(
            context = context,
            timeDidChange = { updateTime(it) },
            countdownComplete = { _isRunning.value = false },
            postTTS = { sentence -> tts.speak(sentence, TextToSpeech.QUEUE_FLUSH, null, "") })
    /**
     * The title shows the phase and rep, e.g. isResting true, currentRep 2 and repsTotal 5 give
     * "Rest 2/5"; the time then goes through updateTime like the other modes.
     */
    val intervals = WorkoutTimerIntervalsViewModel(
            context = context,
            timeDidChange = { isResting, currentRep, time, repsTotal ->
                if(isResting) { _title.value = String.format("Rest %s/%s", currentRep, repsTotal) } else { _title.value = String.format("Work %s/%s", currentRep, repsTotal) }
                updateTime(time)
            },
            timerComplete = { _isRunning.value = false },
            postTTS = { sentence -> tts.speak(sentence, TextToSpeech.QUEUE_FLUSH, null, "") }
    )

    private val _time = MutableLiveData<String>()
    val time: LiveData<String> = _time
    private val _title = MutableLiveData<String>()
    val title: LiveData<String> = _title
    private val _isRunning = MutableLiveData<Boolean>()
    val isRunning: LiveData<Boolean> = _isRunning

    /**
     * Last time reported for each mode, kept so that returning to a mode shows it again rather
     * than zero.
     */
    private var stopwatchTime: Int = 0
    private var countdownTime: Int = 0
    private var intervalsTime: Int = 0

    var viewState: ViewState = ViewState.Stopwatch
        set(value) {
            // stopTimer runs before field is replaced, so it halts the outgoing mode's child
            // timer. Reassigning the same mode skips the stop but still refreshes the title and
            // time.
            if (field != value) {
                stopTimer()
            }
            field = value
            when (value) {
                ViewState.Stopwatch -> {
                    _title.value = "Stopwatch"
                    updateTime(stopwatchTime)
                } ViewState.Timer -> {
                    _title.value = "Timer"
                    updateTime(countdownTime)
                } ViewState.Intervals -> {
                    _title.value = "Intervals"
                    updateTime(intervalsTime)
                }
            }
        }

    var tts: TextToSpeech

    enum class ViewState {
        Stopwatch, Timer, Intervals
    }

    init {
        // Unlike the initializer above, this assignment goes through the setter, so it sets the
        // title and shows stopwatchFormat(0). The field already equals Stopwatch, so stopTimer is
        // skipped.
        viewState = ViewState.Stopwatch
        _isRunning.value = false

        tts = TextToSpeech(context, this)
    }

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // Failures here and in the else branch are only logged, not reported to the user.
            val result = tts.setLanguage(Locale.UK);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "The Language specified is not supported!");
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    fun updateTime(timeInterval: Int) {
        when(viewState) {
            ViewState.Stopwatch -> {
                stopwatchTime = timeInterval
                _time.value = stopwatchFormat(timeInterval)
            } ViewState.Timer -> {
                countdownTime = timeInterval
                _time.value = timerFormat(timeInterval)
            } ViewState.Intervals -> {
                intervalsTime = timeInterval
                _time.value = intervalFormat(timeInterval)
            }
        }
    }

    fun toggleTimer() {
        // Does nothing while the flag is null; init sets it to false, so the first call starts the
        // active mode's child.
        _isRunning.value?.let { running ->
            when (viewState) {
                ViewState.Stopwatch -> stopwatch.setIsRunning(!running)
                ViewState.Timer -> countdown.setIsRunning(!running)
                ViewState.Intervals -> intervals.setIsRunning(!running)
            }

            _isRunning.value = !running
        }
    }

    fun resetTimer() {
        when (viewState) {
            ViewState.Stopwatch -> stopwatch.reset()
            ViewState.Timer -> countdown.reset()
            ViewState.Intervals -> intervals.reset()
        }
    }

    fun stopTimer() {
        _isRunning.value = false
        when (viewState) {
            ViewState.Stopwatch -> stopwatch.setIsRunning(false)
            ViewState.Timer -> countdown.setIsRunning(false)
            ViewState.Intervals -> intervals.setIsRunning(false)
        }
    }
}
