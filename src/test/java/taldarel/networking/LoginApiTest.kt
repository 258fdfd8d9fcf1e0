package taldarel.networking

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import taldarel.App
import taldarel.model.UserType
import taldarel.store.JWTToken
import taldarel.stubs.ptd.PtdServer

@RunWith(AndroidJUnit4::class)
class LoginApiTest {
    companion object {
        private val server = PtdServer()

        @BeforeClass @JvmStatic fun startServer() {
            System.setProperty("ptd.api.url", server.start())
        }

        @AfterClass @JvmStatic fun stopServer() = server.stop()
    }

    private val bundle = "com.sampleapps.coachone"

    @Test fun loginStoresTheTokenAndTheProfileIsReadWithIt() {
        val api = NetworkProvider.ptdApi()
        val jwt = JWTToken(App.appContext)
        assertEquals(401, api.getUserProfile().execute().code())

        jwt.token = api.login("sam@ptd.test", "sam123", bundle).execute().body()!!.token
        assertEquals(101, jwt.getUserId())
        assertEquals(UserType.client, jwt.getUserType())

        val profile = api.getUserProfile().execute().body()!!
        assertEquals("Sam", profile.first_name)
        assertEquals(listOf(11), api.getTrainers().execute().body()!!.map { it.trainer_id })
    }

    @Test fun trainerTokenReadsAsTrainerAndListsItsClients() {
        val api = NetworkProvider.ptdApi()
        val jwt = JWTToken(App.appContext)
        jwt.token = api.login("taylor@ptd.test", "taylor123", bundle).execute().body()!!.token
        assertEquals(11, jwt.getUserId())
        assertEquals(UserType.trainer, jwt.getUserType())
        assertEquals(listOf(101, 102), api.getClients().execute().body()!!.map { it.client_id })
    }

    @Test fun wrongPasswordAndMissingSubscriptionAreRefused() {
        val api = NetworkProvider.ptdApi()
        val wrong = api.login("sam@ptd.test", "nope", bundle).execute()
        assertEquals(401, wrong.code())
        assertNull(wrong.body())
        assertEquals(403, api.login("nosub@ptd.test", "nosub123", bundle).execute().code())
    }
}
