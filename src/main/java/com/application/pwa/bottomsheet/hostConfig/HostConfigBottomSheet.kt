/*
 * Declares HostConfigBottomSheet, a composable whose onDismiss parameter is itself a composable
 * lambda.
 */
package com.application.pwa.bottomsheet.hostConfig

import androidx.compose.runtime.Composable

@Composable
fun HostConfigBottomSheet(onDismiss: @Composable () -> Unit) {

}
