/*
 * Holds the fixed list of progress photos the comparison dialog shows.
 */
package taldarel.application.tracking.progressPhotos.compare

import androidx.lifecycle.ViewModel

import taldarel.model.ProgressPhoto

class ProgressPhotoCompareViewModel(val items: List<ProgressPhoto>): ViewModel()
