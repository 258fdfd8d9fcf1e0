/*
 * Wraps the login, profile and trainer-list calls of the PTD API, each enqueued asynchronously and
 * reported through a Result callback. All three keep one rule: a 2xx response succeeds with its
 * body, which may be null, and any other status fails with an Exception whose message is the
 * numeric code. A transport error fails with the thrown Throwable. This class stores the three
 * constructor lambdas but never calls them.
 */
package taldarel.application.authentication.login

import androidx.lifecycle.ViewModel

import taldarel.model.Token
import taldarel.model.Trainer
import taldarel.model.User
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginViewModel(
    var loginComplete: () -> Unit,
    var selectTrainer: (List<Trainer>) -> Unit,
    var selectClient: () -> Unit
) : ViewModel() {

    private val api: PtdAPI = NetworkProvider.ptdApi()

    // A failed login carries the HTTP status code as its message ("403": no valid subscription)
    fun attemptLogin(username: String, password: String, bundle: String, complete: (Result<Token?>) -> Unit) {
        api.login(username, password, bundle).enqueue(object : Callback<Token> {
            override fun onResponse(call: Call<Token>, response: Response<Token>) {
                if (response.isSuccessful) {
                    // response.body() is null for an empty successful response, so a success can
                    // carry a null token.
                    complete(Result.success(response.body()))
                } else {
                    complete(Result.failure(Exception(response.code().toString())))
                }
            }

            override fun onFailure(call: Call<Token>, t: Throwable) {
                complete(Result.failure(t))
            }
        })
    }

    fun getUserProfile(complete: (Result<User?>) -> Unit) {
        api.getUserProfile().enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                if (response.isSuccessful) {
                    complete(Result.success(response.body()))
                } else {
                    // For example, a 401 becomes Result.failure(Exception("401")), which callers
                    // can compare as a string.
                    complete(Result.failure(Exception(response.code().toString())))
                }
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
                complete(Result.failure(t))
            }
        })
    }

    fun getTrainers(complete: (Result<List<Trainer>?>) -> Unit) {
        api.getTrainers().enqueue(object : Callback<List<Trainer>> {
            override fun onResponse(call: Call<List<Trainer>>, response: Response<List<Trainer>>) {
                if (response.isSuccessful) {
                    complete(Result.success(response.body()))
                } else {
                    complete(Result.failure(Exception(response.code().toString())))
                }
            }

            override fun onFailure(call: Call<List<Trainer>>, t: Throwable) {
                // Network and response-conversion errors arrive here rather than in onResponse.
                complete(Result.failure(t))
            }
        })
    }
}
