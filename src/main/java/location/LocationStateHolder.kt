package location

import core.CoreService

/** Gives the location tracker to those that read its last fix. */
class LocationStateHolder(val tracker: CoreService)
