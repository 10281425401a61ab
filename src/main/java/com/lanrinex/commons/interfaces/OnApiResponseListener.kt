/*
 * Callback that receives an HTTP result string together with its api value.
 */
package com.lanrinex.commons.interfaces

interface OnApiResponseListener {
    fun onHTTPResponse(api: String, result: String)
}
