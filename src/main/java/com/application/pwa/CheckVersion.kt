/*
 * Forwards to AppRepository.checkVersion so callers need no repository reference.
 */
package com.application.pwa

import com.application.pwa.repository.AppRepository

fun checkVersion() {
    AppRepository.checkVersion()
}
