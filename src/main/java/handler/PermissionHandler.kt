package handler

/** The activity's permission requests. */
typealias PermissionHandler = app.push.PermissionHandler
