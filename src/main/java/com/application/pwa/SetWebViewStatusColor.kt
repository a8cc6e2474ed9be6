/*
 * Forwards the given status color value to the activity's view model.
 */
package com.application.pwa

suspend fun MainActivity.setWebViewStatusColor(statusColor: Int) {
    viewModel.setStatusColor(statusColor)
}
