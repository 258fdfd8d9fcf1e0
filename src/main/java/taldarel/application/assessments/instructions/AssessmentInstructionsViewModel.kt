/*
 * Wraps a single Assessment, passed at construction, in a ViewModel.
 */
package taldarel.application.assessments.instructions

import androidx.lifecycle.ViewModel

import taldarel.model.Assessment

class AssessmentInstructionsViewModel(val item: Assessment): ViewModel()
