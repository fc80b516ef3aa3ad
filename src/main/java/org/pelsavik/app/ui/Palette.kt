/*
 * Keeps the app's fixed colours in one object so every screen reads the same values.
 */
package org.pelsavik.app.ui

import androidx.compose.ui.graphics.Color

// Fixed colours used across the app.
object Palette {
    /**
     * Each value is 0xAARRGGBB with alpha FF, so every colour here is fully opaque.
     */
    val Cream  = Color(0xFFF6EFE4)   // warm cream
    val Card   = Color(0xFFFFFBF5)   // near-white
    val Chip   = Color(0xFFEFE3D2)
    val Line   = Color(0xFFE3D3BD)
    val Maroon = Color(0xFF7A1F2B)   // deep wine
    val Ink    = Color(0xFF2A1A1C)
    val Soft   = Color(0xFF6B5A57)
    val Rose   = Color(0xFFEBD3CC)
    val Rose2  = Color(0xFFDDB3AA)
    val Rose3  = Color(0xFFF1D9D3)
    val Saffron= Color(0xFFC9822B)
    val Glow   = Color(0xFFF4D58D)
    // Dark variants
    val Night  = Color(0xFF1E1012)
    val Night2 = Color(0xFF2E1A1C)
    val Night3 = Color(0xFF3A2226)
    val NightLine = Color(0xFF5A3A3E)
    val NightSoft = Color(0xFFC9B8AE)
}
