/*
 * Screen-level tests that click through the app as a user would and check Store, the played voice
 * files and the armed alarms. Each test starts from the launcher with Starter data unless it saves
 * its own blocks.
 */
package org.pelsavik.app

import android.Manifest
import android.os.Looper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsavik.app.audio.Lines
import org.pelsavik.app.data.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.TextStyle
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ScreenTest {
    private val store = Store(getApplication())
    /**
     * Captured once, so the test and the app agree on the day unless midnight passes.
     */
    private val today = LocalDate.now()

    @Test fun tomorrowShowsItsWeekdaysBlocks() {
        val s = Screen()
        s.click("Tomorrow")
        val d = today.plusDays(1)
        assertTrue(d.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault()) in s.texts())
        assertEquals(Starter.filter { it.on(d) }.map { it.title }, s.texts().filter { t -> Starter.any { it.title == t } })
    }

    /**
     * Clicking "Done" marks Starter's first block with id "1". The loop keeps clicking the first
     * plain "Done" chip until none is left, and the last one plays ALL. "Done ✓" is a different
     * text and turns the block back.
     */
    @Test fun doneTogglesAndSpeaksDoneThenAll() {
        val played = voiceFiles()
        val s = Screen()
        s.click("Done")
        assertEquals(setOf("1"), store.done(today))
        assertEquals(Lines.fileFor(Lines.DONE), played.last())
        while ("Done" in s.texts()) s.click("Done")
        assertEquals(Lines.fileFor(Lines.ALL), played.last())
        s.click("Done ✓")
        assertFalse("1" in store.done(today))
    }

    @Test fun addSavesANewBlockAndArmsIt() {
        val s = Screen()
        s.click("+ Add")
        s.type("Emoji", "🎸")
        s.type("What is it? Like Homework or Gym", "Guitar")
        // Chip "3" is colour index 2. The start moves from the next full hour to 15 minutes past
        // it.
        s.click("3"); s.click("45 min"); s.click("+15 min")
        // Monday-based dayOfWeek.value plus one, mod 7: on Monday (1) this gives 2, Wednesday.
        // Today's bit stays set, so the new block still shows.
        val off = (today.dayOfWeek.value + 1) % 7
        s.click(DayLetters[off])
        s.click("Save")
        val b = store.blocks().single { it.title == "Guitar" }
        assertEquals(Block(b.id, "🎸", "Guitar", 2, (LocalTime.now().hour + 1) % 24 * 60 + 15, 45, 127 xor (1 shl off)), b)
        assertTrue("Guitar" in s.texts())
        assertTrue(b.id in armed())
    }

    /**
     * The title field is found by its current text, then retyped. Id and steps must survive.
     */
    @Test fun editKeepsIdAndSteps() {
        val s = Screen()
        s.click("Wake up and drink water")
        s.type("Wake up and drink water", "Wake up slowly")
        s.click("Save")
        assertEquals(Starter[0].copy(title = "Wake up slowly"), store.blocks().single { it.id == 1L })
        assertTrue("Wake up slowly" in s.texts())
    }

    /**
     * Starter's first block moves from 7:00 to 7:15, and its shown end moves with it.
     */
    @Test fun moveChangesOnlyTheStart() {
        val s = Screen()
        s.click("Move")
        s.click("+15 min")
        s.click("Save")
        assertEquals(Starter[0].copy(start = 7 * 60 + 15), store.blocks().single { it.id == 1L })
        assertTrue("7:15 AM – 7:30 AM · 15 min" in s.texts())
    }

    /**
     * The first "Delete" opens the dialog. Because the dialog's nodes come first, the second
     * "Delete" confirms.
     */
    @Test fun deleteAsksFirstAndKeepLeavesIt() {
        val s = Screen()
        s.click("Breakfast"); s.click("Delete")
        assertTrue("It will be removed from every day it repeats on." in s.texts())
        s.click("Keep")
        assertTrue(store.blocks().any { it.id == 2L })
        s.click("Delete"); s.click("Delete")
        assertFalse(store.blocks().any { it.id == 2L })
        assertFalse("Breakfast" in s.texts())
    }

    @Test fun settingsSwitchVoiceAndReminders() {
        val s = Screen()
        s.click("Voice")
        assertFalse(store.voiceOn)
        s.click("Reminders")
        assertFalse(store.remindOn)
        assertEquals(emptyList<Long>(), armed())
    }

    /**
     * Waits until the seconds are at most 30, so both passes of the loop read the same minute. The
     * first block ends in 5 minutes and plays FIVE. After the second save, one minute of looper
     * time runs the next pass, where the block ends now and plays SWITCH.
     */
    @Test fun timedLinesFiveMinutesBeforeAndAtTheEnd() {
        while (LocalTime.now().second > 30) Thread.sleep(1000)
        val now = LocalTime.now().let { it.hour * 60 + it.minute }
        store.saveBlocks(listOf(Block(1, "a", "A", 0, now - 10, 15)))
        val played = voiceFiles()
        Screen()
        assertEquals(listOf(Lines.fileFor(Lines.FIVE)), played)
        store.saveBlocks(listOf(Block(2, "b", "B", 0, now - 15, 15)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals(Lines.fileFor(Lines.SWITCH), played.last())
    }

    /**
     * askedNotify persists, so a second Screen makes no request.
     */
    @Test fun openArmsRemindersAndAsksForNotificationsOnce() {
        val s = Screen()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(s.activity).lastRequestedPermission.requestedPermissions.toList())
        assertTrue(armed().isNotEmpty())
        assertNull(shadowOf(Screen().activity).lastRequestedPermission)
    }

    /**
     * Every player created, including the one for the "Done" line, must be in END after destroy.
     */
    @Test fun leavingReleasesTheVoice() {
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, p -> players += p }
        voiceFiles()
        val s = Screen()
        s.click("Done")
        s.controller.pause().stop().destroy()
        assertEquals(setOf(ShadowMediaPlayer.State.END), players.map { it.state }.toSet())
    }
}
