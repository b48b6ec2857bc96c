/*
 * Result base exposing the detected CSV fields, shared by CSV outcomes.
 */
package com.jetbrains.bigdatatools.data.analyzing

abstract class CsvSuccessBase: AnalysisResult {
  abstract val result: List<CsvField>
}
