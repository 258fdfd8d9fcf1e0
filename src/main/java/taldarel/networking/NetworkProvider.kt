/*
 * Supplies PtdAPI clients. One OkHttp client, built once with AuthInterceptor, a 120-second read
 * timeout and a 300-second write timeout, backs every Retrofit instance, and ptdApi builds a fresh
 * Gson-backed Retrofit on each call.
 */
package taldarel.networking

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkProvider {

    private var okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(AuthInterceptor())
        .readTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(300, TimeUnit.SECONDS)
        .build()

    fun ptdApi() : PtdAPI {
        return provideRetrofit().create(PtdAPI::class.java)
    }

    /**
     * The ptd.api.url system property is read on every call, so setting it changes the base URL
     * for later ptdApi calls; Retrofit rejects a base URL that does not end in a slash.
     */
    private fun provideRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("ptd.api.url", "https://api.fitcoach.example/v1/"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

    @Suppress("unused")
    private fun loggingInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.NONE
        return interceptor
    }
}
