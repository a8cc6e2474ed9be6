package executors

import android.os.StrictMode

/** Priority and strict-mode policy a thread runs its task with. */
class ThreadConfig(val priority: Int, val policy: StrictMode.ThreadPolicy?)
