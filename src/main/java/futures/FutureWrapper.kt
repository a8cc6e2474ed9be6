package futures

/** Holds the future a task's result goes to. */
class FutureWrapper(val future: Any?)
