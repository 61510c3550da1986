/*
 * Plain holder for token type, access and refresh tokens and an expiry value, all nullable.
 */
package com.melrevex.realtime.detector.data.remote.model

class RemoteTokenModel {
    var token_type: String? = null
    var access_token: String? = null
    var refresh_token: String? = null
    var expires_in: Long? = null
}
