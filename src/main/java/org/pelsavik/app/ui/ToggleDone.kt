package org.pelsavik.app.ui

import androidx.compose.runtime.MutableState
import org.pelsavik.app.audio.Voice
import org.pelsavik.app.data.Block
import org.pelsavik.app.data.Store

// Captures its arguments and forwards to toggleDone in Main.kt.
class ToggleDone(
    val tomorrow: Boolean,
    val block: Block?,
    val store: Store?,
    val voice: Voice?,
    val days: List<String?>?,
    val showEdit: MutableState<Boolean?>?,
    val showMove: MutableState<Boolean?>?
) : () -> Unit {
    /**
     * Argument order must match toggleDone. The two MutableState<Boolean?> delegates share a
     * type, so swapping them would still compile.
     */
    override fun invoke(): Unit = toggleDone(tomorrow, block, store, voice, days, showEdit, showMove)
}
