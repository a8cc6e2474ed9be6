package location

import registration.ModuleRegistrar

/** Gives the location tracker to those that read its last fix. */
class LocationStateHolder(val tracker: ModuleRegistrar)
