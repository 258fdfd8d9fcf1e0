package taldarel.shared.helpers

import androidx.lifecycle.MutableLiveData

/**
 * A value that several lifecycle owners observe at the same time
 * (the workout list, the workout cards and their view holders)
 */
class MultiObserver<T> : MutableLiveData<T>()
