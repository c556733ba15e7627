/*
 * Plain JVM tests of awaitResult and awaitResultAny, which turn a Retrofit Call into a Result, run
 * against a MockWebServer. Each case queues one response, and answer runs the call to completion
 * while mapping the Answer body to its name. The cases fix the mapping. A 00 responseCode gives
 * Ok, and any other code gives Error with HTTP 200. A non-2xx status gives Error parsed from the
 * body. No body, bad JSON or a dropped connection gives Exception.
 */
package id.co.melmeria.user.network

import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

class AwaitResultTest {
    companion object {
        // TestMainApp names the VM as Android's for the Robolectric tests; this plain JVM test keeps OkHttp's JVM platform
        @JvmStatic
        @org.junit.BeforeClass
        fun jvmPlatform() {
            System.setProperty("java.vm.name", System.getProperty("java.runtime.name"))
        }
    }

    private data class Answer(
        override val responseCode: String,
        override val responseMessage: String,
        val name: String?
    ) : BaseResponse()

    private interface Api {
        @GET("answer")
        fun answer(): Call<Answer>
    }

    /**
     * Started when the test object is built. JUnit builds one per test, so each test has its own
     * server, shut down in stop.
     */
    private val server = MockWebServer().apply { start() }
    private val api = Retrofit.Builder().baseUrl(server.url("/"))
        .addConverterFactory(GsonConverterFactory.create()).build().create(Api::class.java)

    @After
    fun stop() = server.shutdown()

    private fun answer(response: MockResponse, any: Boolean = false): Result<String?> {
        server.enqueue(response)
        // Blocks the test thread until the suspending call returns; the lambda maps the parsed
        // body to its name.
        return runBlocking { if (any) awaitResultAny(api.answer()) { it.name } else api.answer().awaitResult { it.name } }
    }

    private fun json(code: Int, body: String) = MockResponse().setResponseCode(code).setBody(body)

    @Test
    fun `a 00 envelope is Ok with the mapped body, another code is an Error with the server's code and message`() {
        assertEquals(Result.Ok("Budi"), answer(json(200, """{"responseCode":"00","responseMessage":"OK","name":"Budi"}""")))

        val error = answer(json(200, """{"responseCode":"45","responseMessage":"PIN salah"}""")) as Result.Error
        assertEquals(Result.Error(200, ErrorResponse("45", "PIN salah")), error)
        assertNull(error.exception)

        // awaitResultAny does not look at the envelope
        assertEquals(Result.Ok("Ani"), answer(json(200, """{"responseCode":"45","responseMessage":"x","name":"Ani"}"""), any = true))
    }

    @Test
    fun `a non-2xx answer is an Error read from its body, which stays readable`() {
        val body = """{"status":"76","error":"Akun diblokir"}"""
        val error = answer(json(401, body)) as Result.Error
        assertEquals(401, error.code)
        assertEquals(ErrorResponse("76", "Akun diblokir"), error.errorResponse)
        // The exception's error body still reads back whole after ErrorResponse was parsed from
        // it.
        assertEquals(body, error.exception?.response()?.errorBody()?.string())

        // an envelope body is read too; without JSON the status line stands in
        assertEquals(ErrorResponse("45", "PIN salah"), (answer(json(400, """{"responseCode":"45","responseMessage":"PIN salah"}""")) as Result.Error).errorResponse)
        // oops is not JSON, so the status code fills the first field and Retrofit's exception
        // message, HTTP plus the status line, fills the second.
        assertEquals(ErrorResponse("500", "HTTP 500 Server Error"), (answer(json(500, "oops")) as Result.Error).errorResponse)
    }

    @Test
    fun `no body, a malformed body or a broken connection is an Exception`() {
        // A 204 reaches the mapping with a null body, which yields an Exception with this message
        // rather than an Ok of null.
        assertEquals("Response body is null", (answer(MockResponse().setResponseCode(204)) as Result.Exception).errorMessage)
        assertTrue(answer(json(200, "bukan json")) is Result.Exception)
        assertTrue(answer(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)) is Result.Exception)
    }
}
