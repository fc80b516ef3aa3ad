// Stand-in for AndroidX's androidx.activity.ComponentActivity, which is not served here: a plain
// Activity that holds the headless Compose scene setContent makes, and closes it in onDestroy.
package androidx.activity

import android.app.Activity
import androidx.compose.ui.ImageComposeScene

open class ComponentActivity : Activity() {
    var scene: ImageComposeScene? = null

    override fun onDestroy() { scene?.close(); scene = null; super.onDestroy() }
}
