/*
 * Builds an editable two-column table of Spark paths, showing each entry's type and local path,
 * inside a toolbar panel with an add action. The form copies the given paths into modelPaths, and
 * the ListTableModel edits those copies in place, so callers read modelPaths to get the result.
 * Each column supplies its own value accessor, setter, comparator and cell editor. The path
 * column's editor depends on the row's type: a file chooser for FILE entries and an artifact
 * picker for ARTIFACT entries.
 */
package com.jetbrains.spark.submit.run.local.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.ui.AnActionButtonRunnable
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.table.TableView
import com.intellij.util.ui.ColumnInfo
import com.intellij.util.ui.ComboBoxCellEditor
import com.intellij.util.ui.ListTableModel
import com.intellij.util.ui.LocalPathCellEditor
import com.intellij.util.ui.UIUtil
import com.jetbrains.plugins.webDeployment.WDBundle
import com.jetbrains.spark.submit.model.SparkPath
import com.jetbrains.spark.submit.model.SparkPathType
import com.jetbrains.spark.submit.run.ui.CommonSparkEditorUtil

import java.awt.event.ActionListener

import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.JTextField
import javax.swing.table.TableCellEditor

class LocalSparkPathsSelectionForm(val project: Project, paths: List<SparkPath>) {
  /**
   * Each element is copied, so setValue changes only the form's own objects and never the
   * SparkPath instances passed in.
   */
  val modelPaths = mutableListOf<SparkPath>().apply {
    paths.forEach { path -> add(path.copy()) }
  }

  private val columns: Array<ColumnInfo<SparkPath, String>> = arrayOf(TypeColumn(), LocalPathColumn())
  /**
   * The model wraps modelPaths itself, so addRow and cell edits land in that list; a sort column
   * of -1 keeps rows in list order until the user sorts.
   */
  private val tableModel = ListTableModel(columns, modelPaths, -1)
  private val pathsTable: TableView<SparkPath> = TableView(tableModel)

  /**
   * This is a getter, so each read reapplies the empty text and row height and builds a new
   * decorated panel. Row height is the larger of the warning icon height plus 2 and a text field's
   * preferred height; for example, 16+2=18 against 24 gives 24, so the editors fit.
   */
  val panel: JPanel get() {
    pathsTable.emptyText.text = "No files are selected"
    val tableRowHeight = maxOf(
      UIUtil.getBalloonWarningIcon().iconHeight + 2,
      JTextField().preferredSize.height
    )
    pathsTable.rowHeight = tableRowHeight

    // Up and down are disabled. A new row starts as FILE with an empty path, which the user then
    // fills in through the path editor.
    return ToolbarDecorator.createDecorator(pathsTable)
      .disableUpAction()
      .disableDownAction()
      .setAddAction(AnActionButtonRunnable { tableModel.addRow(SparkPath(SparkPathType.FILE, "")) })
      .createPanel()
  }

  /**
   * Orders rows by the column's displayed string; the false argument makes the comparison
   * case-sensitive.
   */
  private fun createComparator(column: ColumnInfo<SparkPath, String>): Comparator<SparkPath> {
    return Comparator { o1, o2 ->
      StringUtil.compare(column.valueOf(o1), column.valueOf(o2), false)
    }
  }

  inner class LocalPathColumn : ColumnInfo<SparkPath, String>(WDBundle.message("local.path.column.name")) {
    private val COMPARATOR: Comparator<SparkPath> = createComparator(this)

    override fun getComparator(): Comparator<SparkPath> {
      return COMPARATOR
    }

    /**
     * Returns the raw path, which is empty for rows just added.
     */
    override fun valueOf(item: SparkPath): String? {
      return item.path
    }

    override fun isCellEditable(item: SparkPath): Boolean {
      return true
    }

    override fun setValue(item: SparkPath, value: String) {
      item.path = value
    }

    /**
     * The editor is chosen from the row's current type, so changing the Type cell switches which
     * chooser the next path edit opens.
     */
    override fun getEditor(item: SparkPath): LocalPathCellEditor {
      return when (item.type) {
        SparkPathType.FILE -> LocalPathCellEditor(
          WDBundle.message("mappings.choose.local.path.title"),
          project
        )
        SparkPathType.ARTIFACT ->
          object : LocalPathCellEditor(project) {
            // The browse button opens an artifact picker seeded with the current path. A chosen
            // artifact's name is stored in the row and copied into the open editor's text field so
            // it shows at once. A null result from the picker leaves both unchanged.
            override fun createActionListener(table: JTable): ActionListener {
              return ActionListener {
                val pointer = CommonSparkEditorUtil.selectSingleArtifact(project, item.path)
                pointer?.let { pointer ->
                  val pathStr = pointer.artifactName
                  setValue(item, pathStr)
                  (myComponent.childComponent as JTextField).text = pathStr
                }
              }
            }
          }
      }
    }
  }

  inner class TypeColumn : ColumnInfo<SparkPath, String>("Type") {
    /**
     * Sorts by the enum constant's name as text, case-sensitively.
     */
    private val COMPARATOR: Comparator<SparkPath> = Comparator { o1, o2 ->
      StringUtil.compare(
        o1.type.name,
        o2.type.name,
        false
      )
    }

    override fun valueOf(item: SparkPath): String {
      return item.type.name
    }

    override fun isCellEditable(item: SparkPath): Boolean {
      return true
    }

    override fun setValue(item: SparkPath, value: String) {
      // Maps the combo choice back to the enum by name. Choices come from the combo list below, so
      // one matches; any other string makes first throw.
      item.type = SparkPathType.values().first { it.name == value }
    }

    override fun getEditor(item: SparkPath): TableCellEditor? {
      // A new combo editor is built for each edit and lists every SparkPathType name.
      return object : ComboBoxCellEditor() {
        override fun getComboBoxItems(): List<String> {
          return SparkPathType.values().map { sparkPathType -> sparkPathType.name }
        }
      }
    }

    override fun getComparator(): Comparator<SparkPath> {
      return COMPARATOR
    }
  }
}
