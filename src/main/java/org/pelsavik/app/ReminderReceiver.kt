/*
 * Handles an alarm broadcast that carries a block id by re-arming the schedule, then posting a
 * silent notification for that block and, if voice is on, playing a recorded line. The
 * notification text comes from the block's emoji, title and end time.
 */
package org.pelsavik.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import org.pelsavik.app.audio.Lines
import org.pelsavik.app.audio.Voice
import org.pelsavik.app.data.clock
import org.pelsavik.app.data.Store
import org.pelsavik.app.ui.MainActivity

class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A missing intent or missing extra falls back to -1.
        val id = intent?.getLongExtra("id", -1L) ?: -1L
        val store = Store(context)
        val block = store.blocks().firstOrNull { it.id == id }
        // Runs before the early returns, so the alarm queue moves forward even if the block was
        // deleted or notifications are not allowed.
        Reminders.sync(context)
        if (block == null) return
        // On Android 13 and later, posting needs the runtime permission; without it the receiver
        // returns with no notification and no voice line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            context.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED) return

        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val ch = NotificationChannel("blocks_quiet", "Block starts", NotificationManager.IMPORTANCE_HIGH)
        // The channel has no sound, so the voice line below is the only audio for a block start.
        ch.setSound(null, null)
        nm.createNotificationChannel(ch)
        val open = PendingIntent.getActivity(context, 2,
            Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val n = Notification.Builder(context, "blocks_quiet")
            .setSmallIcon(R.drawable.ic_notify)
            .setContentTitle("${block.emoji} ${block.title}")
            .setContentText("Now until ${clock(block.end)}")
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        // The notification id is fixed, so each block start replaces the previous block's
        // notification.
        nm.notify(6, n)

        // Plays the recorded line; the receiver is kept alive until playback ends.
        if (store.voiceOn) {
            // Keeps the broadcast alive until finish() runs; notifyLine calls its callback on
            // completion, on error and on any exception, so finish is always reached.
            val pending = goAsync()
            Voice.notifyLine(context, Lines.NEXT) { pending.finish() }
        }
    }
}
