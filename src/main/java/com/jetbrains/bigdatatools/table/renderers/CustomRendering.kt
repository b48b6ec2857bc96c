/*
 * Names a renderer class that DataRenderingUtil builds through its no-argument primary
 * constructor.
 */
package com.jetbrains.bigdatatools.table.renderers

import javax.swing.table.TableCellRenderer
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.reflect.KClass

@Retention(AnnotationRetention.RUNTIME)
annotation class CustomRendering(val clazz: KClass<out TableCellRenderer>)
