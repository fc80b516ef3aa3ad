/*
 * Draws a chip per Durations entry in a flow row, sharing the selection through mins.
 */
package org.pelsavik.app.ui

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.dp
import org.pelsavik.app.data.Durations
import org.pelsavik.app.data.span

@Composable
fun FlowRowScope.MinutesChoices(mins: MutableIntState) {
    for (d in Durations) {
        // A value absent from Durations leaves no chip selected.
        Choice(span(d), d == mins.intValue, { mins.intValue = d }, minHeight = 40.dp, radius = 20.dp)
    }
}
