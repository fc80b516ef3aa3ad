/*
 * Test helpers that drive the real app headlessly. Screen builds MainActivity from the launcher
 * intent and idles the main looper for a second after each action, so frames, effects and
 * coroutine delays run. It finds nodes by their text across all semantics owners and calls their
 * click or set-text actions. voiceFiles records which asset each MediaPlayer loads, and armed
 * reads the block ids back from the shadow alarms.
 */
package org.pelsavik.app

import android.app.AlarmManager
import android.os.Looper
import androidx.compose.ui.semantics.*
import androidx.compose.ui.text.AnnotatedString
import org.jetbrains.skia.EncodedImageFormat
import org.pelsavik.app.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** Starts MainActivity from the launcher's intent and works its screen through the scene's semantics. */
class Screen {
    /**
     * setup() takes the activity through create, start and resume, so App is already composed when
     * init idles.
     */
    val controller = Robolectric.buildActivity(MainActivity::class.java,
        getApplication().packageManager.getLaunchIntentForPackage("org.pelsavik.app")).setup()
    val activity: MainActivity get() = controller.get()

    init { idle() }

    /**
     * One second of looper time runs posted frames and any coroutine delay of up to a second.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Every node, the top layer (a dialog) first. */
    private fun nodes(): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        // Reversing puts later owners, such as a dialog, first. So the dialog's "Delete" button is
        // found before the editor's button with the same text.
        return activity.scene!!.semanticsOwners.reversed().flatMap { all(it.rootSemanticsNode) }
    }
    /**
     * Adds the editable text, so a field can be found by its current value, as in editing "Wake up
     * and drink water".
     */
    private fun texts(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)
    fun texts() = nodes().flatMap { texts(it) }
    /**
     * Takes the first match and throws NoSuchElementException when no node has that text.
     */
    private fun node(text: String) = nodes().first { text in texts(it) }
    fun click(text: String) { node(text).config[SemanticsActions.OnClick].action!!(); idle() }
    fun type(text: String, value: String) { node(text).config[SemanticsActions.SetText].action!!(AnnotatedString(value)); idle() }
    fun png(f: File) = f.writeBytes(activity.scene!!.render().encodeToData(EncodedImageFormat.PNG)!!.bytes)
}

/** Which voice file each player gets from now on; every line plays for a second. */
fun voiceFiles(): List<String> {
    val assets = getApplication().assets
    // The transform below receives only an offset, so each asset's start offset in the package is
    // mapped to its file name.
    val at = assets.list("voice")!!.associateBy { assets.openFd("voice/$it").use { fd -> fd.startOffset } }
    val played = mutableListOf<String>()
    // Records the file for each data source that is set and returns a distinct key for each
    // offset.
    DataSource.setFileDescriptorTransform { _, offset -> played += at.getValue(offset); "voice$offset" }
    // Every media reports 1000 ms of duration and no preparation delay.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    return played
}

/** The block ids of the armed reminder alarms. */
fun armed(): List<Long> = shadowOf(getApplication().getSystemService(AlarmManager::class.java))
    .scheduledAlarms.map { shadowOf(it.operation).savedIntent.getLongExtra("id", -1) }
