package app.tasks

/** The project's tasks are Play services' tasks. */
typealias Task<T> = com.google.android.gms.tasks.Task<T>
