/*
 * Authenticates a WebHDFS URL with SPNEGO, using a Kerberos login built from a supplied username
 * and password, and stores the result in an AuthenticatedURL.Token. authenticate first probes the
 * URL with an OPTIONS request. A 401 reply with a Negotiate challenge starts doSpnegoSequence; any
 * other reply hands the work to a PseudoAuthenticator. The SPNEGO path logs in through JAAS with
 * an in-memory Krb5LoginModule configuration and a callback handler that answers the name and
 * password prompts. Then, running as the logged-in subject, it passes GSS-API tokens back and
 * forth through sendToken and readToken. The connection, URL and Base64 codec are instance state
 * set by authenticate and shared by those helpers, so the helpers depend on authenticate having
 * run first.
 */
package org.jetbrains.hdfsplugin.hdfs.webhdfs

import java.net.HttpURLConnection
import java.net.URL
import java.security.PrivilegedActionException
import java.security.PrivilegedExceptionAction
import javax.security.auth.Subject
import javax.security.auth.callback.Callback
import javax.security.auth.callback.CallbackHandler
import javax.security.auth.callback.NameCallback
import javax.security.auth.callback.PasswordCallback
import javax.security.auth.callback.UnsupportedCallbackException
import javax.security.auth.login.AppConfigurationEntry
import javax.security.auth.login.Configuration
import javax.security.auth.login.LoginContext
import javax.security.auth.login.LoginException

import org.apache.commons.codec.binary.Base64
import org.apache.hadoop.security.authentication.client.AuthenticatedURL
import org.apache.hadoop.security.authentication.client.AuthenticationException
import org.apache.hadoop.security.authentication.client.Authenticator
import org.apache.hadoop.security.authentication.client.ConnectionConfigurator
import org.apache.hadoop.security.authentication.client.PseudoAuthenticator
import org.apache.hadoop.security.authentication.util.KerberosUtil
import org.ietf.jgss.GSSContext
import org.ietf.jgss.GSSManager
import org.slf4j.Logger
import org.slf4j.LoggerFactory

public class KerberosAuthenticator2(private val username: String, private val password: String) : Authenticator {
    /**
     * Holds the connection in use. sendToken replaces it for every outgoing token, so after the
     * exchange it holds the server's last response, which extractToken reads.
     */
    private var conn: HttpURLConnection? = null
    private var url: URL? = null
    private var base64: Base64? = null

    /**
     * Passed to LoginConfig; when true, the Krb5LoginModule gets the "debug" option. It starts as
     * true until setDebug changes it.
     */
    private var debug = true

    override public fun setConnectionConfigurator(configurator: ConnectionConfigurator?) {
    }

    protected fun getFallBackAuthenticator(): Authenticator {
        return PseudoAuthenticator()
    }

    private fun isNegotiate(): Boolean {
        var negotiate = false
        // Only a 401 response can count as a challenge here. Any other status, including 200,
        // returns false and sends authenticate to the fallback.
        if (conn !!.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            val authHeader = conn !!.getHeaderField(WWW_AUTHENTICATE)
            negotiate = authHeader != null && authHeader.trim().startsWith(NEGOTIATE)
        }
        return negotiate
    }

    override public fun authenticate(url : URL, token: AuthenticatedURL.Token) {
        // An already set token means no handshake is needed, so the call returns without sending
        // any request.
        if (!token.isSet()) {
            this.url = url
            // Base64 with line length 0 never inserts line breaks, so an encoded token fits in a
            // single header value.
            base64 = Base64(0)
            conn = url.openConnection() as HttpURLConnection
            conn !!.setRequestMethod(AUTH_HTTP_METHOD)
            conn !!.connect()

            try {
                if (isNegotiate()) {
                    doSpnegoSequence(token)
                }
                else {
                    getFallBackAuthenticator().authenticate(url, token)
                }
            } finally {
                conn?.disconnect()
            }
        }
    }

    private fun doSpnegoSequence(token: AuthenticatedURL.Token) {
        try {
            // The empty application name works because LoginConfig returns the same entry for any
            // name. JAAS then asks KerberosClientCallbackHandler for the principal and password.
            val loginContext = LoginContext("", null, KerberosClientCallbackHandler(username, password), LoginConfig(debug))
            loginContext.login()
            if (LOG.isDebugEnabled()) {
                LOG.debug("Kerberos authenticated user: " + loginContext.getSubject())
            }
            val subject = loginContext.getSubject()

            // Runs the GSS work as the logged-in subject so that GSSManager can find the Kerberos
            // credentials the login placed in it.
            Subject.doAs(subject, object : PrivilegedExceptionAction<Void?> {
                override fun run(): Void? {
                    var gssContext: GSSContext? = null
                    try {
                        var gssManager = GSSManager.getInstance()
                        // The service principal is "HTTP/" plus the URL host with no realm; for
                        // example, host nn1 gives HTTP/nn1.
                        val servicePrincipal = "HTTP/" + this@KerberosAuthenticator2.url!!.getHost()
                        var oid = KerberosUtil.getOidInstance("NT_GSS_KRB5_PRINCIPAL")
                        val serviceName = gssManager.createName(servicePrincipal, oid)

                        oid = KerberosUtil.getOidInstance("GSS_KRB5_MECH_OID")
                        gssContext = gssManager.createContext(serviceName, oid, null, GSSContext.DEFAULT_LIFETIME)
                        // Asks for credential delegation and for the server to prove its identity.
                        // Both are requests, and the context decides whether to grant them.
                        gssContext!!.requestCredDeleg(true)
                        gssContext!!.requestMutualAuth(true)

                        // Exchange tokens with the server until the security context is established
                        var inToken = ByteArray(0)
                        var outToken: ByteArray?
                        var established = false
                        // Each round passes the server's last token to initSecContext, starting
                        // with an empty array. Any output token is sent on a new request. If the
                        // context is still not established, the reply's Negotiate header becomes
                        // the next input. Once it is established, the loop ends without reading
                        // again.
                        while (!established) {
                            outToken = gssContext!!.initSecContext(inToken, 0, inToken.size)
                            if (outToken != null) {
                                sendToken(outToken)

                            }
                            if (!gssContext!!.isEstablished()) {
                                inToken = readToken()
                            }
                            else {
                                established = true
                            }
                        }
                    } finally {
                        // Sits in finally so the context is released even when initSecContext,
                        // sendToken or readToken throws.
                        if (gssContext != null) {
                            gssContext !!.dispose()
                            gssContext = null
                        }
                    }
                    return null
                }
            })
        } catch (ex: PrivilegedActionException) {
            // Unwraps the exception thrown inside run, so the caller sees the real cause wrapped
            // in an AuthenticationException.
            throw AuthenticationException(ex.getException())
        } catch (ex: LoginException) {
            throw AuthenticationException(ex)
        }

        // Runs after doAs, when conn holds the reply to the last token sent; the token is filled
        // from that response.
        AuthenticatedURL.extractToken(conn !!, token)
    }

    private fun sendToken(outToken: ByteArray) {
        val token = base64 !!.encodeToString(outToken)
        // Each token goes out on a fresh request, so the previous connection is closed and a new
        // one is opened to the same URL.
        conn?.disconnect()
        conn = url !!.openConnection() as HttpURLConnection
        conn !!.setRequestMethod(AUTH_HTTP_METHOD)
        // The header value is "Negotiate", a space and the Base64 text. For example, the bytes
        // 0x01 0x02 give "Negotiate AQI=".
        conn !!.setRequestProperty(AUTHORIZATION, NEGOTIATE + " " + token)
        conn !!.connect()
    }

    private fun readToken(): ByteArray {
        val status = conn!!.getResponseCode()
        // A 200 or a 401 may carry the server's next token. Any other status ends the sequence
        // with an exception.
        if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_UNAUTHORIZED) {
            val authHeader = conn !!.getHeaderField(WWW_AUTHENTICATE)
            if (authHeader != null && authHeader!!.trim().startsWith(NEGOTIATE)) {
                // Removes the "Negotiate " prefix (10 characters) from the trimmed header. For
                // example, "Negotiate AQI=" becomes "AQI=", which decodes to 0x01 0x02.
                val negotiation = authHeader!!.trim().substring((NEGOTIATE + " ").length).trim()
                return base64 !!.decode(negotiation)
            }
            else {
                throw AuthenticationException("Invalid SPNEGO sequence, '" + WWW_AUTHENTICATE + "' header incorrect: " + authHeader)
            }
        }
        else {
            throw AuthenticationException("Invalid SPNEGO sequence, status code: " + status)
        }
    }

    public fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    /**
     * Feeds the constructor's credentials to the JAAS login. Any callback other than a name or
     * password callback makes the login fail with UnsupportedCallbackException.
     */
    private class KerberosClientCallbackHandler(private val username: String, private val password: String) : CallbackHandler {

        override public fun handle(callbacks: Array<Callback>) {
            for (callback in callbacks) {
                if (callback is NameCallback) {
                    callback.setName(username)
                }
                else {
                    if (callback is PasswordCallback) {
                        callback.setPassword(password.toCharArray())
                    } else {
                        throw UnsupportedCallbackException(callback, "We got a " + callback.javaClass.getCanonicalName() + ", but only NameCallback and PasswordCallback is supported")
                    }
                }
            }
        }
    }

    /**
     * An in-memory JAAS configuration that returns one REQUIRED Krb5LoginModule entry whatever
     * name is asked for. storeKey makes the module keep the principal's key in the subject's
     * private credentials.
     */
    private class LoginConfig(private val debug: Boolean) : Configuration() {

        override public fun getAppConfigurationEntry(name: String): Array<AppConfigurationEntry> {
            val options = HashMap<String, String>()
            options.put("storeKey", "true")
            if (debug) options.put("debug", "true")
            return arrayOf(
                    AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule", AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options)
            )
        }
    }

    companion object {

        /**
     * HTTP header used by the SPNEGO server endpoint during an authentication sequence.
     */
        public val WWW_AUTHENTICATE: String = "WWW-Authenticate"

        /**
     * HTTP header used by the SPNEGO client endpoint during an authentication sequence.
     */
        public val AUTHORIZATION: String = "Authorization"

        /**
     * HTTP header prefix used by the SPNEGO client/server endpoints during an authentication sequence.
     */
        public val NEGOTIATE: String = "Negotiate"

        /**
         * Used both for the first probe and for every request that carries a token.
         */
        private val AUTH_HTTP_METHOD: String = "OPTIONS"

        private val LOG: Logger = LoggerFactory.getLogger(KerberosAuthenticator2::class.java)
    }

    /**
     * A JAAS configuration that logs in from the operating system user and an existing Kerberos
     * ticket cache without prompting. It returns the same two entries for every application name.
     */
    private class KerberosConfiguration : Configuration() {

        override public fun getAppConfigurationEntry(appName: String): Array<AppConfigurationEntry> {
            return USER_KERBEROS_CONF
        }

        companion object {

            private var OS_LOGIN_MODULE_NAME: String? = null
            /**
             * Chooses the NT login module when os.name starts with "Windows", and the Unix one
             * otherwise.
             */
            private val windows = System.getProperty("os.name").startsWith("Windows")
            private val OS_SPECIFIC_LOGIN: AppConfigurationEntry
            private val USER_KERBEROS_OPTIONS = HashMap<String, String>()
            private val USER_KERBEROS_LOGIN: AppConfigurationEntry
            private val USER_KERBEROS_CONF: Array<AppConfigurationEntry>

            init {
                if (windows) {
                    OS_LOGIN_MODULE_NAME = "com.sun.security.auth.module.NTLoginModule"
                }
                else {
                    OS_LOGIN_MODULE_NAME = "com.sun.security.auth.module.UnixLoginModule"
                }
                // The OS login is REQUIRED and the Kerberos login below is OPTIONAL, so a failed
                // ticket-cache login alone does not fail the whole login.
                OS_SPECIFIC_LOGIN = AppConfigurationEntry(OS_LOGIN_MODULE_NAME, AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, HashMap<String, String>())
                USER_KERBEROS_OPTIONS.put("doNotPrompt", "true")
                USER_KERBEROS_OPTIONS.put("useTicketCache", "true")
                USER_KERBEROS_OPTIONS.put("renewTGT", "true")
                // When the KRB5CCNAME environment variable is set, it picks the ticket cache.
                // Otherwise the option is left out and the module uses its default cache.
                val ticketCache = System.getenv("KRB5CCNAME")
                if (ticketCache != null) {
                    USER_KERBEROS_OPTIONS.put("ticketCache", ticketCache)
                }
                USER_KERBEROS_LOGIN = AppConfigurationEntry(KerberosUtil.getKrb5LoginModuleName(), AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL, USER_KERBEROS_OPTIONS)
                USER_KERBEROS_CONF = arrayOf(OS_SPECIFIC_LOGIN, USER_KERBEROS_LOGIN)
            }
        }
    }
}
