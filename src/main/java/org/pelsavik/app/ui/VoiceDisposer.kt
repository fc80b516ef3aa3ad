package org.pelsavik.app.ui

import androidx.compose.runtime.DisposableEffectResult
import org.pelsavik.app.audio.Voice

// Releases the voice when the effect leaves the composition.
class VoiceDisposer(
    private val voice: Voice
) : DisposableEffectResult {
    /**
     * Compose also calls this before restarting the effect on a key change.
     */
    override fun dispose() {
        voice.release()
    }
}
