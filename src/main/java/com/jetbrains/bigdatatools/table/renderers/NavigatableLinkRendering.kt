/*
 * A runtime-retained annotation that names a DataBasedNavigatable class, so the class can be read
 * by reflection.
 */
package com.jetbrains.bigdatatools.table.renderers

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.reflect.KClass

@Retention(AnnotationRetention.RUNTIME)
annotation class NavigatableLinkRendering(val clazz: KClass<out DataBasedNavigatable>)
