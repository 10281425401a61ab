/*
 * Sends WebHttp calls to a local JsonApiServer and checks what reaches OnApiResponseListener: the
 * api path exactly as given, plus either the response body or the failure text. answer() turns
 * these asynchronous callbacks into return values.
 */
package com.lanrinex.commons

import android.os.Looper
import com.github.kittinunf.fuel.json.FuelJson
import com.lanrinex.commons.asyncs.WebHttp
import com.lanrinex.commons.interfaces.OnApiResponseListener
import jsonapi.JsonApiServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebHttpTest {
    private val server = JsonApiServer(0).apply { start() }
    private val answers = mutableListOf<Pair<String, String>>()
    private val webHttp = WebHttp(object : OnApiResponseListener {
        override fun onHTTPResponse(api: String, result: String) {
            answers.add(api to result)
        }
    }, "http://127.0.0.1:${server.port}/")

    @After
    fun stop() = server.stop()

    /**
     * Polls every 10 ms for up to 10 s, idling the main looper where the callbacks land; on
     * timeout it returns the previous answer, or throws if there is none.
     */
    private fun answer(call: () -> Unit): Pair<String, String> {
        val count = answers.size
        call()
        val end = System.currentTimeMillis() + 10000
        while (answers.size == count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answers.last()
    }

    @Test
    fun postStoresTheObjectAndGetGivesItBack() {
        val (postApi, posted) = answer { webHttp.httpPost("posts", FuelJson("{\"title\":\"a\"}")) }
        assertEquals("posts", postApi)
        assertEquals("a", JSONObject(posted).getString("title"))
        val first = JSONObject(posted).getInt("id")
        val second = JSONObject(answer { webHttp.httpPost("posts", FuelJson("{\"title\":\"b\"}")) }.second).getInt("id")

        // A get of posts/<id> gives back the very text the post returned, and the api value keeps
        // the path with its id.
        assertEquals("posts/$first" to posted, answer { webHttp.httpGet("posts/$first") })
        assertEquals("b", JSONObject(answer { webHttp.httpGet("posts/$second") }.second).getString("title"))
    }

    @Test
    fun missingObjectGivesTheFailureText() {
        val (api, result) = answer { webHttp.httpGet("posts/999") }
        assertEquals("posts/999", api)
        // The result text doubles as the assertion message, so a failure shows what came back.
        assertTrue(result, result.contains("404"))
    }
}
