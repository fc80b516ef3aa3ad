/*
 * Keeps up to 40 one-shot alarms, one per slot, for the block starts in the next 24 hours. sync
 * cancels all slots and re-arms them from the store. ReminderReceiver calls it each time an alarm
 * fires, so the schedule keeps rolling forward.
 */
package org.pelsavik.app

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import org.pelsavik.app.data.Block
import org.pelsavik.app.data.Store

/**
 * Reminders for block starts, scheduled with AlarmManager.setWindow(); the OS
 * may deliver each one up to a minute late.
 */
object Reminders {

    /**
     * Slots differ by request code and data URI. Extras play no part in intent matching, so the
     * bare call in the cancel loop finds the armed one, and FLAG_UPDATE_CURRENT replaces its
     * extras.
     */
    private fun pending(context: Context, slot: Int, id: Long = 0, date: String = ""): PendingIntent =
        PendingIntent.getBroadcast(context, slot + 100,
            Intent(context, ReminderReceiver::class.java)
                .setData(Uri.parse("block://$slot"))
                .putExtra("id", id).putExtra("date", date),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

    /** Cancels every slot and re-arms the block starts within the next 24 hours. */
    fun sync(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // All 40 slots are cancelled, however many were armed before.
        for (slot in 0 until 40) am.cancel(pending(context, slot))

        val store = Store(context)
        if (!store.remindOn) return
        val now = LocalDateTime.now()
        // Today and tomorrow together cover the 24-hour window. start is minutes after midnight,
        // so 570 gives 09:30 on that day.
        val days = listOf(LocalDate.now(), LocalDate.now().plusDays(1))
        // Keeps starts more than 20 seconds ahead and less than 24 hours away, then takes the
        // earliest 40.
        val upcoming = days.flatMap { day ->
            store.blocks().filter { it.on(day) }.map { it to day.atStartOfDay().plusMinutes(it.start.toLong()) }
        }.filter { it.second.isAfter(now.plusSeconds(20)) && it.second.isBefore(now.plusHours(24)) }
            .sortedBy { it.second }.take(40)

        upcoming.forEachIndexed { slot, (b, t) ->
            val at = t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            // The OS may deliver the alarm anywhere within 60 seconds after at.
            am.setWindow(AlarmManager.RTC_WAKEUP, at, 60_000L, pending(context, slot, b.id, t.toLocalDate().toString()))
        }
    }
}
