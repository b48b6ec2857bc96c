/*
 * A failed analysis result carrying a human-readable error message.
 */
package com.jetbrains.bigdatatools.data.analyzing

open class AnalysisFail(val errorMessage: String) : AnalysisResult
