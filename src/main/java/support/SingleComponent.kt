/*
 * Stores settings in the preferences DataStore that Koin supplies; saveDeviceId writes the id
 * under the "device_id" key in one edit, replacing any earlier value.
 */
package support

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import settings.SettingsRepository

/** The settings kept in the app's preferences data store. */
class SingleComponent : SettingsRepository, KoinComponent {
    /**
     * inject resolves lazily, on first use, so Koin must be started before saveDeviceId runs.
     */
    private val dataStore: DataStore<Preferences> by inject()

    override suspend fun saveDeviceId(deviceId: String) {
        dataStore.edit { it[DEVICE_ID] = deviceId }
    }

    companion object {
        val DEVICE_ID = stringPreferencesKey("device_id")
    }
}
