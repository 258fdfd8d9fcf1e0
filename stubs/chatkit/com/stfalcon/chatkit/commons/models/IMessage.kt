// A small stand-in for ChatKit's IMessage (com.stfalcon.chatkit), written from the PTD app's calls.
package com.stfalcon.chatkit.commons.models

import java.util.Date

/** A message shown by MessagesListAdapter: the app's Message overrides the four getters. */
interface IMessage {
    fun getId(): String

    fun getText(): String

    fun getUser(): IUser

    fun getCreatedAt(): Date

    /** The property form the app's view holders read (`message?.createdAt`). */
    val createdAt: Date
        @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("createdAtProperty") get() = getCreatedAt()
}
