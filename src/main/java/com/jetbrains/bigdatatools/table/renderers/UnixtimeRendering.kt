package com.jetbrains.bigdatatools.table.renderers

/**
 * Selects UnixtimeRenderer. The annotated value must be seconds since the epoch.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class UnixtimeRendering
