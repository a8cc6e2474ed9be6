package domain

/** The cache-entry definition of the location module; [kind] is the value the definition gives. */
class StandaloneHandler(val kind: Int)
