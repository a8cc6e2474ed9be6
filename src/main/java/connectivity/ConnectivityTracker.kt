/*
 * Implements ModuleRegistrar by exposing the location source it is constructed with as provider.
 */
package connectivity

import config.ConfigValidator
import registration.ModuleRegistrar

class ConnectivityTracker(override val provider: ConfigValidator) : ModuleRegistrar
