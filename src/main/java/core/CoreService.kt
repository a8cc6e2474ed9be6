package core

/** The location tracker, as the location use cases take it. */
typealias CoreService = registration.ModuleRegistrar
