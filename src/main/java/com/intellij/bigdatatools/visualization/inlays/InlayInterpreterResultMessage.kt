/*
 * A single output message: its content kind, defaulting to NULL, plus raw string data.
 */
package com.intellij.bigdatatools.visualization.inlays

data class InlayInterpreterResultMessage(val type: InlayInterpreterResultType = InlayInterpreterResultType.NULL, val data: String)
