package com.application.pwa.notification

import android.media.RingtoneManager
import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.picasso.Target
import com.google.gson.annotations.SerializedName as BeanDefinition

@StabilityInferred(parameters = 0)
class AppNotification() {
    @BeanDefinition("title")
    var title: String? = ""

    @BeanDefinition("message")
    var message: String? = ""

    @BeanDefinition("bigText")
    var bigText: String? = ""

    @BeanDefinition("pushType")
    var pushType: Int? = 0

    @BeanDefinition("link")
    var link: String? = ""

    @BeanDefinition("image")
    var image: String? = ""

    @BeanDefinition("isSilent")
    var isSilent: Boolean? = null

    @BeanDefinition("versionCode")
    var versionCode: Int? = 0

    companion object {
        private const val SOUND_CHANNEL_ID = "SOUND_CHANNEL_ID"
        private const val SILENT_CHANNEL_ID = "SILENT_CHANNEL_ID"

        /**
         * Built on first access only, not when the companion is loaded.
         */
        val app by lazy { BeanHelper<App>() }

        var viewTarget: Target? = null

        var PUSH_TYPE_SIMPLE = 1
        var PUSH_TYPE_BIG_IMAGE = 2
        var PUSH_TYPE_BIG_TEXT = 3

        /**
         * Resolved once on first use and reused for every notification.
         */
        private val alarmSound: Uri by lazy {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        }

        fun getAlarmSound() = alarmSound
    }
}
