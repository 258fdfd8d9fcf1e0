// A small stand-in for ChatKit's IUser (com.stfalcon.chatkit), written from the PTD app's calls.
package com.stfalcon.chatkit.commons.models

/** The author of a message; its id tells outgoing messages (id == sender id) from incoming ones. */
interface IUser {
    fun getId(): String

    fun getName(): String

    /** Url of the avatar; an empty one hides the avatar. */
    fun getAvatar(): String
}
