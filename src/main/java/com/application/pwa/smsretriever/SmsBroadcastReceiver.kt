/*
 * Receives SMS Retriever broadcasts. For the SMS_RETRIEVED action it reads the Status parcel from
 * the extras and branches on its code. On success it passes the message text to
 * smsReceivedCallback, and on timeout it calls timeoutCallback. Other actions and status codes
 * trigger nothing.
 */
package com.application.pwa.smsretriever

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.os.BundleCompat
import com.google.android.gms.common.api.Status

class SmsBroadcastReceiver(
    private val smsReceivedCallback: (String) -> Unit,
    private val timeoutCallback: () -> Unit
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == com.google.android.gms.auth.api.phone.SmsRetriever.SMS_RETRIEVED_ACTION) {
            val extras = intent.extras
            val smsRetrieverStatus: Status? = extras?.let {
                // BundleCompat gives a typed parcel lookup across API levels. If the extras are
                // null the status stays null and matches no branch.
                BundleCompat.getParcelable(
                    it,
                    com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_STATUS,
                    Status::class.java
                )
            }

            when (smsRetrieverStatus?.statusCode) {
                com.google.android.gms.common.api.CommonStatusCodes.SUCCESS -> {
                    // A success broadcast that carries no message text returns early and calls
                    // neither callback.
                    val message =
                        extras?.getString(com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_SMS_MESSAGE)
                            ?: return
                    smsReceivedCallback(message)
                }

                com.google.android.gms.common.api.CommonStatusCodes.TIMEOUT -> {
                    timeoutCallback()
                }
            }
        }
    }
}
