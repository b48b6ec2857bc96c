/*
 * Selects how RestClient routes through a proxy: HTTP via request config, SOCKS via context.
 */
package com.jetbrains.bigdatatools.connection

enum class ProxyType {
  HTTP, SOCKS
}
