package app.actions

/** Work run under the data transport's store guard. */
typealias StoreAction<T> = com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection<T>
