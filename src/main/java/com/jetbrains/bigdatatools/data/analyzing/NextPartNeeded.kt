/*
 * Analyzer state asking for another content part. Supplying one yields the next state.
 */
package com.jetbrains.bigdatatools.data.analyzing

interface NextPartNeeded : AnalyzerState {
  fun providePart(part: String): AnalyzerState
}
