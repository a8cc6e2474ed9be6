/*
 * Exception with a fixed message that signals no location was found.
 */
package com.application.pwa.location.data.utils

class NoLocationFoundException : Exception("No Location Found")
