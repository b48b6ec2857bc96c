/*
 * Shows cell values with camel-case names split into spaced words and the first letter
 * upper-cased.
 */
package com.jetbrains.bigdatatools.table.renderers

import com.intellij.psi.codeStyle.NameUtil

class SplitStringRenderer : MaterialTableCellRenderer() {

  override fun setValue(value: Any?) {
    text = camelCaseToReadable(value)
  }

  companion object {
    fun camelCaseToReadable(value: Any?): String {
      val stringValue = if (value == null) "" else NameUtil.nameToWordsLowerCase(value.toString()).joinToString(" ")
      // For example, "bytesIn" becomes "bytes in" and then "Bytes in"; null gives an empty string.
      return if (stringValue.isEmpty() || stringValue[0].isUpperCase())
        stringValue
      else
        stringValue.substring(0, 1).toUpperCase() + stringValue.substring(1)
    }

  }
}
