package taldarel.application.tracking.resultsTracking.addEdit

import android.content.DialogInterface

// Dialog button listener that does nothing
internal object ResultTrackingAddResultFragmentSetupFormClosure1x2x4x1x3 : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface?, i: Int) { }
}
