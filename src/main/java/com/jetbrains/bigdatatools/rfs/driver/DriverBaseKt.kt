/*
 * Extension helpers over Driver that check the connection under a chosen refresh strategy and
 * match paths against the home URI and alternative roots.
 */
package com.jetbrains.bigdatatools.rfs.driver

import com.jetbrains.bigdatatools.rfs.driver.local.LocalDriver

fun Driver.isLocal(): Boolean = this is LocalDriver


fun Driver.checkConnection(refreshStrategy: DriverRefreshStrategy,
                           ignoreExceptions: Boolean = true,
                           onIntermediateStates: (DriverConnectionStatus) -> Unit = { _ -> }): DriverConnectionStatus {
  // Under REFRESH_IF_DISCONNECTED, only a FAILED check leads to a refresh, while FORCE_REFRESH
  // always refreshes. onIntermediateStates only ever receives CONNECTING, just before a refresh.
  val available = when (refreshStrategy) {
    DriverRefreshStrategy.NO_REFRESH -> this.isAvailable(ignoreExceptions)
    DriverRefreshStrategy.REFRESH_IF_DISCONNECTED -> {
      val connectionStatus = isAvailable(ignoreExceptions)
      if (connectionStatus == DriverConnectionStatus.FAILED) {
        onIntermediateStates.invoke(DriverConnectionStatus.CONNECTING)
        refreshConnection(ignoreExceptions)
      }
      else
        connectionStatus
    }
    DriverRefreshStrategy.FORCE_REFRESH -> {
      onIntermediateStates.invoke(DriverConnectionStatus.CONNECTING)
      refreshConnection(ignoreExceptions)
    }
  }
  return available
}

/*Корень, который является префиксом данного пути*/
fun Driver.matchingPrefix(path: String): String? =
  homeUri?.let { home ->
    when {
      // Home is tried before alternative roots. A path equal to home without its trailing slash,
      // such as "/data" for home "/data/", returns the path itself.
      path.startsWith(home) -> home
      (path + '/') == home -> path
      else -> alternativeRoots.find { path.startsWith(it) }
    }
  }

/*Корень, который начинается с данного пути*/
fun Driver.prefixOfRoot(path: String): String? =
  homeUri.let { home ->
    return@let if (home.startsWith(path))
      // Home is preferred, and otherwise the first alternative root starting with path is
      // returned.
      home
    else
      alternativeRoots.find { it.startsWith(path) }
  }
