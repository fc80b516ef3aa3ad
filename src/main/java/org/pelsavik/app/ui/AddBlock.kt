package org.pelsavik.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Captures its arguments and forwards to addBlock in Main.kt.
class AddBlock(
    val showEdit: MutableState<Boolean?>?,
    val editing: MutableState<Int?>?,
    val showMove: MutableState<Boolean?>?,
    val askDelete: MutableState<Boolean?>?,
    val start: MutableIntState?
) : () -> Unit {
    /**
     * Three delegates are MutableState<Boolean?>, so a reordered argument compiles silently. Keep
     * the order addBlock declares.
     */
    override fun invoke(): Unit = addBlock(showEdit, editing, showMove, askDelete, start)
}
