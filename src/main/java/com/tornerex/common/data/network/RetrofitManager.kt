/*
 * Builds Retrofit API service proxies whose base URL is looked up through the DRouter-provided
 * IEnvConfig service on every create call. Each create call builds a fresh OkHttpClient and
 * Retrofit instance and keeps the latest Retrofit in a shared companion field. Services created
 * earlier keep their own client and URL. All clients share one lazily created 100 MB disk cache.
 * The singleton comes from a nested holder object that is initialized on first access.
 */
package com.tornerex.common.data.network

import com.android.ddat.app.export.IEnvConfig
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.data.network.interceptor.EncryptInterceptor
import com.ixdarex.czh.common.data.network.interceptor.HeaderInterceptor
import com.didi.drouter.api.DRouter
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitManager {

    companion object {

        val instance: RetrofitManager
            get() = SingletonHolder.INSTANCE

        /**
         * Replaced on every create call, so it only ever refers to the Retrofit built most
         * recently.
         */
        private var retrofit: Retrofit? = null

        /**
         * Lazy, so BaseApplication.baseAppContext must be set before the first client is built.
         */
        private val httpCache: Cache by lazy {
            Cache(
                File(BaseApplication.baseAppContext.cacheDir, "cache"),
                100L * 1024 * 1024
            )
        }

    }

    /**
     * 获取OKHttp
     */
    private fun getOkHttpClient(): OkHttpClient {
        // Each call builds a new client sharing one 100 MB cache under cacheDir/cache and a pool
        // keeping up to 32 idle connections, each evicted after 1 second idle.
        return OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            //设置请求头拦截器
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(EncryptInterceptor())
            .writeTimeout(20, TimeUnit.SECONDS)
            //设置缓存 100M
            .cache(httpCache)
            .connectionPool(ConnectionPool(32, 1, TimeUnit.SECONDS))
            .build()
    }

    fun <T> create(service: Class<T>): T {
        // Read on each call, so a changed environment only affects services created after the
        // change.
        val baseUrl = DRouter.build(IEnvConfig::class.java).getService().baseUrl
        retrofit = Retrofit.Builder()
            .client(getOkHttpClient()) //设置okHttpClient
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .build()
        return retrofit?.create(service) ?: throw RuntimeException("Api service is null!")
    }

    object SingletonHolder {
        val INSTANCE = RetrofitManager()
    }

}
