/*
 * Common base type for every state an analysis step returns.
 */
package com.jetbrains.bigdatatools.data.analyzing

interface AnalyzerState
