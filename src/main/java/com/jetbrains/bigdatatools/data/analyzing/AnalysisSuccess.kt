/*
 * Marker for analysis results that fully succeeded.
 */
package com.jetbrains.bigdatatools.data.analyzing

interface AnalysisSuccess : AnalysisResult
