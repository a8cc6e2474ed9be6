package app.scheduling

import app.store.EventStore
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler

/** Uploads the stored events and their drop metrics. */
class Uploader(val eventStore: EventStore)

/** Schedules the upload of every transport context that has events stored. */
class WorkInitializer(val eventStore: EventStore, val scheduler: WorkScheduler)
