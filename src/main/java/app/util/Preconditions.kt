package app.util

typealias Preconditions = com.google.android.gms.common.internal.Preconditions
