package handler

typealias PermissionHandler = app.push.PermissionHandler
