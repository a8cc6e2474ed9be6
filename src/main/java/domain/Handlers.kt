package domain

// The location use cases under the names the Koin definitions build them by.
typealias BoundHandler = location.RefreshLocationUseCase
typealias SharedHandler = location.LocationStateHolder
typealias ServiceHandler = location.LocationFetcher
