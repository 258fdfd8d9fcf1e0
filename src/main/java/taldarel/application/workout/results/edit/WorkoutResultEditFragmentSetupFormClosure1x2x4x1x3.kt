package taldarel.application.workout.results.edit

import android.content.DialogInterface

internal object WorkoutResultEditFragmentSetupFormClosure1x2x4x1x3: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) { }
}
