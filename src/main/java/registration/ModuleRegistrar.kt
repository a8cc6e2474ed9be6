package registration

import config.ConfigValidator

/** Tracks the device's location through its source. */
interface ModuleRegistrar {
    /**
     * The one source that location reads and refreshes go through.
     */
    val provider: ConfigValidator
}
