/*
 * Builds one Retrofit instance at construction and creates service implementations from it. Every
 * request first passes an interceptor that adds JSON Accept and Content-Type headers, then a
 * logging interceptor whose level follows logEnabled.
 */
package com.braronia.photo.editor.data.api

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class ApiProvider(
    val logEnabled: Boolean,
) {

    /**
     * The base URL can be overridden by a JVM system property, and Retrofit requires it to end in
     * a slash; logEnabled is a constructor property, so it is already set when this initializer
     * builds the client.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("braronia.api.baseUrl", "https://braronia.app/"))
        .client(makeOkHttpClient())
        .addConverterFactory(MoshiConverterFactory.create())
        .build()

    fun <S> create(serviceClass: Class<S>): S =
        retrofit.create(serviceClass)

    /**
     * The header interceptor is added first, so the logged request already carries the added
     * headers; connecting and reading each time out after 40 seconds.
     */
    private fun makeOkHttpClient(): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(createHeaderInterceptor())
            .addInterceptor(createLoggingInterceptor())
            .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
            .build()

    private fun createLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply {
            level =
                if (logEnabled) {
                    HttpLoggingInterceptor.Level.BODY
                } else {
                    HttpLoggingInterceptor.Level.NONE
                }
        }

    private fun createHeaderInterceptor(): Interceptor =
        Interceptor.invoke { chain ->
            val builder: Request.Builder = chain.request().newBuilder()

            // addHeader appends, so a header the request already has gets a second value instead
            // of being replaced.
            getHeaders().forEach { entry ->
                builder.addHeader(name = entry.key, value = entry.value)
            }

            chain.proceed(builder.build())
        }

    private fun getHeaders(): Map<String, String> = hashMapOf(
        "Accept" to "application/json",
        "Content-Type" to "application/json"
    )

    companion object {
        private const val CONNECT_TIME_OUT = 40L
        private const val READ_TIME_OUT = 40L
    }
}
