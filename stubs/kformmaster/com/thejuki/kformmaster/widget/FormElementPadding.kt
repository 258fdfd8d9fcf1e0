// A small stand-in for KFormMaster's FormElementPadding (com.thejuki.kformmaster), written from the PTD app's calls.
package com.thejuki.kformmaster.widget

/** Padding in dp around the editor of a form element. */
class FormElementPadding(val left: Int, val top: Int, val right: Int, val bottom: Int)
