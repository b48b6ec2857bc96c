/*
 * Marker for analyzer states that count as a finished analysis result.
 */
package com.jetbrains.bigdatatools.data.analyzing

interface AnalysisResult : AnalyzerState
