/*
 * Shows a workout's exercise cards as a horizontal pager that settles on one card at a time, and
 * passes card taps to the shared workout view model. onActivityCreated sets up the list, gives the
 * adapter the view model's sections and event, and wires each adapter callback. It also observes
 * every exercise's last result and redraws the cards on any change. After a result is added,
 * nextCard runs a second later, and onDestroyView cancels it if it is still pending.
 */
package taldarel.application.workout.card

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.application.workout.WorkoutViewModel
import taldarel.coordinators.WorkoutCoordinator
import taldarel.model.Attachment
import taldarel.model.AttachmentType
import taldarel.shared.ui.VideoPlayerActivity

class WorkoutCardsFragment : Fragment() {

    private lateinit var layoutManager: LinearLayoutManager

    lateinit var workoutExerciseCardsView: RecyclerView
    private lateinit var adapter: WorkoutCardsAdapter
    private lateinit var viewModel: WorkoutViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModel must be set here, before onActivityCreated reads its cardSections, event and
        // exerciseModels.
        viewModel = WorkoutCoordinator.getWorkoutViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_workout_cards, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        adapter = WorkoutCardsAdapter(context!!)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        workoutExerciseCardsView = requireView().findViewById(R.id.workout_cards_view)
        workoutExerciseCardsView.layoutManager = layoutManager
        workoutExerciseCardsView.adapter = adapter


        val pagerSnapHelper = PagerSnapHelper()
        // The snap helper makes each fling settle on a single card, so the first completely
        // visible position is the card being shown.
        pagerSnapHelper.attachToRecyclerView(workoutExerciseCardsView)

        workoutExerciseCardsView.addOnScrollListener(scrollListener)

        // Items and event are assigned before the refresh below, so the first bind sees both.
        adapter.items = viewModel.cardSections
        adapter.event = viewModel.event

        adapter.notifyDataSetChanged()

        adapter.didSelectInstructions = { exercise -> viewModel.didSelectInstructions(exercise) }
        adapter.didSelectResults = { exercise -> viewModel.didSelectPastResults(exercise) }
        adapter.didSelectVideo = { exercise -> viewModel.didSelectVideo(exercise) }

        adapter.didSelectFullscreenVideo = { videoUrl ->
            activity?.let {
                val intent = VideoPlayerActivity.newIntent(it)
                // The player receives the URL wrapped in a video-type Attachment under the "item"
                // extra.
                intent.putExtra("item", Attachment("", AttachmentType.Video.type, videoUrl, ""))
                it.startActivity(intent)
            }
        }

        adapter.didSelectAddResult = { cardId, model, adapterPosition ->
            viewModel.didSelectCardAddResult(model, cardId, adapterPosition)
        }

        // Scrolls to the second card, for example from the opening card at 0 to position 1.
        adapter.didSelectLetsGo = { workoutExerciseCardsView.smoothScrollToPosition(1) }
        adapter.didSelectExit = { activity!!.onBackPressed() }
        adapter.didSelectCheckin = { viewModel.checkin { } }

        // Move on to the next card a second after a result has been added.
        viewModel.workoutResultAdded = {
            workoutExerciseCardsView.postDelayed(nextCard, 1000)
        }

        // The observers are tied to viewLifecycleOwner, so they stop with the view and are added
        // again for a new view.
        viewModel.exerciseModels.forEach {
            it.lastResult.observe(viewLifecycleOwner, Observer { adapter.notifyDataSetChanged() })
        }
    }

    /**
     * Scrolls to the card after the first fully visible one, for example from 2 to 3; if no card
     * is fully visible the position is -1, so the scroll goes to 0.
     */
    private val nextCard = Runnable {
        workoutExerciseCardsView.smoothScrollToPosition((workoutExerciseCardsView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() + 1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the pending runnable keeps it from scrolling the list after its view is
        // destroyed.
        workoutExerciseCardsView.removeCallbacks(nextCard)
    }

    private fun resetVideoView() {
        val position = (workoutExerciseCardsView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        adapter.notifyItemChanged(position)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Only the start of a user drag rebinds the current card; smooth scrolls triggered in
            // code do not.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                resetVideoView()
            }
        }
    }

}
