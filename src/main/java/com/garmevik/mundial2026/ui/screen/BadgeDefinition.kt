/*
 * Holds a badge's display data; its id is matched against the unlocked-badges map keys.
 */
package com.garmevik.mundial2026.ui.screen

import androidx.compose.ui.graphics.vector.ImageVector

data class BadgeDefinition(
    val id: String,
    val title: String,
    val description: String,
    val icon: ImageVector,
    val hint: String
)
