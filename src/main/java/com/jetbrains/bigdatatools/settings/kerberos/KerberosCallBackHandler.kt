/*
 * Supplies the stored Kerberos user name and password to JAAS login modules through name and
 * password callbacks. Any other callback kind fails the login with UnsupportedCallbackException.
 */
package com.jetbrains.bigdatatools.settings.kerberos

import javax.security.auth.callback.Callback
import javax.security.auth.callback.CallbackHandler
import javax.security.auth.callback.NameCallback
import javax.security.auth.callback.PasswordCallback
import javax.security.auth.callback.UnsupportedCallbackException

class KerberosCallBackHandler : CallbackHandler {

    override fun handle(callbacks: Array<Callback>) {
        for (callback in callbacks) {
            // Settings are reread for each callback, and with no stored credentials both fields
            // are set to null.
            val credentials = KerberosSettings.getInstance().credentials
            when (callback) {
                is NameCallback -> callback.name = credentials?.userName
                is PasswordCallback -> {
                    callback.password = credentials?.password?.chars
                }
                else -> throw UnsupportedCallbackException(callback, "Unknown Callback")
            }
        }
    }
}
