package org.pelsavik.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletons {
    val app: @Composable () -> Unit = { App() }

    /**
     * Wraps app in AppTheme, so App renders inside the theme. The activity uses this as its
     * root content.
     */
    val themedApp: @Composable () -> Unit = { AppTheme(app) }

    /**
     * The two Delete labels share a colour and differ only in size, 14 versus 15.
     */
    val deleteButton: @Composable RowScope.() -> Unit = { T("Delete", 14, color = Color(0xFFB0432C)) }

    val titlePlaceholder: @Composable () -> Unit = { T("What is it? Like Homework or Gym", 14, color = Palette.Soft) }

    val confirmDelete: @Composable RowScope.() -> Unit = { T("Delete", 15, color = Color(0xFFB0432C)) }

    val keepButton: @Composable RowScope.() -> Unit = { T("Keep", 15, color = Palette.Maroon) }

    val deleteWarning: @Composable () -> Unit = { T("It will be removed from every day it repeats on.", 14) }
}
