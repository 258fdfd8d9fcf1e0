/*
 * Shows a workout as a scrolling list of cards built from a mixed list: each WorkoutSection
 * becomes a chapter card, each WorkoutCardViewModel becomes an exercise card, and one completion
 * card always comes last. getItemViewType picks the card type from the runtime class of
 * items[position]. onCreateViewHolder inflates the matching layout. onBindViewHolder fills the
 * holder and connects its taps to the nullable callback properties, so a tap does nothing while
 * its callback is unset. The adapter never notifies itself when items or event change; it reads
 * them again only when a card is rebound.
 */
package taldarel.application.workout.card

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.application.workout.WorkoutExerciseViewModel
import taldarel.model.CheckInState
import taldarel.model.Exercise
import taldarel.model.ScheduleEvent
import taldarel.model.WorkoutSection
import taldarel.shared.ui.setSingleTapOnClickListener

class WorkoutCardsAdapter(val context: Context) :
    RecyclerView.Adapter<WorkoutCardsBaseViewHolder<*>>() {

    companion object {
        private const val TYPE_CHAPTER = 0
        private const val TYPE_EXERCISE = 1
        private const val TYPE_COMPLETE = 2
    }

    /**
     * Must hold only WorkoutSection or WorkoutCardViewModel objects, because any other type makes
     * getItemViewType throw.
     */
    var items = listOf<Any>()
    /**
     * Controls whether the completion card offers check-in: a null event or checkedIn ==
     * CheckInState.Yes binds false, and any other state binds true.
     */
    var event: ScheduleEvent? = null

    var didSelectInstructions: ((Exercise) -> Unit)? = null
    var didSelectResults: ((Exercise) -> Unit)? = null
    var didSelectVideo: ((Exercise) -> Unit)? = null
    var didSelectFullscreenVideo: ((String) -> Unit)? = null
    var didSelectAddResult: ((String, WorkoutExerciseViewModel, Int) -> Unit)? = null
    var didSelectLetsGo: (() -> Unit)? = null
    var didSelectExit: (() -> Unit)? = null
    var didSelectCheckin: (() -> Unit)? = null

    // One extra cell at the end for the completion card
    override fun getItemCount() = items.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            WorkoutCardsBaseViewHolder<*> = when (viewType) {
        TYPE_CHAPTER -> WorkoutCardsChapterViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_cell_workout_chapter_card_item,
                parent,
                false
            )
        )
        TYPE_EXERCISE -> WorkoutCardsViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_cell_workout_exercise_card_item,
                parent,
                false
            ), context
        )
        TYPE_COMPLETE -> WorkoutCardsCompleteViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_cell_workout_completion_card_item,
                parent,
                false
            )
        )
        else -> throw IllegalArgumentException("Invalid view type")
    }

    override fun onBindViewHolder(holder: WorkoutCardsBaseViewHolder<*>, position: Int) {
        if (holder is WorkoutCardsChapterViewHolder) {
            holder.bind(items[position] as WorkoutSection)

            // Visibility is set in both branches because holders are recycled, and a reused holder
            // would otherwise keep the state from its last position. INVISIBLE rather than GONE
            // keeps the button's space, so only the first chapter shows it.
            if (position > 0) {
                holder.letsGo.visibility = View.INVISIBLE
            } else {
                holder.letsGo.visibility = View.VISIBLE
                holder.letsGo.setOnClickListener {
                    didSelectLetsGo?.invoke()
                }
            }

        } else if (holder is WorkoutCardsViewHolder) {
            holder.bind(items[position] as WorkoutCardViewModel)


            // Each tap handler captures the position from bind time and reads items[position]
            // again when tapped, so the tap uses whatever is at that index at the moment of the
            // tap.
            holder.instructions.setSingleTapOnClickListener {
                didSelectInstructions?.invoke((items[position] as WorkoutCardViewModel).exercise)
            }

            holder.results.setSingleTapOnClickListener {
                didSelectResults?.invoke((items[position] as WorkoutCardViewModel).exercise)
            }

            holder.videoBtn.setSingleTapOnClickListener {
                didSelectVideo?.invoke((items[position] as WorkoutCardViewModel).exercise)
            }

            holder.fullscreenVideo.setSingleTapOnClickListener {
                didSelectFullscreenVideo?.invoke((items[position] as WorkoutCardViewModel).exercise.video_url)
            }

            // Passes the index from the nested adapter's selection on with the holder's model id
            // and the exercise view model at this position.
            holder.adapter.didSelect = { _, i ->
                didSelectAddResult?.invoke(holder.model.id, (items[position] as WorkoutCardViewModel).exerciseViewModel, i)
            }
        } else if (holder is WorkoutCardsCompleteViewHolder) {
            // For example, event = null gives false, checkedIn = Yes gives false, and any other
            // check-in state gives true.
            holder.bind(event != null && event?.checkedIn != CheckInState.Yes)
            holder.exit.setSingleTapOnClickListener {
                didSelectExit?.invoke()
            }
            holder.checkin.setSingleTapOnClickListener {
                didSelectCheckin?.invoke()
                // Rebinding with false updates the card right after the callback runs, without
                // waiting for event to change and the card to be rebound.
                holder.bind(false)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every position at or past items.size is the completion card, so an empty list still
        // shows that single card at position 0.
        if (position >= items.size) {
            return TYPE_COMPLETE
        }

        return when (items[position]) {
            is WorkoutSection -> TYPE_CHAPTER
            is WorkoutCardViewModel -> TYPE_EXERCISE
            else -> throw IllegalArgumentException("Invalid type of data $position")
        }
    }
}
