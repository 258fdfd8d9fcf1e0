package taldarel.application.workout.results.add

import android.content.DialogInterface

// Click listener that does nothing, used to simply close a dialog
internal object WorkoutResultAddFragmentSetupFormDurationPickerCancelClosure : DialogInterface.OnClickListener {
    /**
     * Left empty on purpose, because AlertDialog dismisses itself after any button click.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) { }
}
