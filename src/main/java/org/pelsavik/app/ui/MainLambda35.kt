package org.pelsavik.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Captures its arguments and forwards to the lambda body in Main.kt.
class MainLambda35(
    val `$packLibraries$delegate`: MutableState<Boolean?>?,
    val `$editLevel$delegate`: MutableState<Int?>?,
    val `$speakExplain$delegate`: MutableState<Boolean?>?,
    val `$dayLabels$delegate`: MutableState<Boolean?>?,
    val `$pastWarn$delegate`: MutableIntState?
) : () -> Unit {
    /**
     * Three delegates are MutableState<Boolean?>, so a reordered argument compiles silently. Keep
     * the order lambda35Body declares.
     */
    override fun invoke(): Unit = lambda35Body(`$packLibraries$delegate`, `$editLevel$delegate`, `$speakExplain$delegate`, `$dayLabels$delegate`, `$pastWarn$delegate`)
}
