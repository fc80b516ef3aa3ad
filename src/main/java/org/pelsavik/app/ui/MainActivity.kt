package org.pelsavik.app.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    /**
     * Root content is themedApp, so App always renders inside AppTheme.
     */
    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState); setContent(content = ComposableSingletons.themedApp) }
}
