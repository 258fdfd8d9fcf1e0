/*
 * Stateless click listener that ignores every click; one shared object serves each use.
 */
package taldarel.application.workout.results.edit

import android.content.DialogInterface

internal object WorkoutResultEditFragmentSetupFormDurationPickerCancelClosure: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) { }
}
