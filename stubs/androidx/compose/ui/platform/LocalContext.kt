// Stand-in for Android Compose's androidx.compose.ui.platform.LocalContext, which Compose desktop
// lacks: the stub setContent provides it as the activity.
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("LocalContext not provided") }
