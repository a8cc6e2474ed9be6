package settings

/** The app's settings that outlive a start. */
interface SettingsRepository {
    /**
     * Suspending, so callers must be in a coroutine to save.
     */
    suspend fun saveDeviceId(deviceId: String)
}
