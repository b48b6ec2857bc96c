/*
 * Builds one WebHDFSConnection from a host:port string, a user name, a password and an
 * authentication type name, and keeps it. The settings start at the companion defaults or come
 * from the four-argument constructor, and the setters can change them. getConnection prefixes the
 * URL with the protocol and creates the connection on its first call. It picks the Kerberos
 * implementation when the type matches KERBEROS and the pseudo one for any other value. Later
 * calls return the same stored object.
 */
package org.jetbrains.hdfsplugin.hdfs.webhdfs

import org.slf4j.Logger
import org.slf4j.LoggerFactory

public class WebHDFSConnectionFactory() {
    protected val logger: Logger = LoggerFactory.getLogger(javaClass)

    private var url: String = DEFAULT_URL
    private var username: String = DEFAULT_USERNAME
    private var password: String = DEFAULT_PASSWORD
    /**
     * Holds the enum constant's name, the string KERBEROS, so it can be compared with free-text
     * types passed to the constructor or setter.
     */
    private var authenticationType: String = AuthenticationType.KERBEROS.name
    /**
     * Set on the first getConnection and reused afterwards, so setter calls made after that point
     * do not change the returned connection.
     */
    private var webHDFSConnection: WebHDFSConnection? = null

    public enum class AuthenticationType {
        KERBEROS, PSEUDO
    }

    public constructor(url: String, username: String, password: String, authType: String) : this() {
        this.url = url
        this.username = username
        this.password = password
        this.authenticationType = authType
    }

    public fun getUrl(): String {
        return url
    }

    public fun setUrl(url: String) {
        this.url = url
    }

    public fun getUsername(): String {
        return username
    }

    public fun setUsername(username: String) {
        this.username = username
    }

    public fun getPassword(): String {
        return password
    }

    public fun setPassword(password: String) {
        this.password = password
    }

    public fun getAuthenticationType(): String {
        return authenticationType
    }

    public fun setAuthenticationType(authenticationType: String) {
        this.authenticationType = authenticationType
    }

    public fun getConnection(): WebHDFSConnection {
        assertNotNull(url, "Property <url> must not be null");
        assertNotNull(username, "Property <username> must not be null");
        assertNotNull(authenticationType, "Property <authenticationType> must not be null")

        val httpfsUrl = DEFAULT_PROTOCOL + url

        if(webHDFSConnection == null) {
            // The comparison ignores case, so kerberos or Kerberos also selects Kerberos, and
            // anything else, PSEUDO or a misspelling alike, falls through to the pseudo
            // connection.
            if (authenticationType.equals(AuthenticationType.KERBEROS.name, true)) {
                webHDFSConnection = KerberosWebHDFSConnection(httpfsUrl, username, password);
            } else {
                webHDFSConnection = PseudoWebHDFSConnection(httpfsUrl, username, password);
            }
        }

        return webHDFSConnection!!
    }

    companion object {
        val DEFAULT_URL: String = "localhost:14000"

        val DEFAULT_USERNAME: String = "hdfsuser"

        val DEFAULT_PASSWORD: String = "<password>"


        val DEFAULT_PROTOCOL: String = "http://"
    }

}
