package platform

/** The location source built from the context, under the name the Koin module builds it by. */
typealias ContextService = preferences.AppPreferenceStore
