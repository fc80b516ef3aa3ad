package org.pelsavik.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletons {
    val lambda1: @Composable () -> Unit = { App() }

    /**
     * Wraps lambda1 in AppTheme, so App renders inside the theme. The activity uses this as its
     * root content.
     */
    val lambda2: @Composable () -> Unit = { AppTheme(lambda1) }

    /**
     * The two Delete labels share a colour and differ only in size, 14 versus 15.
     */
    val lambda3: @Composable RowScope.() -> Unit = { T("Delete", 14, color = Color(0xFFB0432C)) }

    val lambda4: @Composable () -> Unit = { T("What is it? Like Homework or Gym", 14, color = Palette.Soft) }

    val lambda5: @Composable RowScope.() -> Unit = { T("Delete", 15, color = Color(0xFFB0432C)) }

    val lambda6: @Composable RowScope.() -> Unit = { T("Keep", 15, color = Palette.Maroon) }

    val lambda7: @Composable () -> Unit = { T("It will be removed from every day it repeats on.", 14) }
}
