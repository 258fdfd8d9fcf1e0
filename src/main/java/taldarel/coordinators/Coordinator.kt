package taldarel.coordinators

import androidx.fragment.app.FragmentActivity

/*
  A flow of screens: start shows its root screen in the activity,
  update takes the activity again after it was re-created
 */
interface Coordinator {
    fun start(activity: FragmentActivity)
    fun update(activity: FragmentActivity)
}
