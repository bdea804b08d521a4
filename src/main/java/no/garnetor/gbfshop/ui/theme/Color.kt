/*
 * Fixed colors for the app's dark blue palette, which Theme.kt maps into a Material 3 dark color
 * scheme; each value is 0xAARRGGBB with an FF alpha byte, so every color is fully opaque.
 */
package no.garnetor.gbfshop.ui.theme

import androidx.compose.ui.graphics.Color

val GbfPrimary              = Color(0xFF1E3A8A)
val GbfOnPrimary            = Color(0xFFFFFFFF)
val GbfPrimaryContainer     = Color(0xFF132A66)
val GbfOnPrimaryContainer   = Color(0xFFEAF1FF)

val GbfSecondary            = Color(0xFF274690)
val GbfOnSecondary          = Color(0xFFFFFFFF)
val GbfSecondaryContainer   = Color(0xFF19326F)
val GbfOnSecondaryContainer = Color(0xFFE3ECFF)

val GbfTertiary             = Color(0xFF7CC6FE)
val GbfOnTertiary           = Color(0xFF07203E)

val GbfBackground           = Color(0xFF06153D)
val GbfOnBackground         = Color(0xFFF3F7FF)

val GbfSurface              = Color(0xFF182F6B)
val GbfOnSurface            = Color(0xFFF6F8FF)
val GbfSurfaceVariant       = Color(0xFF243F80)
val GbfOnSurfaceVariant     = Color(0xFFCAD8FF)

/**
 * Each On- color is the content color drawn on its same-named base color, e.g. GbfOnError text on
 * a GbfError fill.
 */
val GbfError                = Color(0xFFFF8A8A)
val GbfOnError              = Color(0xFF380000)
val GbfErrorContainer       = Color(0xFF5C1F1F)
val GbfOnErrorContainer     = Color(0xFFFFDAD6)
