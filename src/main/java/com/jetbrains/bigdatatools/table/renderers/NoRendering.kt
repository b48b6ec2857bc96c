/*
 * A runtime-retained marker annotation with no members, so its presence can be checked by
 * reflection.
 */
package com.jetbrains.bigdatatools.table.renderers

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class NoRendering
