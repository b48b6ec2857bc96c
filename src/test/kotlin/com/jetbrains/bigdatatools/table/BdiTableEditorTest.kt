/*
 * Drives the CSV table editor: opening a file through BdiTableEditorProvider, reading the table's
 * cells and row header, copying rows and columns through the table actions, and searching cells
 * with BdiEditorSearchSession. Files are written under a per-test temp directory and found through
 * LocalFileSystem. openCsv first registers an empty popup action group under POPUP_GROUP when that
 * id has no action yet. It then returns the editor together with the table inside its scroll pane.
 * The project proxy answers only equals and hashCode, both by identity.
 */
package com.jetbrains.bigdatatools.table

import com.intellij.find.FindManager
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUtil
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.bigdatatools.table.editor.BdiDecoratableEditor
import com.jetbrains.bigdatatools.table.editor.BdiDefaultEditorProvider
import com.jetbrains.bigdatatools.table.editor.BdiEditorSearchSession
import com.jetbrains.bigdatatools.table.editor.BdiTableCopyColumnAction
import com.jetbrains.bigdatatools.table.editor.BdiTableCopyRowAction
import com.jetbrains.bigdatatools.table.editor.BdiTableEditorProvider
import com.jetbrains.bigdatatools.table.editor.SearchAwareMaterialTable
import java.awt.datatransfer.DataFlavor
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import javax.swing.JTable
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTimeoutPreemptively
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class BdiTableEditorTest {
  @TempDir
  lateinit var dir: File

  private val project = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Project::class.java)) { proxy, m, args ->
    when (m.name) {
      "equals" -> proxy === args[0]
      "hashCode" -> System.identityHashCode(proxy)
      else -> null
    }
  } as Project

  private fun file(name: String, text: String = ""): VirtualFile =
    LocalFileSystem.getInstance().findFileByIoFile(File(dir, name).apply { writeText(text) })!!

  private fun openCsv(text: String): Pair<BdiDecoratableEditor, SearchAwareMaterialTable> {
    // Registered only when no action has this id yet, so tests after the first reuse it.
    if (ActionManager.getInstance().getAction(POPUP_GROUP) == null) ActionManager.getInstance().registerAction(POPUP_GROUP, DefaultActionGroup())
    val file = file("people.csv", text)
    assertTrue(BdiTableEditorProvider().accept(project, file))
    val editor = BdiTableEditorProvider().createEditor(project, file) as BdiDecoratableEditor
    // The focused component is the scroll pane, and its table is the searchable table the tests
    // inspect.
    return editor to (editor.preferredFocusedComponent as MaterialJBScrollPane).table as SearchAwareMaterialTable
  }

  /**
   * Row-major order, so a 2×2 table gives [r0c0, r0c1, r1c0, r1c1].
   */
  private fun JTable.cells() = (0 until rowCount).flatMap { r -> (0 until columnCount).map { c -> getValueAt(r, c) } }

  @Test
  fun `a csv file shows as a read-only table with row numbers, and rows and columns copy`() {
    val (editor, table) = openCsv("name,age\nann,31\nbob,25\n")
    assertFalse(editor.isInLoadingState)
    assertEquals(listOf("name", "age"), (0 until table.columnCount).map { table.getColumnName(it) })
    // 31 and 25 come back as Ints, not strings.
    assertEquals(listOf("ann", 31, "bob", 25), table.cells())
    assertFalse(table.isCellEditable(0, 0))
    // The row header numbers data rows from 1.
    assertEquals(listOf(1, 2), ((editor.preferredFocusedComponent as MaterialJBScrollPane).rowHeader.view as JTable).cells())

    table.setRowSelectionInterval(1, 1)
    table.setColumnSelectionInterval(0, 0)
    // With row 1 and column 0 selected, copying the row gives all of row 1, and copying the column
    // gives column 0's data cells without the header.
    assertTrue(ActionUtil.perform(BdiTableCopyRowAction(), table, ActionPlaces.UNKNOWN, null))
    assertEquals("bob,25", clipboard())
    assertTrue(ActionUtil.perform(BdiTableCopyColumnAction(), table, ActionPlaces.UNKNOWN, null))
    assertEquals("ann\nbob", clipboard())
    // The arguments are first row, last row, first column and last column. Rows 0 to 1 and columns
    // 0 to 1 give the header line and both rows, with no trailing newline.
    assertEquals("name,age\nann,31\nbob,25", table.getTableText(0, 1, 0, 1))
  }

  @Test
  fun `a missing value is an empty cell`() {
    val (_, table) = openCsv("a,b\n1,2\n3\n4,5\n")
    // Row '3' has one field, and it prints as '3,' because the missing second cell is empty.
    assertEquals("a,b\n1,2\n3,\n4,5", table.getTableText(0, 2, 0, 1))
  }

  @Test
  fun `the default provider takes column and data previews by their double extension`() {
    // Only the double extension '.column.csv' is accepted, not a plain '.csv'.
    assertTrue(BdiDefaultEditorProvider().accept(project, file("part-0.column.csv")))
    assertFalse(BdiDefaultEditorProvider().accept(project, file("part-0.csv")))
  }

  @Test
  fun `find selects the matching cells in turn and follows match case`() {
    // Set first so a setting left by another test cannot change which cells match.
    FindManager.getInstance(project).findInFileModel.isCaseSensitive = false
    val (editor, table) = openCsv("name,city\nAnn,Oslo\nbob,ann arbor\nAnna,Rome\n")
    val session = BdiEditorSearchSession(project, editor, table)
    session.start()
    assertSame(session.component, editor.topComponent)
    session.component.searchTextComponent.text = "ann"
    val found = (1..4).map {
      session.searchForward()
      table.selectedRow to table.selectedColumn
    }
    // Row-major matches are (0,0) Ann, (1,1) ann arbor and (2,0) Anna, so the fourth forward step
    // wraps back to (0,0).
    assertEquals(listOf(0 to 0, 1 to 1, 2 to 0, 0 to 0), found)
    // Going backward from (0,0) wraps to the last match.
    session.searchBackward()
    assertEquals(2 to 0, table.selectedRow to table.selectedColumn)
    session.searchForward()
    assertEquals(0 to 0, table.selectedRow to table.selectedColumn)
    // Tests a value against the current text; 'ann' is found in 'ANNA' when case is ignored.
    assertTrue(session.cellMatchesSearch("ANNA"))

    session.findModel.isCaseSensitive = true
    // the selected "Ann" no longer matches, so the next match is selected
    assertEquals(1 to 1, table.selectedRow to table.selectedColumn)
    assertFalse(session.cellMatchesSearch("Anna"))
    session.component.searchTextComponent.text = "Rome"
    assertTrue(session.hasMatches())
    session.component.searchTextComponent.text = "z"
    assertFalse(session.hasMatches())
    // With no match, searchForward must return rather than loop, and it is aborted after ten
    // seconds.
    assertTimeoutPreemptively(Duration.ofSeconds(10)) { session.searchForward() }

    session.close()
    // Closing takes the search bar off the editor's top.
    assertNull(editor.topComponent)
  }

  private fun clipboard() = CopyPasteManager.getInstance().contents.getTransferData(DataFlavor.stringFlavor)

  companion object {
    private const val POPUP_GROUP = "BdIde.TableEditor.PopupActionGroup"
  }
}
