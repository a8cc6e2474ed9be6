/*
 * On boot, reads the saved polling config off the main thread and, if there is one, passes it to
 * PollingScheduler, which enqueues or cancels the polling chain.
 */
package com.application.pwa.polling

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.internal.StabilityInferred
import com.application.pwa.datastore.AppDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Re-enqueues polling work after device reboot, using the stored polling config.
 */
@StabilityInferred(parameters = 0)
class BootCompletedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // Any other action, or a null intent, is ignored.
        if (intent?.action != Intent.ACTION_BOOT_COMPLETED) return

        // goAsync keeps the broadcast alive past onReceive so the IO coroutine can finish;
        // finish() in the finally block releases it even if reading or scheduling throws.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val dataStore by lazy { AppDataStore() }
                val config = dataStore.getPollingConfigValue()
                // With no saved config nothing is scheduled.
                if (config != null) {
                    PollingScheduler.schedule(context, config)
                }
            } finally {
                pending.finish()
            }
        }
    }
}
