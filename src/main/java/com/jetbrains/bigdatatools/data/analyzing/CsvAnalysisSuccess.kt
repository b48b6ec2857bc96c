/*
 * Successful CSV analysis holding the detected fields, the delimiter and whether a header exists.
 */
package com.jetbrains.bigdatatools.data.analyzing

class CsvAnalysisSuccess(override val result: List<CsvField>, val delimiter: Char, val hasHeader: Boolean) : CsvSuccessBase(),
  AnalysisSuccess
