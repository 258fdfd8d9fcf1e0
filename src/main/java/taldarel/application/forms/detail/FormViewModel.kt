/*
 * Holds the form shown by FormFragment, which reads its name and URL.
 */
package taldarel.application.forms.detail

import androidx.lifecycle.ViewModel

import taldarel.model.AdminForm

class FormViewModel(val item: AdminForm): ViewModel()
