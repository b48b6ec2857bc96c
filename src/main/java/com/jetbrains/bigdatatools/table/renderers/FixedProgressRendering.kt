/*
 * Runtime marker whose limit becomes the FixedProgressRenderer maximum for every row.
 */
package com.jetbrains.bigdatatools.table.renderers

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class FixedProgressRendering(val limit: Int)
