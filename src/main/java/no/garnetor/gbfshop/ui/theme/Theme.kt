/*
 * Wraps composable content in MaterialTheme with a fixed dark color scheme built from the Gbf
 * palette plus appTypography, so descendants read their colors and text styles from MaterialTheme.
 */
package no.garnetor.gbfshop.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Built once when the file loads; roles not named here keep darkColorScheme's defaults, and
 * GbfShopTheme applies only this scheme whatever the system light or dark setting is.
 */
private val GbfColorScheme = darkColorScheme(
    primary              = GbfPrimary,
    onPrimary            = GbfOnPrimary,
    primaryContainer     = GbfPrimaryContainer,
    onPrimaryContainer   = GbfOnPrimaryContainer,
    secondary            = GbfSecondary,
    onSecondary          = GbfOnSecondary,
    secondaryContainer   = GbfSecondaryContainer,
    onSecondaryContainer = GbfOnSecondaryContainer,
    tertiary             = GbfTertiary,
    onTertiary           = GbfOnTertiary,
    background           = GbfBackground,
    onBackground         = GbfOnBackground,
    surface              = GbfSurface,
    onSurface            = GbfOnSurface,
    surfaceVariant       = GbfSurfaceVariant,
    onSurfaceVariant     = GbfOnSurfaceVariant,
    error                = GbfError,
    onError              = GbfOnError,
    errorContainer       = GbfErrorContainer,
    onErrorContainer     = GbfOnErrorContainer,
)

@Composable
fun GbfShopTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = GbfColorScheme,
        typography  = appTypography,
        content     = content
    )
}
