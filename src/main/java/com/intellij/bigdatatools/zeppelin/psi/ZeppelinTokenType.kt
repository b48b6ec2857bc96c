/*
 * Token type bound to ZeppelinLanguage; toString prefixes the debug name, e.g.
 * "ZeppelinTokenType.TEXT".
 */
package com.intellij.bigdatatools.zeppelin.psi

import com.intellij.bigdatatools.zeppelin.language.ZeppelinLanguage
import com.intellij.psi.tree.IElementType

class ZeppelinTokenType(debugName: String) : IElementType(debugName, ZeppelinLanguage) {
  override fun toString(): String = "ZeppelinTokenType." + super.toString()
}
