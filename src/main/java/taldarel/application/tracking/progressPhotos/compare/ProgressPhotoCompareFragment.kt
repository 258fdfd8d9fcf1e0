/*
 * Shows a full-screen dialog that puts two to four progress photos side by side, each with its
 * date, label and image. The photo list comes from a view model fetched from TrackingCoordinator
 * in onCreate. After the view is inflated in onCreateView, onActivityCreated binds the slot
 * layouts, makes the toolbar dismiss the dialog, and calls updatePhotos to fill the slots. onStart
 * then stretches the dialog window to fill the screen and sets its window animation.
 */
package taldarel.application.tracking.progressPhotos.compare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.taldarel.ptd.R

import taldarel.coordinators.TrackingCoordinator

class ProgressPhotoCompareFragment : DialogFragment() {

    /**
     * Set in onCreate, before any view exists; updatePhotos reads its items later, and the
     * fragment lifecycle runs onCreate before onActivityCreated.
     */
    private lateinit var viewModel: ProgressPhotoCompareViewModel

    private lateinit var photo1: LinearLayout
    private lateinit var photo2: LinearLayout
    private lateinit var photo3: LinearLayout
    private lateinit var photo4: LinearLayout

    private lateinit var row: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the full-screen dialog theme; setStyle only takes effect when called before the
        // dialog is created, so it belongs in onCreate.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)

        viewModel = TrackingCoordinator.getProgressPhotoCompareViewModel()
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            ProgressPhotoCompareFragment().apply {
                // Gives the fragment an empty argument bundle; nothing in this class reads
                // arguments.
                arguments = Bundle()
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_progress_photo_compare, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The inflated view exists only after onCreateView, so all view lookups happen here rather
        // than in onCreate.
        row = requireView().findViewById(R.id.progress_photo_row_2)
        photo1 = requireView().findViewById(R.id.progress_photo_1)
        photo2 = requireView().findViewById(R.id.progress_photo_2)
        photo3 = requireView().findViewById(R.id.progress_photo_3)
        photo4 = requireView().findViewById(R.id.progress_photo_4)

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        // Tapping the toolbar's navigation icon closes the dialog.
        toolbar.setNavigationOnClickListener {
            dismiss()
        }

        updatePhotos()
    }

    /**
     * Fills slots one and two from items 0 and 1 without checking the size, so the list must hold
     * at least two photos or the indexing throws. Slots three and four depend on the size check
     * below.
     */
    private fun updatePhotos() {
        val title1 = requireView().findViewById<TextView>(R.id.progress_photo_1_date)
        title1.text = viewModel.items[0].date
        val label1 = requireView().findViewById<TextView>(R.id.progress_photo_1_label)
        label1.text = viewModel.items[0].text

        // Glide.with on a view ties the load to the lifecycle of the fragment or activity that
        // holds that view, so the request stops when that host goes away.
        val glide1 = Glide.with(requireView().findViewById<ImageView>(R.id.progress_photo_1_image))
        glide1.load(viewModel.items[0].photo_url).into(requireView().findViewById<ImageView>(R.id.progress_photo_1_image))

        val title2 = requireView().findViewById<TextView>(R.id.progress_photo_2_date)
        title2.text = viewModel.items[1].date
        val label2 = requireView().findViewById<TextView>(R.id.progress_photo_2_label)
        label2.text = viewModel.items[1].text

        val glide2 = Glide.with(requireView().findViewById<ImageView>(R.id.progress_photo_2_image))
        glide2.load(viewModel.items[1].photo_url).into(requireView().findViewById<ImageView>(R.id.progress_photo_2_image))

        // Size 3 hides slot four and fills slot three; size 4 fills both. For any other size, such
        // as 2 or more than 4, slots three and four keep their inflated state, and items past the
        // fourth are never shown.
        when (viewModel.items.size) {
            3 -> {
                photo4.visibility = View.GONE

                val title3 = requireView().findViewById<TextView>(R.id.progress_photo_3_date)
                title3.text = viewModel.items[2].date
                val label3 = requireView().findViewById<TextView>(R.id.progress_photo_3_label)
                label3.text = viewModel.items[2].text

                val glide3 = Glide.with(requireView().findViewById<ImageView>(R.id.progress_photo_3_image))
                glide3.load(viewModel.items[2].photo_url).into(requireView().findViewById<ImageView>(R.id.progress_photo_3_image))
            }
            4 -> {
                val title3 = requireView().findViewById<TextView>(R.id.progress_photo_3_date)
                title3.text = viewModel.items[2].date
                val label3 = requireView().findViewById<TextView>(R.id.progress_photo_3_label)
                label3.text = viewModel.items[2].text

                val glide3 = Glide.with(requireView().findViewById<ImageView>(R.id.progress_photo_3_image))
                glide3.load(viewModel.items[2].photo_url).into(requireView().findViewById<ImageView>(R.id.progress_photo_3_image))

                val title4 = requireView().findViewById<TextView>(R.id.progress_photo_4_date)
                title4.text = viewModel.items[3].date
                val label4 = requireView().findViewById<TextView>(R.id.progress_photo_4_label)
                label4.text = viewModel.items[3].text

                val glide4 = Glide.with(requireView().findViewById<ImageView>(R.id.progress_photo_4_image))
                glide4.load(viewModel.items[3].photo_url).into(requireView().findViewById<ImageView>(R.id.progress_photo_4_image))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // MATCH_PARENT in both directions replaces the dialog's default window size so it
            // covers the screen. The window exists by onStart, which is why this is done here.
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window?.setLayout(width, height)
        }

        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }
}
