/*
 * Single creation point for endpoint maps; it always returns an ApiV1EndpointMap for the given
 * URL.
 */
package com.jetbrains.spark.monitoring.connection

object EndpointMapFactory {
  fun createEndpointMap(url: String): EndPointMap = ApiV1EndpointMap(url)
}
