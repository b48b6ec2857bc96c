package com.jetbrains.bigdatatools.table.renderers

/**
 * Selects StatusRenderer: the values naming a failure, a success and a warning show their icons.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class StatusRendering(val failName: String, val successName: String, val warningName: String)
