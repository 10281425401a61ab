package com.lanrinex.commons.asyncs

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result
import com.lanrinex.commons.interfaces.OnApiResponseListener
import java.nio.charset.Charset

/**
 * Every result, success or failure, goes to this listener as a string, tagged with the api path
 * that was requested.
 */
class WebHttp(listener: OnApiResponseListener) {
    var onApiResponseListener: OnApiResponseListener? = null
    init {
        onApiResponseListener = listener
    }

    fun httpGet(api: String) {
        var url = "https://jsonplaceholder.typicode.com/" + api
        // The api path is appended to the fixed base URL. Failures pass the exception text instead
        // of a JSON body.
        url.httpGet().responseJson{ _, _, result ->
            when (result) {
                is Result.Failure -> {
                    onApiResponseListener!!.onHTTPResponse(api, result.getException().toString())
                }
                is Result.Success -> {
                    onApiResponseListener!!.onHTTPResponse(api, result.get().obj().toString())
                }
            }
        }
    }

    fun httpPost(api: String, request: Json) {
        var url = "https://jsonplaceholder.typicode.com/" + api
        // The JSON object is sent as UTF-8 text with a JSON content type.
        url.httpPost().body(request.obj().toString(), Charset.forName("UTF-8"))
                .also { it.headers.put("Content-Type", "application/json") }
                .responseJson{ _, _, result ->
                    when (result) {
                        is Result.Failure -> {
                            onApiResponseListener!!.onHTTPResponse(api, result.getException().toString())
                        }
                        is Result.Success -> {
                            onApiResponseListener!!.onHTTPResponse(api, result.get().obj().toString())
                        }
                    }
                }
    }
}
