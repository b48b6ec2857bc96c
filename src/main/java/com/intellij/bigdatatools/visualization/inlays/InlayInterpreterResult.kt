/*
 * Pairs an output status code with its ordered list of typed messages.
 */
package com.intellij.bigdatatools.visualization.inlays

data class InlayInterpreterResult(val code: InlayOutputCode, val msgs: List<InlayInterpreterResultMessage>)
