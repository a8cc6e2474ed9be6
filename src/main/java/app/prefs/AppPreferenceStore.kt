package app.prefs

/** The location source, under the name the callbacks store its fixes by. */
typealias AppPreferenceStore = preferences.AppPreferenceStore
