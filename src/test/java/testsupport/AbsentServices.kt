package testsupport

import com.didi.drouter.api.DRouter
import com.didi.drouter.store.IRegister
import com.didi.drouter.store.RouterStore
import com.didi.drouter.store.ServiceKey
import java.lang.reflect.Proxy

/**
 * DRouter services that a test keeps out of its way: each is registered as a proxy that does
 * nothing and answers the default of its return type (null, false, 0), and the calls are kept in [calls]
 * (method name and arguments) for tests to check where the app went.
 */
object AbsentServices {
    val calls = mutableListOf<Pair<String, List<Any?>>>()
    private val registered = mutableListOf<IRegister>()

    fun register(vararg services: Class<*>) =
        services.forEach { service ->
            val proxy = Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { self, method, args ->
                when (method.name) {
                    "toString" -> service.simpleName
                    "hashCode" -> System.identityHashCode(self)
                    "equals" -> self === args?.get(0)
                    else -> {
                        calls.add(method.name to (args?.toList() ?: emptyList()))
                        when (method.returnType) {
                            java.lang.Boolean.TYPE -> false
                            Integer.TYPE -> 0
                            java.lang.Long.TYPE -> 0L
                            else -> null
                        }
                    }
                }
            }
            // the proxy stands alone: what the registry or earlier tests keep for the service is dropped first
            RouterStore.getServiceMetas(service).clear()
            @Suppress("UNCHECKED_CAST")
            registered.add(DRouter.register(ServiceKey.build(service as Class<Any>), proxy))
        }

    /** Takes the proxies off DRouter again, so that later tests reach the services they register themselves. */
    fun unregisterAll() {
        registered.forEach { it.unregister() }
        registered.clear()
    }

    fun called(name: String): List<Any?>? = calls.lastOrNull { it.first == name }?.second
}
