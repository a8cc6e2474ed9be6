package app.di.modules

import android.app.Application
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import com.application.pwa.App
import com.application.pwa.AppViewModel
import com.application.pwa.bottomsheet.hostConfig.HostConfigViewModel
import com.application.pwa.datastore.AppDataStore
import com.application.pwa.network.ApiHostProvider
import com.application.pwa.network.ApiService
import com.application.pwa.network.AppHostProvider
import com.application.pwa.network.HeaderInterceptor
import com.google.gson.internal.Excluder
import common.ContextHolder
import core.CoreService
import domain.BoundHandler
import domain.ServiceHandler
import domain.SharedHandler
import domain.StandaloneHandler
import handlers.ProducerLambdas
import java.net.Proxy
import java.util.ArrayDeque
import java.util.Collections
import java.util.Objects
import java.util.concurrent.TimeUnit
import kotlin.collections.q_2
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.G_2
import kotlinx.coroutines.w_2
import kotlinx.coroutines.x_2
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.android.error.MissingAndroidContextException
import org.koin.core.error.NoDefinitionFoundException
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import platform.ContextService
import retrofit2.M_2
import retrofit2.V_2
import retrofit2.W_2
import support.ContextLambdas
import support.SingleComponent

/*
 * Two-argument lambda bodies grouped in one class; the index picks the body to run.
 */
class AppModuleDefinitions(val index: Int) : (Any?, Any?) -> Any? {

    override fun invoke(o1: Any?, o2: Any?): Any? {
        when (index) {
            0 -> {
                // Resolves a serializer for the class from its type argument list; the two
                // branches differ only in index and in whether the result is wrapped.
                val clazz = o1 as I1.d_2
                val types = o2 as List<*>
                val serializers = m1.a_2.v(c3.g_2.a, types, true)!!
                return m1.a_2.p(clazz, serializers, TypeListLambda(types, 0))
            }
            1 -> {
                val clazz = o1 as I1.d_2
                val types = o2 as List<*>
                val serializers = m1.a_2.v(c3.g_2.a, types, true)!!
                val serializer = m1.a_2.p(clazz, serializers, TypeListLambda(types, 1))
                // A null result stays null instead of being wrapped.
                return if (serializer != null) B3.c_2.C(serializer) else null
            }
            2 -> {
                val acc = o1 as String
                val element = o2 as s1.f
                // Joins elements into a comma-separated list; the empty accumulator marks the
                // first element, so no leading ", " is written.
                return if (acc.length == 0) element.toString() else "$acc, $element"
            }
            3 -> {
                val acc = o1 as s1.h_2
                val element = o2 as s1.f
                var result: s1.h_2 = element
                val removed = acc.minusKey(element.key)
                // If the accumulated context held only the key being added, the new element stands
                // alone and nothing needs combining.
                if (removed !== EmptyCoroutineContext) {
                    val interceptorKey = s1.d_2.a
                    val interceptor = removed.get(interceptorKey) as s1.e_2?
                    if (interceptor == null) {
                        result = CombinedContext(element, removed)
                    } else {
                        // The interceptor is pulled out and re-added outermost so it stays at the
                        // end of the combined context and is found fast on every lookup; dropping
                        // this step changes the order elements are seen in.
                        val left = removed.minusKey(interceptorKey)
                        // When the interceptor was the only other element, the result is just the
                        // interceptor wrapped around the new element.
                        if (left === EmptyCoroutineContext) {
                            result = CombinedContext(interceptor, result)
                        } else {
                            val context = CombinedContext(element, left)
                            result = CombinedContext(interceptor, context)
                        }
                    }
                }
                return result
            }
            4 -> {
                val scope = o1 as Scope
                val store = scope.get<DataStore<Preferences>>(DataStore::class, null, null)
                val qualifier = StringQualifier("IOScope")
                // Writes run on the scope registered under the "IOScope" name, so that definition
                // must exist before this one resolves.
                val ioScope = scope.get<w_2>(w_2::class, qualifier, null)
                return AppDataStore(store, ioScope)
            }
            5 -> {
                val scope = o1 as Scope
                val context = scope.get<Context>(Context::class, null, null)
                return ContextHolder(context)
            }
            6 -> {
                val scope = o1 as Scope
                val application: Application
                try {
                    application = scope.get<Application>(Application::class, null, null)
                } catch (e: NoDefinitionFoundException) {
                    throw MissingAndroidContextException("Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration.")
                }
                // The cast fails with ClassCastException if the registered Application is not App.
                return application as App
            }
            7 -> {
                return AppViewModel()
            }
            8 -> {
                return HostConfigViewModel()
            }
            9 -> {
                val scope = o1 as Scope
                val context = scope.get<Context>(Context::class, null, null)
                val factory = PreferenceDataStoreFactory
                val producer = ProducerLambdas(11)
                // A corrupted preferences file is replaced by the producer's value rather than
                // failing every read.
                return factory.create(
                    ReplaceFileCorruptionHandler<Preferences>(producer),
                    F0.a_2.C(
                        SharedPreferencesMigration(
                            context,
                            "AppPreferencesBase",
                            q_2.s0(arrayOf("bikerId", "token", "refreshToken", "profile"))
                        )
                    ),
                    x_2.a(B3.c_2.E(x_2.c(), G_2.b)),
                    ContextLambdas(context, 16)
                )
            }
            10 -> {
                return SingleComponent()
            }
            11 -> {
                // A fresh scope on the IO dispatcher is made each time this definition runs.
                return x_2.a(G_2.b)
            }
            12 -> {
                val scope = o1 as Scope
                val context = scope.get<Context>(Context::class, null, null)
                return ContextService(context)
            }
            13 -> {
                val scope = o1 as Scope
                val service = scope.get<CoreService>(CoreService::class, null, null)
                // The resolved service is not passed on, but the lookup still fails early if no
                // CoreService is registered.
                return StandaloneHandler(0)
            }
            14 -> {
                val scope = o1 as Scope
                val service = scope.get<CoreService>(CoreService::class, null, null)
                return SharedHandler(service)
            }
            15 -> {
                val scope = o1 as Scope
                val service = scope.get<CoreService>(CoreService::class, null, null)
                return BoundHandler(service)
            }
            16 -> {
                val scope = o1 as Scope
                val service = scope.get<CoreService>(CoreService::class, null, null)
                return ServiceHandler(service)
            }
            17 -> {
                val scope = o1 as Scope
                val service = scope.get<CoreService>(CoreService::class, null, null)
                return SharedHandler(service)
            }
            18 -> {
                val excluder = Excluder.c
                val adapterMap = HashMap<Any?, Any?>()
                val factories = ArrayList<Any?>()
                val hierarchyFactories = ArrayList<Any?>()
                val size = factories.size
                // The three extra slots leave room for factories added after the user-supplied
                // ones.
                val capacity = hierarchyFactories.size + size + 3
                val combined = ArrayList<Any?>(capacity)
                combined.addAll(factories)
                // The combined factory list is reversed so that later registrations are checked
                // first; the hierarchy factories follow, also reversed.
                Collections.reverse(combined)
                val reversedHierarchy = ArrayList<Any?>(hierarchyFactories)
                Collections.reverse(reversedHierarchy)
                combined.addAll(reversedHierarchy)
                return com.google.gson.e_2(excluder, adapterMap, factories, hierarchyFactories, combined)
            }
            19 -> {
                val scope = o1 as Scope
                val context = scope.get<Context>(Context::class, null, null)
                val baseUrl = scope.get<ApiHostProvider>(ApiHostProvider::class, null, null).baseUrl()
                // Requests skip any system proxy, and each call, read and connect waits at most 30
                // seconds before timing out.
                val builder = OkHttpClient().newBuilder().proxy(Proxy.NO_PROXY)
                    .addInterceptor(HeaderInterceptor())
                val unit = TimeUnit.SECONDS
                builder.callTimeout(30L, unit)
                builder.readTimeout(30L, unit)
                builder.connectTimeout(30L, unit)
                val client = builder.build()
                val converterFactories = ArrayList<Any?>()
                val callAdapterFactories = ArrayList<Any?>()
                val url = baseUrl.toHttpUrl()
                Objects.requireNonNull(url, "baseUrl == null")
                val segments = url.pathSegments
                if ("" != segments[segments.size - 1]) {
                    val message = "baseUrl must end in /: $url"
                    throw IllegalArgumentException(message)
                }
                Objects.requireNonNull(client, "client == null")
                val emptyList = Collections.EMPTY_LIST
                // A Gson instance with no custom adapters, used only for the response and request
                // body converter.
                val gson = com.google.gson.e_2(Excluder.c, Collections.EMPTY_MAP, emptyList, emptyList, emptyList)
                converterFactories.add(K3.a_2(gson))
                val callbackExecutor = M_2.a
                val builtIns = M_2.c
                val adapterFactories = ArrayList<Any?>(callAdapterFactories)
                val defaultAdapters = builtIns.a(callbackExecutor)
                adapterFactories.addAll(defaultAdapters)
                val defaultConverters = builtIns.b()
                val defaultCount = defaultConverters.size
                // Capacity is the added converters plus the one built-in converter plus the
                // defaults, for example 1 + 1 + 2 = 4.
                val capacity = converterFactories.size + 1 + defaultCount
                val allConverters = ArrayList<Any?>(capacity)
                // The built-in converter goes first, then the Gson converter, then the platform
                // defaults, so earlier factories win when more than one can handle a type.
                allConverters.add(retrofit2.b(0))
                allConverters.addAll(converterFactories)
                allConverters.addAll(defaultConverters)
                val converters = Collections.unmodifiableList(allConverters)
                val adapters = Collections.unmodifiableList(adapterFactories)
                defaultAdapters.size
                val retrofit = W_2(client, url, converters, adapters, callbackExecutor)
                if (!ApiService::class.java.isInterface) {
                    throw IllegalArgumentException("API declarations must be interfaces.")
                }
                // Reject generic service interfaces, including inherited ones
                val deque = ArrayDeque<Class<*>>(1)
                deque.add(ApiService::class.java)
                while (!deque.isEmpty()) {
                    val candidate = deque.removeFirst()
                    // Any type parameter on the service or on any interface it extends, found
                    // breadth-first, fails the build before a proxy is made.
                    if (candidate.typeParameters.size != 0) {
                        val message = StringBuilder("Type parameters are unsupported on ")
                        message.append(candidate.name)
                        if (candidate != ApiService::class.java) {
                            message.append(" which is an interface of ")
                            message.append(ApiService::class.java.name)
                        }
                        val text = message.toString()
                        throw IllegalArgumentException(text)
                    }
                    Collections.addAll(deque, *candidate.interfaces)
                }
                // The service is a dynamic proxy: each call to an ApiService method is handled by
                // V_2 using the Retrofit instance built above.
                val service = java.lang.reflect.Proxy.newProxyInstance(
                    ApiService::class.java.classLoader,
                    arrayOf<Class<*>>(ApiService::class.java),
                    V_2(retrofit)
                )
                return service as ApiService
            }
            20 -> {
                val scope = o1 as Scope
                val store = scope.get<DataStore<Preferences>>(DataStore::class, null, null)
                return AppHostProvider(store)
            }
            else -> {
                val scope = o1 as Scope
                val store = scope.get<DataStore<Preferences>>(DataStore::class, null, null)
                return ApiHostProvider(store)
            }
        }
    }
}
