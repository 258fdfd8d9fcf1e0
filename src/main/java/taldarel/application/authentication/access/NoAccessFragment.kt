/*
 * Shows the no-access layout as a full-screen dialog and fills in the heading and info text that
 * each subclass supplies. The texts and the logout action are set in onActivityCreated, after
 * onCreateView has inflated the layout. The window is sized and animated in onStart, once the
 * dialog exists. Logout dismisses the dialog first and then hands off to the dashboard view model
 * held by DashboardCoordinator.
 */
package taldarel.application.authentication.access

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment

import com.taldarel.ptd.R

import taldarel.coordinators.DashboardCoordinator

/**
 * Full-screen blocking message shown when the user has no valid trainer.
 * The only way out is to log out.
 */
abstract class NoAccessFragment : DialogFragment() {

    protected abstract val heading: String
    protected abstract val info: String

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_no_access, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        // With this false, back presses and touches outside leave the dialog open.
        isCancelable = false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<TextView>(R.id.no_access_heading).text = heading
        requireView().findViewById<TextView>(R.id.no_access_info).text = info

        requireView().findViewById<Button>(R.id.no_access_logout).setOnClickListener {
            dismiss()
            DashboardCoordinator.dashboardViewModel.didSelectLogout()
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).title = "No Access"
    }

    override fun onStart() {
        super.onStart()

        val dialog = dialog
        // A dialog window wraps its content by default, so matching the parent here makes it cover
        // the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }
}
