/*
 * Plays a bundled asset named from a hash of the text. An instance checks a cached asset listing,
 * holds one player and releases the old one before starting a new one. The companion function,
 * used by the receiver, opens the file directly and releases its own player. Both call their
 * callback on completion, on error or on any exception.
 */
package org.pelsavik.app.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer

/** Plays the bundled recorded line for a piece of text. If a line has no
 *  recorded file, it stays silent. */
class Voice(context: Context) {
    private val app = context.applicationContext
    /**
     * The listing is read once; a null listing gives an empty set, so every line is treated as
     * unrecorded.
     */
    private val recorded: Set<String> = app.assets.list("voice")?.toSet() ?: emptySet()
    private var player: MediaPlayer? = null

    fun say(text: String, onDone: () -> Unit = {}) {
        val file = Lines.fileFor(text)
        if (file !in recorded) { onDone(); return }
        // Stops any line still playing so two never overlap.
        release()
        player = try {
            val fd = app.assets.openFd("voice/$file")
            MediaPlayer().apply {
                setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                // MediaPlayer lets the caller close the descriptor once setDataSource returns.
                fd.close()
                setOnCompletionListener { onDone() }
                setOnErrorListener { _, _, _ -> onDone(); true }
                // prepare() is synchronous; if it throws, the catch calls onDone and player stays
                // null.
                prepare(); start()
            }
        } catch (e: Exception) { onDone(); null }
    }

    /**
     * stop() can throw in some player states; the exception is swallowed so release() still runs.
     */
    fun release() { player?.let { try { it.stop() } catch (_: Exception) {}; it.release() }; player = null }

    companion object {
        /** Used by the alarm receiver, which has no activity/Voice instance. */
        fun notifyLine(context: Context, text: String, done: () -> Unit) {
            try {
                // With no recorded check here, a missing file throws from openFd and goes straight
                // to done().
                val fd = context.assets.openFd("voice/${Lines.fileFor(text)}")
                MediaPlayer().apply {
                    setAudioAttributes(AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                    setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                    fd.close()
                    // No reference is kept, so the player releases itself in its own callbacks.
                    setOnCompletionListener { it.release(); done() }
                    setOnErrorListener { mp, _, _ -> mp.release(); done(); true }
                    prepare(); start()
                }
            } catch (e: Exception) { done() }
        }
    }
}
