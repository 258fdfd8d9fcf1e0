/*
 * Asks for confirmation before a meal is deleted, and only the Delete button goes on to the
 * fragment's deleteEntry.
 */
package taldarel.application.tracking.foodDiary.edit

import android.app.AlertDialog
import android.util.Log
import com.thejuki.kformmaster.model.BaseFormElement

internal class FoodDiaryEditMealFragmentSetupFormDeleteConfirmClosure(private val block: DeleteElementBlock): (String?, BaseFormElement<String>) -> Unit {
    override fun invoke(value: String?, element: BaseFormElement<String>) {
        Log.i("PTD", "Delete")
        // The dialog is built with the form block's context and is shown right away, each time the
        // delete element fires.
        val builder = AlertDialog.Builder(block.formBlock.context)
        builder.setTitle("Delete Meal?")
        builder.setMessage("This will permanently remove the selected food diary meal.")
        // deleteEntry shows the saving overlay and closes the edit dialog once the view model
        // reports success.
        builder.setPositiveButton("Delete") { dialog, which ->
            block.formBlock.fragment.deleteEntry()
        }
        // Cancel has an empty handler, so the alert only closes and the entry stays as it was.
        builder.setNeutralButton("Cancel") { dialog, which ->
        }
        val dialog = builder.create()
        dialog.show()
    }

}
