package org.pelsavik.app.ui

import androidx.compose.runtime.MutableState
import org.pelsavik.app.audio.Voice
import org.pelsavik.app.data.Block
import org.pelsavik.app.data.Store

// Captures its arguments and forwards to the lambda body in Main.kt.
class MainLambda10(
    val tomorrow: Boolean,
    val block: Block?,
    val store: Store?,
    val voice: Voice?,
    val days: List<String?>?,
    val showEdit: MutableState<Boolean?>?,
    val showMove: MutableState<Boolean?>?
) : () -> Unit {
    /**
     * Argument order must match lambda10Body. The two MutableState<Boolean?> delegates share a
     * type, so swapping them would still compile.
     */
    override fun invoke(): Unit = lambda10Body(tomorrow, block, store, voice, days, showEdit, showMove)
}
