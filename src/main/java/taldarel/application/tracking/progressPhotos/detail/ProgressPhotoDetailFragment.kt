/*
 * Shows one progress photo at full size with its date and text, taking the photo from the
 * fragment's arguments. newInstance stores the photo in a Bundle under "photo", and onCreate reads
 * it back, so the fragment must be built through newInstance or the cast in onCreate fails. Once
 * the view exists, onActivityCreated clears the action bar title, turns on the up arrow and fills
 * the image and text views. Tapping the up arrow then reaches onOptionsItemSelected, which goes
 * back.
 */
package taldarel.application.tracking.progressPhotos.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.taldarel.ptd.R
import taldarel.model.ProgressPhoto

class ProgressPhotoDetailFragment : Fragment() {

    private lateinit var photo: ProgressPhoto

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one newInstance writes.
        photo = arguments?.getSerializable("photo") as ProgressPhoto
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_progress_photo_detail, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as AppCompatActivity).supportActionBar?.title = ""
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Without this, onOptionsItemSelected would not receive the home item enabled above.
        setHasOptionsMenu(true)

        val glide = Glide.with(requireView().findViewById<ImageView>(R.id.photoDetailView))
        // Loads original_url, not the photo_url that the list adapter uses for thumbnails.
        glide.load(photo.original_url).into(requireView().findViewById<ImageView>(R.id.photoDetailView))

        requireView().findViewById<TextView>(R.id.progressPhotoDate).text = photo.date
        requireView().findViewById<TextView>(R.id.progresPhotoSubtitle).text = photo.text
    }

    companion object {

        @JvmStatic
        fun newInstance(photo: ProgressPhoto): ProgressPhotoDetailFragment {

            val fragment = ProgressPhotoDetailFragment()
            val args = Bundle()
            args.putSerializable("photo", photo)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow behaves like the back button; the !! throws if the fragment is no
                // longer attached.
                activity!!.onBackPressed()
                true
            }
            else -> {
                // Other items get the default handling.
                super.onOptionsItemSelected(item)
            }
        }
    }


}
