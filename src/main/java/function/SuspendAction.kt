package function

/** A Koin definition body in its compiled form: (scope, parameters) -> instance. */
typealias SuspendAction = (Any, Any) -> Any?
