/*
 * Shows a list of SSH upload paths as an editable table whose rows hold an upload type, a local
 * path and a remote path. The constructor fills modelPaths with a copy() of each given path, and
 * that list backs the table model, so edits land on these copies and callers read the results from
 * modelPaths. Three inner column classes read and write row fields, sort rows and supply per-row
 * editors. The browse buttons of the path editors open an artifact chooser or a remote host file
 * chooser and write the choice both to the row and to the open text field.
 */
package com.jetbrains.spark.submit.run.ssh.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.ssh.config.unified.SshConfig
import com.intellij.ui.AnActionButton
import com.intellij.ui.AnActionButtonRunnable
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.table.TableView
import com.intellij.util.ui.ColumnInfo
import com.intellij.util.ui.ComboBoxCellEditor
import com.intellij.util.ui.ListTableModel
import com.intellij.util.ui.LocalPathCellEditor
import com.intellij.util.ui.UIUtil
import com.jetbrains.plugins.webDeployment.WDBundle
import com.jetbrains.spark.submit.model.ssh.SshPath
import com.jetbrains.spark.submit.model.ssh.UploadType
import com.jetbrains.spark.submit.run.ssh.util.SshSparkEditorUtils
import com.jetbrains.spark.submit.run.ui.CommonSparkEditorUtil
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.util.Comparator
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.JTextField
import javax.swing.table.TableCellEditor

class SshSparkPathsSelectionForm(project: Project, sshConfig: SshConfig, paths: List<SshPath>) {
  val project: Project  = project
  val sshConfig: SshConfig = sshConfig
  val modelPaths: MutableList<SshPath> = paths.map { it.copy() }.toMutableList()
  private val columns = arrayOf<ColumnInfo<SshPath, String>>(UploadTypeColumn(), LocalPathColumn(), RemotePathColumn())
  private val tableModel: ListTableModel<SshPath> = ListTableModel(columns, modelPaths, -1)
  private val pathsTable = TableView<SshPath>(tableModel)
  /**
   * Each read configures the shared table again and wraps it in a new toolbar panel, so it is
   * meant to be read once.
   */
  val panel: JPanel
    get() {
      pathsTable.getEmptyText().setText("No files are selected")
      // Rows must fit both the warning icon and a text field editor
      val defaultRowHeight = Math.max(UIUtil.getBalloonWarningIcon().getIconHeight() + 2,
          JTextField().getPreferredSize().height)
      pathsTable.setRowHeight(defaultRowHeight)
      return ToolbarDecorator.createDecorator(pathsTable as JTable)
          .disableUpAction()
          .disableDownAction()
          .setAddAction(object : AnActionButtonRunnable {
            override fun run(button: AnActionButton?) {
              // A new row starts as HOST with empty paths, so its local path cell stays read-only
              // until the type changes.
              tableModel.addRow(SshPath(UploadType.HOST, "", ""))
            }
          })
          .createPanel()
    }

  /**
   * Sorts by the text the column shows, case-sensitively (ignoreCase is false), so "Z" orders
   * before "a".
   */
  private fun createComparator(column: ColumnInfo<SshPath, String>): Comparator<SshPath>{
    return object : Comparator<SshPath>{
      override fun compare(o1: SshPath, o2: SshPath): Int  =
          StringUtil.compare(column.valueOf(o1), column.valueOf(o2), false)
    }
  }


  inner class LocalPathColumn : ColumnInfo<SshPath, String>(WDBundle.message("local.path.column.name")) {
    private val COMPARATOR: Comparator<SshPath> = createComparator(this)

    override fun getComparator(): Comparator<SshPath> = COMPARATOR

    override fun valueOf(item: SshPath): String? {
      return item.localPath
    }

    override fun isCellEditable(item: SshPath): Boolean {
      // Only HOST rows lock the local path; every other type can edit it.
      return item.type !== UploadType.HOST
    }

    override fun setValue(item: SshPath, value: String) {
      item.localPath = value
    }

    override fun getEditor(item: SshPath): LocalPathCellEditor {
      // LOCAL rows browse the local file system; other editable types replace the browse action
      // with an artifact picker whose artifact name becomes the local path.
      return if (item.type === UploadType.LOCAL) LocalPathCellEditor(
        WDBundle.message("mappings.choose.local.path.title"),
        project
      ) else object : LocalPathCellEditor(project) {
        override fun createActionListener(table: JTable): ActionListener {
          return object : ActionListener {
            override fun actionPerformed(e: ActionEvent) {
              val result = CommonSparkEditorUtil.selectSingleArtifact(project, item.localPath)
              if (result != null) {
                val name = result.getArtifactName()
                // The row is written directly and the text field is updated too, so the chosen
                // name is still there when editing stops and the field's text is committed.
                this@LocalPathColumn.setValue(item, name)
                (myComponent.getChildComponent() as JTextField).setText(name)
              }
            }
          }
        }
      }
    }
  }
  inner class UploadTypeColumn : ColumnInfo<SshPath, String>("Type") {
    private val COMPARATOR: Comparator<SshPath> = object : Comparator<SshPath> {
      // Orders by enum constant name, not by the displayed value, so the sorted order can differ
      // from the order of the shown text.
      override fun compare(o1: SshPath, o2: SshPath): Int =
          StringUtil.compare(o1.type.name, o2.type.name, false)
    }

    override fun getComparator(): Comparator<SshPath> {
      return COMPARATOR
    }

    override fun valueOf(item: SshPath): String {
      return item.type.value
    }

    override fun isCellEditable(item: SshPath): Boolean {
      return true
    }

    override fun setValue(item: SshPath, value: String) {
      // Maps the combo text back to its enum; first() throws if no UploadType has this value,
      // which the combo editor avoids by offering only those values.
      item.type = UploadType.values().first { it.value == value }
    }

    override fun getEditor(item: SshPath): TableCellEditor? {
      return object : ComboBoxCellEditor() {
        override fun getComboBoxItems(): List<String> {
          // Offers the display value of every UploadType, in declaration order.
          return UploadType.values().map { it.value }.toMutableList()
        }
      }
    }
  }
  inner class RemotePathColumn : ColumnInfo<SshPath, String>("Remote Path") {
    private val COMPARATOR: Comparator<SshPath> = createComparator(this)

    override fun valueOf(item: SshPath): String {
      return item.hostPath
    }

    override fun isCellEditable(item: SshPath): Boolean {
      return true
    }

    override fun getComparator(): Comparator<SshPath> {
      return COMPARATOR
    }

    override fun setValue(item: SshPath, value: String) {
      item.hostPath = value
    }

    public override fun getEditor(item: SshPath): TableCellEditor? {
      // Reuses the local path editor's text field and button, but the button opens a file chooser
      // on the SSH host from sshConfig instead.
      return object : LocalPathCellEditor(project) {
        override fun createActionListener(table: JTable): ActionListener {
          return object : ActionListener {
            override fun actionPerformed(e: ActionEvent) {
              val result = SshSparkEditorUtils.selectSingleHostFile(
                  project, sshConfig,
                  item.hostPath
              )
              if (result != null) {
                // Resolves to this column's setValue, so the chosen remote file is stored in
                // hostPath.
                setValue(item, result.hostPath)
                (myComponent.getChildComponent() as JTextField).text = result.hostPath
              }
            }
          }
        }
      }
    }
  }
}
