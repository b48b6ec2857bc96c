/*
 * Drives analysis over paged content. The first part starts it, then parts are fed to
 * NextPartNeeded states, at most ten more, until a result appears. Each failure message names why
 * no result came.
 */
package com.jetbrains.bigdatatools.data.analyzing

abstract class StructuredFileAnalyzer {
  /**
   * If returns Fail - no more parts will be read
   */
  abstract fun startAnalysis(startPart: String): AnalyzerState
  /**
   * @return state of analysis
   */
  abstract fun continueAnalysis(nextPart: String): AnalyzerState

  fun analyze(contentProvider: FileContentProvider): AnalysisResult {
    if (!contentProvider.hasNextPart()) return AnalysisFail("Empty file")

    var c = 0
    var currentState: AnalyzerState = startAnalysis(contentProvider.getNextPart())
    while (currentState is NextPartNeeded && contentProvider.hasNextPart() && c < MAGIC_LIMIT) {
      currentState = currentState.providePart(contentProvider.getNextPart())
      c++
    }

    // Checked in order: a result wins even at the limit. Otherwise the limit, then a depleted
    // provider, explains the failure.
    return when {
      currentState is AnalysisResult -> currentState
      c >= MAGIC_LIMIT -> AnalysisFail("Read limit exceeded")
      !contentProvider.hasNextPart() -> AnalysisFail("Provider depleted before analysis end")
      else -> AnalysisFail("Expected result, but got: $currentState")
    }
  }

  companion object {
    private const val MAGIC_LIMIT = 10
  }
}
