package org.pelsavik.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Captures its arguments and forwards to the lambda body in Main.kt.
class MainLambda35(
    val showEdit: MutableState<Boolean?>?,
    val editing: MutableState<Int?>?,
    val showMove: MutableState<Boolean?>?,
    val askDelete: MutableState<Boolean?>?,
    val start: MutableIntState?
) : () -> Unit {
    /**
     * Three delegates are MutableState<Boolean?>, so a reordered argument compiles silently. Keep
     * the order lambda35Body declares.
     */
    override fun invoke(): Unit = lambda35Body(showEdit, editing, showMove, askDelete, start)
}
