/*
 * Resolves the launch intent's data URI, which may be null, and stores the resulting URL in the
 * view model.
 */
package com.application.pwa

fun MainActivity.loadInitialUrl() {
    val uri = intent?.data
    viewModel.setUrl(resolveUrl(uri))
}
