/*
 * Shows a mouse-over hint for one variable: on evaluation it looks for the root debug node's child
 * named varName and shows that child's name, type name and value as plain text in a label.
 */
package com.intellij.bigdatatools.zeppelin.ztools.variableview

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.xdebugger.impl.evaluate.quick.common.AbstractValueHint
import com.intellij.xdebugger.impl.evaluate.quick.common.ValueHintType
import java.awt.Point
import javax.swing.JLabel

/** Hover hint with the type and value of the note's variable under the caret. */
class ZeppelinTypeHint(private val root: ZeppelinDebugNode, private val varName: String, project: Project, editor: Editor,
                       point: Point, range: TextRange) : AbstractValueHint(project, editor, point, ValueHintType.MOUSE_OVER_HINT, range) {
  override fun evaluateAndShowHint() {
    // No hint is shown if the root has no children or none of them is named varName.
    val node = root.getChildren()?.firstOrNull { it.name == varName } ?: return
    showHint(JLabel("${node.name}: ${node.typeName} = ${node.value}"))
  }
}
