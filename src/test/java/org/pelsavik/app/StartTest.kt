/*
 * Opens the app as the launcher does, with block "2" already marked done today, and writes the
 * rendered screen to a PNG. It checks that today's Starter titles appear in start order and that
 * Breakfast's time line is followed by "Done ✓".
 */
package org.pelsavik.app

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsavik.app.data.Starter
import org.pelsavik.app.data.Store
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import java.io.File
import java.time.LocalDate

/** The start: MainActivity as the launcher opens it; what the screen shows goes to target/screen.png. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test fun showsTodaysPlanInStartOrderWithDoneBlocks() {
        Store(getApplication()).setDone(LocalDate.now(), setOf("2"))
        val s = Screen()
        s.png(File("target/screen.png"))
        val texts = s.texts()
        assertEquals(Starter.filter { it.on(LocalDate.now()) }.map { it.title }, texts.filter { t -> Starter.any { it.title == t } })
        val at = texts.indexOf("Breakfast")
        assertEquals(listOf("7:30 AM – 8:00 AM · 30 min", "Done ✓"), texts.subList(at + 1, at + 3))
    }
}
