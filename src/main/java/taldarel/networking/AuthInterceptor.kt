/*
 * Adds a bearer Authorization header, read from the stored JWT, to outgoing OkHttp requests unless
 * they carry a No-Auth header.
 */
package taldarel.networking

import okhttp3.Interceptor
import okhttp3.Response

import taldarel.App
import taldarel.store.JWTToken

class AuthInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (request.header("No-Auth") == null) {
            val token = JWTToken(App.appContext).token
            // With no stored token, the request proceeds without any Authorization header.
            if (!token.isNullOrEmpty()) {
                val bearer = "Bearer $token"
                request = request.newBuilder().addHeader("Authorization", bearer).build()
            }
        }
        return chain.proceed(request)
    }
}
