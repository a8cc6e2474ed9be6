package common

/** The store of the app's secrets under the name the DI definitions build it by. */
typealias ContextHolder = unnamed.SecureTokenStore
