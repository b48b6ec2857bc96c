/*
 * Runtime marker that DataRenderingUtil.getRenderer turns into a DataSizeRenderer.
 */
package com.jetbrains.bigdatatools.table.renderers

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class DataSizeRendering
