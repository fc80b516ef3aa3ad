/*
 * Holds the fixed choices for block colors, durations and weekday labels, a starter schedule, and
 * formatters that turn minute counts into 12-hour clock text and readable durations.
 */
package org.pelsavik.app.data

import androidx.compose.ui.graphics.Color

val BlockColors = listOf(
    Color(0xFF7A1F2B), Color(0xFFC9822B), Color(0xFF4F7596), Color(0xFF2F7D4F),
    Color(0xFF8A5A9E), Color(0xFFB0432C), Color(0xFF3E7C7A), Color(0xFF6B5A57),
)

val Durations = listOf(5, 10, 15, 20, 30, 45, 60, 90, 120)

val DayLetters = listOf("Mo", "Tu", "We", "Th", "Fr", "Sa", "Su")

/**
 * Start values are minutes after midnight, so 7 * 60 + 30 is 7:30 AM, and end is start plus
 * minutes.
 */
val Starter = listOf(
    Block(1, "☀️", "Wake up and drink water", 1, 7 * 60, 15, steps = listOf("Glass of water", "Open the curtains")),
    Block(2, "🥣", "Breakfast", 1, 7 * 60 + 30, 30),
    // 31: Monday to Friday
    Block(3, "💻", "Deep work", 2, 9 * 60, 90, 31, listOf("Phone in another room", "Pick one task")),
    Block(4, "🥗", "Lunch", 3, 12 * 60 + 30, 45),
    Block(5, "🚶", "Walk outside", 3, 17 * 60, 30),
    Block(6, "🍲", "Dinner", 1, 19 * 60, 45),
    Block(7, "🌙", "Wind down", 4, 21 * 60 + 30, 30, steps = listOf("Screens off", "Brush teeth", "Lay out clothes")),
)

fun clock(min: Int): String {
    // Wraps any value, including negatives and values past one day, into 0..1439; for example, -30
    // becomes 1410, which shows as 11:30 PM.
    val m = ((min % 1440) + 1440) % 1440
    val h = m / 60; val h12 = h % 12; val h12s = if (h12 == 0) 12 else h12
    return "$h12s:${"%02d".format(m % 60)} ${if (h < 12) "AM" else "PM"}"
}
/**
 * For example, 45 gives "45 min", 120 gives "2 hr", and 90 gives "1 hr 30 min".
 */
fun span(min: Int): String = if (min < 60) "$min min" else if (min % 60 == 0) "${min / 60} hr" else "${min / 60} hr ${min % 60} min"
