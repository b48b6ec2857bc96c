/*
 * Holds label text and pushes each assignment to the attached JBLabel, which shows a placeholder
 * for null.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.intellij.ui.components.JBLabel

class JBLabelWrapper {
  companion object {
    const val undefinedPath = "<not initialized>"
  }

  var myJBLabel: JBLabel? = null

  var text: String? = null
    set(text) { field = text; myJBLabel?.let { it.text = text ?: undefinedPath } }
}
