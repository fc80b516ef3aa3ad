// Stand-in for AndroidX's androidx.activity.compose.setContent (not served here): the content goes to
// Compose desktop's headless ImageComposeScene on the Android main looper, LocalContext being the
// activity. A frame is drawn when snapshot state changes, and every 16 ms while more is pending.
package androidx.activity.compose

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.android.asCoroutineDispatcher

@Suppress("UNUSED_PARAMETER")
fun ComponentActivity.setContent(parent: CompositionContext? = null, content: @Composable () -> Unit) {
    val main = Handler(Looper.getMainLooper())
    val scene = ImageComposeScene(720, 1440, Density(2f), main.asCoroutineDispatcher()) {
        CompositionLocalProvider(LocalContext provides this, content = content)
    }
    this.scene = scene
    var posted = false
    val handles = mutableListOf<androidx.compose.runtime.snapshots.ObserverHandle>()
    fun frame() {
        posted = false
        if (scene !== this.scene) return handles.forEach { it.dispose() }
        Snapshot.sendApplyNotifications()
        scene.render(SystemClock.uptimeMillis() * 1_000_000)
        if (scene.hasInvalidations()) { posted = true; main.postDelayed({ frame() }, 16) }
    }
    val post = { if (!posted) { posted = true; main.post { frame() } } }
    handles += Snapshot.registerGlobalWriteObserver { post() }
    handles += Snapshot.registerApplyObserver { _, _ -> post() }
    post()
}
