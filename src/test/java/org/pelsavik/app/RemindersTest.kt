/*
 * Robolectric tests of Reminders.sync and the alarm delivery path. Each test saves blocks through
 * Store, syncs, and reads the armed block ids from the shadow AlarmManager through armed(). Firing
 * an alarm through the shadow and then idling the main looper lets the manifest receiver run, and
 * the tests then check the posted notification, the voice file played and what is left armed.
 */
package org.pelsavik.app

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsavik.app.audio.Lines
import org.pelsavik.app.data.*
import org.pelsavik.app.ui.MainActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import java.time.LocalTime

/** Alarms reach ReminderReceiver through the manifest, as Android delivers them. */
@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val app = getApplication()
    private val store = Store(app)
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val posted = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * The start is one hour ahead in minutes and wraps at midnight: at 23:30 it is 1410 + 60 =
     * 1470, which becomes 30.
     */
    private val soon = LocalTime.now().let { it.hour * 60 + it.minute + 60 } % 1440
    private val block = Block(5, "🎸", "Guitar", 0, soon, 30)

    /**
     * armed() maps scheduledAlarms in order, so the index of the block id there is the index of
     * its alarm. Idling runs the broadcast.
     */
    private fun fire(id: Long) {
        alarms.fireAlarm(alarms.scheduledAlarms[armed().indexOf(id)])
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A block with days 0 repeats on no day and is not armed. Fifty blocks arm only 40, and
     * turning reminders off clears them all.
     */
    @Test fun syncArmsStartsInTheNext24HoursUpTo40AndNoneWhenOff() {
        store.saveBlocks(listOf(block, block.copy(id = 6, days = 0)))
        Reminders.sync(app)
        assertEquals(listOf(5L), armed())
        store.saveBlocks((1..50L).map { block.copy(id = it) })
        Reminders.sync(app)
        assertEquals(40, armed().size)
        store.remindOn = false
        Reminders.sync(app)
        assertEquals(emptyList<Long>(), armed())
    }

    /**
     * Permission is granted first, so the notification posts. The test checks its title, its "Now
     * until" text, its channel, its icon and the activity it opens, and that the NEXT line plays.
     */
    @Test fun firedAlarmNotifiesAndSpeaks() {
        val played = voiceFiles()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        store.saveBlocks(listOf(block))
        Reminders.sync(app)
        fire(5)
        val n = posted.allNotifications.single()
        assertEquals(listOf("🎸 Guitar", "Now until ${clock(soon + 30)}", "blocks_quiet", R.drawable.ic_notify, MainActivity::class.java.name),
            listOf(n.extras.getString(Notification.EXTRA_TITLE), n.extras.getString(Notification.EXTRA_TEXT), n.channelId,
                n.smallIcon.resId, shadowOf(n.contentIntent).savedIntent.component!!.className))
        assertEquals(listOf(Lines.fileFor(Lines.NEXT)), played)
    }

    /**
     * Firing the alarm of a deleted block posts nothing, and afterwards only block 6 is armed.
     * With permission denied, block 6 fires without a notification but stays armed.
     */
    @Test fun deletedBlockOrDeniedPermissionPostsNothingButReArms() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        store.saveBlocks(listOf(block, block.copy(id = 6)))
        Reminders.sync(app)
        store.delete(5)
        fire(5)
        assertEquals(listOf(6L), armed())
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        fire(6)
        assertEquals(listOf(6L), armed())
        assertEquals(0, posted.allNotifications.size)
    }

    /**
     * The boot broadcast re-arms the block without posting anything.
     */
    @Test fun bootOnlyReArms() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        store.saveBlocks(listOf(block))
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(5L), armed())
        assertEquals(0, posted.allNotifications.size)
    }
}
