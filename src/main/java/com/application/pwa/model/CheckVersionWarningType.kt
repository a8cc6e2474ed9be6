/*
 * Warning levels that a version-check response can carry, matched by constant name.
 */
package com.application.pwa.model

enum class CheckVersionWarningType {
    Force,

    Optional,

    Info
}
