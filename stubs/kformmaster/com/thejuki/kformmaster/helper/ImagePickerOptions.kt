// A small stand-in for KFormMaster's ImagePickerOptions (com.thejuki.kformmaster), written from the PTD app's calls.
package com.thejuki.kformmaster.helper

/** Limits for a picked image: largest width and height in pixels and largest file size in KB (0: no limit). */
class ImagePickerOptions {
    var maxWidth: Int = 0
    var maxHeight: Int = 0
    var maxSize: Int = 0

    @JvmName("setMaxSizeFn")
    fun setMaxSize(maxSize: Int) {
        this.maxSize = maxSize
    }
}
