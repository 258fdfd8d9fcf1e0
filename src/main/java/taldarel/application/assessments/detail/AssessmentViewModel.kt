/*
 * Holds one assessment together with the callbacks that the detail screen invokes for
 * instructions, attachments and video.
 */
package taldarel.application.assessments.detail

import androidx.lifecycle.ViewModel

import taldarel.model.Assessment

class AssessmentViewModel(
    val item: Assessment,
    var didSelectInstructions: () -> Unit,
    var didSelectAttachments:  () -> Unit,
    var didSelectVideo:        (String, String) -> Unit
): ViewModel()
