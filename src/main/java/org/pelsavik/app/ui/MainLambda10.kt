package org.pelsavik.app.ui

import androidx.compose.runtime.MutableState
import org.pelsavik.app.audio.Voice
import org.pelsavik.app.data.Block
import org.pelsavik.app.data.Store

// Captures its arguments and forwards to the lambda body in Main.kt.
class MainLambda10(
    val `$tomorrowXp`: Boolean,
    val `$it`: Block?,
    val `$store`: Store?,
    val `$voice`: Voice?,
    val `$days`: List<String?>?,
    val `$showEdit$delegate`: MutableState<Boolean?>?,
    val `$showMove$delegate`: MutableState<Boolean?>?
) : () -> Unit {
    /**
     * Argument order must match lambda10Body. The two MutableState<Boolean?> delegates share a
     * type, so swapping them would still compile.
     */
    override fun invoke(): Unit = lambda10Body(`$tomorrowXp`, `$it`, `$store`, `$voice`, `$days`, `$showEdit$delegate`, `$showMove$delegate`)
}
