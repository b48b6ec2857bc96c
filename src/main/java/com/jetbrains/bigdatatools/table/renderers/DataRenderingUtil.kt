/*
 * Turns renderer annotations into two things: a decision whether to render at all, and a concrete
 * TableCellRenderer.
 */
package com.jetbrains.bigdatatools.table.renderers

import com.jetbrains.bigdatatools.table.DecoratableDataTableModel
import javax.swing.table.TableCellRenderer
import kotlin.reflect.full.primaryConstructor

object DataRenderingUtil {
  /**
   * Null annotations mean render; otherwise any NoRendering annotation turns rendering off.
   */
  fun shouldRenderFrom(annotations: Array<out Annotation>?): Boolean = when {
    annotations != null -> annotations.none { it is NoRendering }
    else -> true
  }

  fun getRenderer(annotations: Array<out Annotation>, model: DecoratableDataTableModel): TableCellRenderer? {
    // Annotations are checked in array order and the first known one wins; unknown ones are
    // skipped, and if none is known the result is null.
    for (annotation in annotations) {
      // Only ProgressRenderer receives the model; a CustomRendering class without a primary
      // constructor makes the !! throw.
      when (annotation) {
        is ProgressRendering -> return ProgressRenderer(annotation.maxPropertyName, model)
        is FixedProgressRendering -> return FixedProgressRenderer(annotation.limit)
        is StatusRendering -> return StatusRenderer(annotation.failName, annotation.successName, annotation.warningName)
        is DateRendering -> return DateRenderer()
        is DataSizeRendering -> return DataSizeRenderer()
        is DoubleRendering -> return DoubleRenderer()
        is DurationRendering -> return DurationRenderer()
        is UnixtimeRendering -> return UnixtimeRenderer()
        is CustomRendering -> return annotation.clazz.primaryConstructor!!.call()
        is NavigatableLinkRendering -> return NavigatableRenderer(annotation.clazz)
      }
    }
    return null
  }
}
