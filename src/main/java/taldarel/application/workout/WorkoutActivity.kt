/*
 * Hosts a workout screen. newIntent packs a workout and an optional schedule event as extras.
 * onCreate tints the action bar and status bar with the accent color, hands both extras to the
 * shared WorkoutCoordinator, then has the coordinator either start or update the screen.
 */
package taldarel.application.workout

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.taldarel.ptd.R

import taldarel.coordinators.WorkoutCoordinator
import taldarel.model.ScheduleEvent
import taldarel.model.Workout

class WorkoutActivity : AppCompatActivity() {

    companion object {
        fun newIntent(context: Context, workout: Workout, event: ScheduleEvent?): Intent {
            return Intent(context, WorkoutActivity::class.java).apply {
                putExtra("workout", workout)
                putExtra("event", event)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout)
        supportActionBar?.setBackgroundDrawable(
            ColorDrawable(
                resources.getColor(
                    R.color.colorAccent
                )
            )
        )
        supportActionBar?.elevation = 0F
        window.statusBarColor = resources.getColor(R.color.colorAccent)

        // The intent must carry a workout, since this non-null cast fails when the extra is
        // absent.
        val workout = this.intent.extras?.get("workout") as Workout
        // The safe cast gives null when no event was passed.
        val event = this.intent.extras?.get("event") as? ScheduleEvent
        WorkoutCoordinator.workout = workout
        WorkoutCoordinator.event = event

        // A null bundle means a first launch, while a non-null bundle means recreation, such as
        // after rotation.
        if (savedInstanceState == null) {
            WorkoutCoordinator.start(this)
        } else {
            WorkoutCoordinator.update(this)
        }
    }
}
