/*
 * Material 3 typography with every default text style, not customised here.
 */
package no.garnetor.gbfshop.ui.theme

import androidx.compose.material3.Typography

val appTypography = Typography()
