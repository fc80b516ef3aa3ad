package org.pelsavik.app.audio

import java.security.MessageDigest

/**
 * The fixed set of voice lines. Voice file names are derived from a hash of
 * the text.
 */
object Lines {
    const val FIVE = "Five minutes left."
    const val SWITCH = "Time to switch to the next thing."
    const val NEXT = "Time for your next activity."
    const val DONE = "Nice work. That's done."
    const val ALL = "Everything on today's plan is done. Great job!"

    /**
     * Name is the first 16 hex chars of SHA-1 over "en|" plus the text. Editing a line's text
     * changes its file name, and that line goes silent.
     */
    fun fileFor(text: String): String {
        val md = MessageDigest.getInstance("SHA-1")
        return md.digest("en|$text".toByteArray()).joinToString("") { "%02x".format(it) }
            .take(16) + ".ogg"
    }
}
