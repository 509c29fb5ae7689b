/*
 * Exception that records the URL, HTTP status code and response body of a failed call; one
 * constructor wraps a lower-level exception and the other reports an HTTP error status.
 */
package com.cyvofen.easyhttp.exception

class HttpException : Exception {
    override val message: String
    val url: String
    val httpCode: Int
    val responseBody: String?

    constructor(url: String, e: Exception) : super("url: $url, ${e.message}") {
        this.message = "url: $url, ${e.message}"
        this.url = url
        // A wrapped failure has no HTTP status, so 0 marks that case and the body stays null.
        this.httpCode = 0
        this.responseBody = null
    }
    constructor(url: String, httpCode: Int, responseBody: String) : super("url: $url, http code: $httpCode, responseBody: $responseBody") {
        this.message = "url: $url, http code: $httpCode, responseBody: $responseBody"
        this.url = url
        this.httpCode = httpCode
        this.responseBody = responseBody
    }

}
