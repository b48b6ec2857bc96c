/*
 * Three proxy modes, each with a localized title read from MessagesBundle at enum initialization.
 */
package com.jetbrains.bigdatatools.connection

import com.jetbrains.bigdatatools.util.MessagesBundle

enum class ProxyEnableType(val title: String) {
  DISABLED(MessagesBundle.message("settings.proxy.disabled")),
  GLOBAL(MessagesBundle.message("settings.proxy.idea")),
  CUSTOM(MessagesBundle.message("settings.proxy.manual"))
}
