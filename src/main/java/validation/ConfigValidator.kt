package validation

/** The same location source under the name the Koin module binds it to. */
typealias ConfigValidator = config.ConfigValidator
