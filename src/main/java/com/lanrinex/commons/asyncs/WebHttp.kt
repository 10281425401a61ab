package com.lanrinex.commons.asyncs

import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.lanrinex.commons.interfaces.OnApiResponseListener
import java.nio.charset.Charset

/**
 * Every result, success or failure, goes to this listener as a string, tagged with the api path
 * that was requested. Requests go to baseUrl, the public JSON API unless a caller points it elsewhere.
 */
class WebHttp(listener: OnApiResponseListener, var baseUrl: String = "https://jsonplaceholder.typicode.com/") {
    var onApiResponseListener: OnApiResponseListener? = null
    init {
        onApiResponseListener = listener
    }

    fun httpGet(api: String) {
        var url = baseUrl + api
        // The api path is appended to the base URL. Failures pass the exception text instead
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

    fun httpPost(api: String, request: FuelJson) {
        var url = baseUrl + api
        // The JSON object is sent as UTF-8 text with a JSON content type.
        url.httpPost().body(request.obj().toString(), Charset.forName("UTF-8"))
                .also { it.headers["Content-Type"] = "application/json" }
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
