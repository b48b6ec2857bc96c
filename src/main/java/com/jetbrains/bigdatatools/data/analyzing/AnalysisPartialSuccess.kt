/*
 * Marker for analysis results that succeeded only in part.
 */
package com.jetbrains.bigdatatools.data.analyzing

interface AnalysisPartialSuccess : AnalysisResult
