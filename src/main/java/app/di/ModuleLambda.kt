package app.di

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferencesFactory
import androidx.savedstate.serialization.a
import androidx.work.impl.utils.PreferenceUtils
import app.core.LazyProvider
import classes.KClassRef
import com.application.pwa.ApiRepository
import com.application.pwa.App
import com.application.pwa.bottomsheet.hostConfig.HostConfigViewModel
import com.application.pwa.datastore.AppDataStore
import com.application.pwa.network.ApiHostProvider
import com.application.pwa.network.AppHostProvider
import com.google.gson.e_2
import connectivity.ConnectivityTracker
import definition.DefinitionHelper
import definition.FactoryDefinitionWrapper
import definition.SingleDefinitionWrapper
import descriptors.DescriptorElementBuilder
import descriptors.SerialDescriptorDsl
import elements.JsonElementValue
import app.di.modules.AppModuleDefinitions
import app.di.modules.ClassDefinition
import functions.Function1Ref
import iteration.JsonMapIterable
import json.JsonElementConverter
import kotlinx.coroutines.w_2
import kotlinx.serialization.json.internal.t_2
import lookup.ByteUtils
import module.ModuleFactory
import options.DefinitionUtils
import org.koin.core.definition.Kind
import platform.KotlinClassChecker
import preferences.AppPreferenceStore
import qualifier.NamedQualifier
import registration.ModuleRegistrar
import registry.RootQualifiers
import services.AnalyticsTracker
import services.ApiService
import services.CacheEntryRepository
import services.RefreshLocationUseCase
import session.Session
import settings.SettingsRepository
import unnamed.SecureTokenStore
import validation.ConfigValidator

/** Several small function bodies in one class; [tag] selects which one [invoke] runs. */
class ModuleLambda(val tag: Int) : Function1Ref<Any?, Any?> {
    /**
     * Each branch casts its argument to the type that branch expects, so a mismatched argument for
     * a tag fails with ClassCastException rather than returning null.
     */
    override operator fun invoke(it: Any?): Any? = when (tag) {
        0 -> JsonElementConverter.convert(it as KClassRef)
        1 -> (it as JsonMapIterable).iterator()
        2 -> it
        // Returns a Boolean, so callers of this tag get true or false, never null.
        3 -> it == null
        // An existing definition found by ByteUtils wins; only when none exists and the class
        // passes the Kotlin check is a fresh ClassDefinition built, otherwise the result is null.
        4 -> ByteUtils.findDefinition(it as KClassRef) ?: if (KotlinClassChecker.isKotlinClass(it)) ClassDefinition(it) else null
        // Same lookup as tag 4, with a found definition wrapped by DefinitionHelper.singleOf; null
        // passes through unchanged when no definition applies.
        5 -> (ByteUtils.findDefinition(it as KClassRef) ?: if (KotlinClassChecker.isKotlinClass(it)) ClassDefinition(it) else null)?.let { DefinitionHelper.singleOf(it) }
        6 -> a(it as List<*>)
        7 -> PreferenceUtils.a(it as Long?)
        // Adds the five JSON element kinds in a fixed order; each element's descriptor comes from
        // a LazyProvider with tags 6 through 10, so the order of names and provider tags must stay
        // paired.
        8 -> {
            SerialDescriptorDsl.addElement(
                it as SerialDescriptorDsl,
                "JsonPrimitive",
                DescriptorElementBuilder(LazyProvider(6)),
            )
            SerialDescriptorDsl.addElement(
                it as SerialDescriptorDsl,
                "JsonNull",
                DescriptorElementBuilder(LazyProvider(7)),
            )
            SerialDescriptorDsl.addElement(
                it as SerialDescriptorDsl,
                "JsonLiteral",
                DescriptorElementBuilder(LazyProvider(8)),
            )
            SerialDescriptorDsl.addElement(
                it as SerialDescriptorDsl,
                "JsonObject",
                DescriptorElementBuilder(LazyProvider(9)),
            )
            SerialDescriptorDsl.addElement(
                it as SerialDescriptorDsl,
                "JsonArray",
                DescriptorElementBuilder(LazyProvider(10)),
            )
            Unit
        }
        9 -> {
            // Only String keys and JsonElementValue values are accepted; any other entry type
            // throws on the casts below.
            val (key, value) = it as Map.Entry<*, *>
            val renderJsonKey = key as String
            val jsonElement = value as JsonElementValue
            val builder = StringBuilder()
            // The key is written through t_2.a before the colon, and the value is appended via its
            // own toString, giving one "key:value" fragment per entry.
            t_2.a(builder, renderJsonKey)
            builder
                .append(':')
                .append(jsonElement)
                .toString()
        }
        10 -> {
            val module = it as Session
            
            // Each registration pairs a type with an AppModuleDefinitions tag that builds it;
            // Singleton entries keep one instance, Factory entries build a new one on every
            // request.
            module.register(
                SingleDefinitionWrapper(
                    BeanDefinition(
                        RootQualifiers.root,
                        AppDataStore::class,
                        null,
                        AppModuleDefinitions(4),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                SingleDefinitionWrapper(
                    BeanDefinition(
                        RootQualifiers.root,
                        SecureTokenStore::class,
                        null,
                        AppModuleDefinitions(5),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                SingleDefinitionWrapper(
                    BeanDefinition(
                        RootQualifiers.root,
                        App::class,
                        null,
                        AppModuleDefinitions(6),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                FactoryDefinitionWrapper(
                    BeanDefinition(
                        RootQualifiers.root,
                        ApiRepository::class,
                        null,
                        AppModuleDefinitions(7),
                        Kind.Factory,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                FactoryDefinitionWrapper(
                    BeanDefinition(
                        RootQualifiers.root,
                        HostConfigViewModel::class,
                        null,
                        AppModuleDefinitions(8),
                        Kind.Factory,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                SingleDefinitionWrapper(
                    BeanDefinition(
                        RootQualifiers.root,
                        DataStore::class,
                        null,
                        AppModuleDefinitions(9),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                SingleDefinitionWrapper(
                    BeanDefinition(
                        RootQualifiers.root,
                        SettingsRepository::class,
                        null,
                        AppModuleDefinitions(10),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            // The only definition here with a NamedQualifier, so it is looked up as "IOScope"
            // rather than by type alone.
            module.register(
                SingleDefinitionWrapper(
                    BeanDefinition(RootQualifiers.root, w_2::class, NamedQualifier("IOScope"), AppModuleDefinitions(11), Kind.Singleton, emptyList()),
                ),
            )
            Unit
        }
        11 -> PreferencesFactory.createEmpty()
        12 -> {
            val module = it as Session
            
            module.register(
                SingleDefinitionWrapper(
                    BeanDefinition(
                        RootQualifiers.root,
                        AppPreferenceStore::class,
                        null,
                        AppModuleDefinitions(12),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            // Kept in a local rather than registered inline because the same wrapper is passed to
            // applyOptions after registration to add secondary types.
            val connectivityFactory = SingleDefinitionWrapper(
                BeanDefinition(
                    RootQualifiers.root,
                    ConnectivityTracker::class,
                    null,
                    ModuleFactory(0),
                    Kind.Singleton,
                    emptyList(),
                ),
            )
            module.register(connectivityFactory)
            // Tag 13 adds ModuleRegistrar as a secondary type, so ConnectivityTracker can also be
            // resolved under that type.
            DefinitionUtils.applyOptions(KoinDefinition(module, connectivityFactory), ModuleLambda(13))
            // AppPreferenceStore is registered a second time here with a different factory; which
            // of the two definitions is used for the type depends on how Session.register handles
            // a repeat registration.
            val preferenceFactory = SingleDefinitionWrapper(
                BeanDefinition(
                    RootQualifiers.root,
                    AppPreferenceStore::class,
                    null,
                    ModuleFactory(1),
                    Kind.Singleton,
                    emptyList(),
                ),
            )
            module.register(preferenceFactory)
            // Tag 14 adds ConfigValidator as a secondary type of this AppPreferenceStore
            // definition.
            DefinitionUtils.applyOptions(KoinDefinition(module, preferenceFactory), ModuleLambda(14))
            module.register(
                SingleDefinitionWrapper(
                    BeanDefinition(
                        RootQualifiers.root,
                        CacheEntryRepository::class,
                        null,
                        AppModuleDefinitions(13),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                SingleDefinitionWrapper(
                    BeanDefinition(
                        RootQualifiers.root,
                        ApiService::class,
                        null,
                        AppModuleDefinitions(14),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                SingleDefinitionWrapper(
                    BeanDefinition(
                        RootQualifiers.root,
                        RefreshLocationUseCase::class,
                        null,
                        AppModuleDefinitions(15),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                SingleDefinitionWrapper(
                    BeanDefinition(
                        RootQualifiers.root,
                        AnalyticsTracker::class,
                        null,
                        AppModuleDefinitions(16),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            // ApiService is registered again with factory tag 17, alongside the earlier tag 14
            // definition for the same type and qualifier.
            module.register(
                SingleDefinitionWrapper(
                    BeanDefinition(
                        RootQualifiers.root,
                        ApiService::class,
                        null,
                        AppModuleDefinitions(17),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            Unit
        }
        13 -> {
            val bind = it as BeanDefinition
            // Builds a new list from the old secondary types plus the added one and assigns it
            // back, so earlier secondary types are kept.
            bind.secondaryTypes = bind.secondaryTypes + ModuleRegistrar::class
            Unit
        }
        14 -> {
            val bind = it as BeanDefinition
            bind.secondaryTypes = bind.secondaryTypes + ConfigValidator::class
            Unit
        }
        else -> {
            // Any tag not listed above lands here, so an unknown tag is treated as a
            // network-module registration and needs a Session argument.
            val module = it as Session
            
            module.register(
                FactoryDefinitionWrapper(
                    BeanDefinition(
                        RootQualifiers.root,
                        e_2::class,
                        null,
                        AppModuleDefinitions(18),
                        Kind.Factory,
                        emptyList(),
                    ),
                ),
            )
            // Fully qualified because the services package also has an ApiService imported under
            // the short name.
            module.register(
                FactoryDefinitionWrapper(
                    BeanDefinition(
                        RootQualifiers.root,
                        com.application.pwa.network.ApiService::class,
                        null,
                        AppModuleDefinitions(19),
                        Kind.Factory,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                SingleDefinitionWrapper(
                    BeanDefinition(
                        RootQualifiers.root,
                        AppHostProvider::class,
                        null,
                        AppModuleDefinitions(20),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            module.register(
                SingleDefinitionWrapper(
                    BeanDefinition(
                        RootQualifiers.root,
                        ApiHostProvider::class,
                        null,
                        AppModuleDefinitions(21),
                        Kind.Singleton,
                        emptyList(),
                    ),
                ),
            )
            Unit
        }
    }
}
