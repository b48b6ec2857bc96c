package com.intellij.bigdatatools.zeppelin.ztools.variableview

import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import javax.swing.JPanel

/**
 * A note's page of variables in the Zeppelin tool window.
 */
class VariableView(val project: Project) : JPanel(BorderLayout())
