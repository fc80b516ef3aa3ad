/*
 * Unit-level rules: Store's defaults and JSON parsing, the weekday bit order, clock and span
 * formatting, and when Voice calls back.
 */
package org.pelsavik.app

import android.content.Context
import android.os.Looper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsavik.app.audio.Lines
import org.pelsavik.app.audio.Voice
import org.pelsavik.app.data.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app = getApplication()
    private val store = Store(app)

    /**
     * Starter appears only when nothing is stored, and a saved empty list stays empty. A stored
     * entry that lacks colour, days and steps gets 0, 127 and an empty list.
     */
    @Test fun storeStartsWithStarterKeepsAnEmptyListAndFillsMissingKeys() {
        assertEquals(Starter, store.blocks())
        store.saveBlocks(emptyList())
        assertEquals(emptyList<Block>(), store.blocks())
        app.getSharedPreferences("blocks", Context.MODE_PRIVATE).edit()
            .putString("blocks", """[{"id":9,"e":"x","t":"y","s":60,"m":15}]""").commit()
        assertEquals(listOf(Block(9, "x", "y", 0, 60, 15, 127, emptyList())), store.blocks())
    }

    /**
     * Bit 0 is Monday. 31 covers Monday to Friday, so Saturday (Monday + 5) is false, and 64 is
     * bit 6, Sunday.
     */
    @Test fun weekdayBitsStartOnMonday() {
        val monday = LocalDate.of(2026, 12, 14)
        assertTrue(Block(1, "", "", 0, 0, 5, 1).on(monday))
        assertFalse(Block(1, "", "", 0, 0, 5, 31).on(monday.plusDays(5)))
        assertTrue(Block(1, "", "", 0, 0, 5, 64).on(monday.plusDays(6)))
    }

    /**
     * clock wraps minutes outside the day: −30 gives 11:30 PM and 1440 gives 12:00 AM. span splits
     * whole hours from the minutes left over.
     */
    @Test fun clockWrapsAndSpanSplitsHours() {
        assertEquals(listOf("11:30 PM", "12:00 AM", "12:05 PM"), listOf(clock(-30), clock(1440), clock(725)))
        assertEquals(listOf("45 min", "2 hr", "1 hr 30 min"), listOf(span(45), span(120), span(90)))
    }

    /**
     * Every file is given one second, so the DONE callback has not run right after say and has run
     * after idling for 2 s. A line with no file calls back at once from both say and notifyLine,
     * and nothing more is played.
     */
    @Test fun voicePlaysTheRecordedLineAndALineWithNoFileCallsBackAtOnce() {
        val played = voiceFiles()
        var done = 0
        Voice(app).say(Lines.DONE) { done++ }
        assertEquals(listOf(Lines.fileFor(Lines.DONE)) to 0, played to done)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, done)
        Voice(app).say("Not recorded") { done++ }
        Voice.notifyLine(app, "Not recorded") { done++ }
        assertEquals(1 to 3, played.size to done)
    }
}
