/*
 * Builds single-entry header maps carrying Basic credentials, for either an origin server or a
 * proxy, through one shared encoder.
 */
package com.jetbrains.bigdatatools.util

import com.intellij.credentialStore.Credentials
import java.util.Base64

object ConnectionUtil {
  fun createBasicProxyAuth(user: Credentials): Map<String, String> {
    return createBasicAuthHeader("Proxy-Authorization", user)
  }

  fun createBasicAuth(user: Credentials): Map<String, String> {
    return createBasicAuthHeader("Authorization", user)
  }

  private fun createBasicAuthHeader(type: String, user: Credentials): Map<String, String> {
    // Joins user name and password with a colon and Base64-encodes the UTF-8 bytes, e.g. a:b
    // becomes YTpi.
    val encoded = Base64.getEncoder().encodeToString("${user.userName}:${user.password}".toByteArray(Charsets.UTF_8))
    return mapOf(type to "Basic $encoded")
  }
}
