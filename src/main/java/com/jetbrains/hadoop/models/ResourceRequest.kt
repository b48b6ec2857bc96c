/*
 * Groups one resource request's capability, container count, priority, placement name and locality
 * flag into one immutable value.
 */
package com.jetbrains.hadoop.models

data class ResourceRequest(val capability: Capability,
                           val nodeLabelExpression: String,
                           val numContainers: Int,
                           val priority: Priority,
                           val relaxLocality: Boolean,
                           val resourceName: String)
