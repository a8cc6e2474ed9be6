package services

// The types the location module registers, under the names its definitions use.
typealias RefreshLocationUseCase = location.RefreshLocationUseCase
typealias ApiService = location.LocationStateHolder
typealias AnalyticsTracker = location.LocationFetcher
typealias CacheEntryRepository = domain.StandaloneHandler
