package com.jetbrains.bigdatatools.table

import com.intellij.ui.components.JBScrollPane
import javax.swing.JTable

/**
 * A scroll pane showing one table.
 */
class MaterialJBScrollPane(val table: JTable) : JBScrollPane(table)
