/*
 * Runtime marker that DataRenderingUtil.getRenderer turns into a DurationRenderer.
 */
package com.jetbrains.bigdatatools.table.renderers

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class DurationRendering
