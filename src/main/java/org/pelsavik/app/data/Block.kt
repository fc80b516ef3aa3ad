package org.pelsavik.app.data

import java.time.LocalDate

data class Block(
    val id: Long, val emoji: String, val title: String, val color: Int,
    val start: Int, val minutes: Int,
    val days: Int = 127,                  // weekday bitmask, Monday is bit 0; 127 means every day
    val steps: List<String> = emptyList(), // substeps
) {
    val end get() = start + minutes
    /**
     * dayOfWeek.value runs from 1 (Monday) to 7, so Monday reads bit 0; days 31 on a Saturday
     * shifts by 5 and gives 0.
     */
    fun on(d: LocalDate) = (days shr (d.dayOfWeek.value - 1)) and 1 != 0
}
