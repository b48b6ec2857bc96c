/*
 * A runtime-retained annotation that carries a property name readable by reflection.
 */
package com.jetbrains.bigdatatools.table.renderers

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class ProgressRendering(val maxPropertyName: String)
