/*
 * Parses a notebook output's JSON into an InlayInterpreterResult, converting "code" and each "msg"
 * entry's "type" and "data".
 */
package com.intellij.bigdatatools.visualization.inlays

import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookOutput

val NotebookOutput.output
  get(): InlayInterpreterResult {
    val code = json.asJsonObject.get("code").asString
    val msgs = json.asJsonObject.get("msg").asJsonArray.map {
      // valueOf throws if the string does not exactly match a constant name.
      val type = InlayInterpreterResultType.valueOf(it.asJsonObject.get("type").asString)
      InlayInterpreterResultMessage(type, it.asJsonObject.get("data").asString)
    }
    return InlayInterpreterResult(InlayOutputCode.valueOf(code), msgs)
  }
