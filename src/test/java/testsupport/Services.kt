package testsupport

import com.didi.drouter.api.DRouter
import com.didi.drouter.store.RouterStore
import com.didi.drouter.store.ServiceKey

/**
 * Registers a DRouter service as the only one of its interface: what the registry (ServiceLoader) or earlier tests
 * of the same class (each class has a JVM of its own) keep for it (a real service or an AbsentServices proxy) is
 * dropped first, so the lookup finds this one.
 */
object Services {
    fun <T : Any> only(service: Class<T>, impl: T) {
        RouterStore.getServiceMetas(service).clear()
        DRouter.register(ServiceKey.build(service), impl)
    }
}
