package di

import app.di.ModuleLambda
import org.koin.dsl.module

/** The app's objects: data store, secure store, App, view models, settings and the IO scope. */
val viewModelModule = module { ModuleLambda(10)(this) }

/** The network: Gson, the API service and the host providers. */
val repositoryModule = module { ModuleLambda(15)(this) }

/** The location feature. */
val featureRootModule = module { ModuleLambda(12)(this) }

/** The root of the graph: every module above. */
val routeRegistryModule = module { includes(viewModelModule, repositoryModule, featureRootModule) }
