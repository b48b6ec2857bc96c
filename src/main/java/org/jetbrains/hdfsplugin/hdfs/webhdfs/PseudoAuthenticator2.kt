/*
 * Gets an authentication token by sending a single OPTIONS request to the given URL and letting
 * AuthenticatedURL.extractToken read the server's reply into the token. The connection is closed
 * in a finally block, so it is released even when the request fails.
 */
package org.jetbrains.hdfsplugin.hdfs.webhdfs

import java.net.HttpURLConnection
import java.net.URL

import org.apache.hadoop.security.authentication.client.AuthenticatedURL
import org.apache.hadoop.security.authentication.client.Authenticator
import org.apache.hadoop.security.authentication.client.ConnectionConfigurator

public class PseudoAuthenticator2 : Authenticator {
    /**
     * Set by the one-argument constructor and left null by the no-argument one. authenticate never
     * reads it.
     */
    var username: String? = null

    protected fun getUserName(): String? = username

    override public fun setConnectionConfigurator(configurator: ConnectionConfigurator?) {
    }

    override public fun authenticate(url: URL, token: AuthenticatedURL.Token) {
        val strUrl = url.toString()
        val url = URL(strUrl)
        val conn = url.openConnection() as HttpURLConnection
        try {
            conn.setRequestMethod("OPTIONS")
            conn.connect()
            AuthenticatedURL.extractToken(conn, token)
        } finally {
            conn.disconnect()
        }
    }

    constructor(username: String?) {
        this.username = username
    }

    constructor() {
    }

    companion object {
        public val USER_NAME: String = "user.name"
        private val USER_NAME_EQ = USER_NAME + "="
    }

}
