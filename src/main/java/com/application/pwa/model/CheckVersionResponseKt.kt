/*
 * Sets the JVM class name and holds one fixed PollingConfig instance.
 */
@file:JvmName("CheckVersionResponseKt")

package com.application.pwa.model

val fakePollingConfig = PollingConfig(true, "www.google.com", 1, false)
