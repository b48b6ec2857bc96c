/*
 * Runs a find bar over a SearchAwareMaterialTable, going from cell to cell instead of through
 * text. The session starts from the IDE's find-in-file options, shows a SearchReplaceComponent
 * above the editor, and matches each cell's toString text with FindManager. Typing in the bar
 * updates the FindModel, whose observer callback moves the selection and colours the field. Next
 * and previous walk the cells with TableModelIterator and select the matching cell. close removes
 * the bar and ends the table's search mode.
 */
package com.jetbrains.bigdatatools.table.editor

import com.intellij.find.FindManager
import com.intellij.find.FindModel
import com.intellij.find.FindUtil
import com.intellij.find.SearchReplaceComponent
import com.intellij.find.SearchSession
import com.intellij.find.editorHeaderActions.NextOccurrenceAction
import com.intellij.find.editorHeaderActions.PrevOccurrenceAction
import com.intellij.find.editorHeaderActions.StatusTextAction
import com.intellij.find.editorHeaderActions.ToggleMatchCase
import com.intellij.find.editorHeaderActions.ToggleRegex
import com.intellij.find.editorHeaderActions.ToggleWholeWordsOnlyAction
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil

class BdiEditorSearchSession(private val project: Project,
                             private val editor: BdiDecoratableEditor,
                             private val table: SearchAwareMaterialTable)
  : FindModel.FindModelObserver, SearchReplaceComponent.Listener, DataProvider, BdiTableSearchProvider, SearchSession {
  private val searchComponent: SearchReplaceComponent
  private val model: FindModel

  /**
   * With cell selection on, the single-row and single-column selection made by highlightCell marks
   * exactly one cell.
   */
  init {
    table.run {
      autoscrolls = true
      isRowSelectionAllowed = false
      isColumnSelectionAllowed = false
      setCellSelectionEnabled(true)
    }

    // Starting from a copy of the find-in-file model carries over the case, regex and whole-word
    // options already chosen.
    model = FindModel().apply {
      copyFrom(FindManager.getInstance(project).findInFileModel)
      addObserver(this@BdiEditorSearchSession)
    }

    searchComponent = SearchReplaceComponent.buildFor(project, editor.preferredFocusedComponent!!)
      .addPrimarySearchActions(PrevOccurrenceAction(), NextOccurrenceAction())
      .addExtraSearchActions(ToggleMatchCase(), ToggleRegex(), ToggleWholeWordsOnlyAction(), StatusTextAction())
      .withCloseAction { close() }
      .withDataProvider(this)
      .build().apply {
        addListener(this@BdiEditorSearchSession)
      }
  }

  fun start() {
    editor.topComponent = searchComponent
    searchComponent.searchTextComponent.requestFocus()
    table.startSearch(this)
    table.repaint()
  }

  /**
   * Row and column of the last match, or null when there is none, in which case the next search
   * starts from the first cell.
   */
  private var currentSelection: Pair<Int, Int>? = null

  private fun getCellText(row: Int, column: Int): String = table.model.getValueAt(row, column).toString()
  private fun getCellText(index: Pair<Int, Int>) = getCellText(index.first, index.second)

  /**
   * Each read first copies the current search field text into the model and repaints the table.
   */
  override fun getFindModel() = model.apply {
    updateFindModel()
  }

  private fun getSearchText() = component.searchTextComponent.text

  private fun updateFindModel() {
    model.run {
      stringToFind = getSearchText()
    }
    table.repaint()
  }

  override fun getComponent(): SearchReplaceComponent {
    return searchComponent
  }

  /**
   * Searching from offset 0 means a match anywhere in the cell's text counts.
   */
  private fun matches(txt: String): Boolean = FindManager.getInstance(project).findString(txt, 0, model).isStringFound
  private fun matches(index: Pair<Int, Int>): Boolean = matches(getCellText(index))

  override fun searchForward() = search(TableModelIterator::next)

  override fun searchBackward() = search(TableModelIterator::previous)

  /**
   * Steps from the current match (or from the first cell) once round the table, the current match last.
   */
  private fun search(step: TableModelIterator.() -> Pair<Int, Int>) {
    val iterator = currentSelection?.let { TableModelIterator(table.model, it.second, it.first).apply { step() } }
                   ?: TableModelIterator(table.model)
    // One step per cell, so a 3 × 4 table gets 12 steps.
    repeat(table.model.rowCount * table.model.columnCount) {
      val nextIndex = iterator.step()
      if (matches(nextIndex)) {
        currentSelection = nextIndex
        highlightCell(nextIndex)
        return
      }
    }

    // Nothing matched, so the selection is cleared and the next search starts over.
    currentSelection = null
  }

  private fun highlightCell(index: Pair<Int, Int>) {
    table.setRowSelectionInterval(index.first, index.first)
    table.setColumnSelectionInterval(index.second, index.second)
    table.scrollRectToVisible(table.getCellRect(index.first, index.second, true))
  }

  override fun close() {
    editor.topComponent = null
    table.stopSearch()
  }

  /**
   * Visits every cell, making rows × columns calls to findString.
   */
  fun hasMatches(): Boolean {
    val cellIterator = TableModelIterator(table.model)
    repeat(table.model.rowCount * table.model.columnCount) {
      if (matches(cellIterator.next()))
        return true
    }

    return false
  }

  override fun findModelChanged(findModel: FindModel?) {
    val target = getFindModel().stringToFind
    component.update(target, "", false, getFindModel().isMultiline)

    // An invalid regex stops here, so no cell is tested against it.
    if (getFindModel().isRegularExpressions && getFindModel().compileRegExp() == null) {
      component.setStatusText(SearchSession.INCORRECT_REGEX_MESSAGE)
      component.setNotFoundBackground()
      return
    }

    component.setStatusText("")
    FindUtil.updateFindInFileModel(project, getFindModel(), false)

    // The selection moves only when the current cell no longer matches, or when nothing is
    // selected and the search text is one character long, as after the first typed character.
    when {
      currentSelection != null && !matches(currentSelection!!) -> {
        searchForward()
      }
      currentSelection == null && target.length == 1 -> {
        searchForward()
      }
    }

    val noMatches = !hasMatches()
    if (StringUtil.isNotEmpty(target) && noMatches)
      component.setNotFoundBackground()
    else
      component.setRegularBackground()
  }

  /**
   * Exposing the session under SearchSession.KEY is how the next, previous and toggle actions in
   * the bar find it.
   */
  override fun getData(dataId: String): Any? {
    if (SearchSession.KEY.`is`(dataId)) {
      return this
    }

    return null
  }

  /**
   * Multiline mode is switched on whenever the typed text contains a newline.
   */
  override fun searchFieldDocumentChanged() {
    val textToFind = component.searchTextComponent.text
    findModel.stringToFind = textToFind
    findModel.isMultiline = textToFind.contains("\n")
  }

  override fun replaceFieldDocumentChanged() {
  }

  override fun multilineStateChanged() {
  }

  override fun isTableSearchInProgress(): Boolean {
    return true
  }

  /**
   * The table receives this session in start and can use this callback to test a cell's text
   * against the current model.
   */
  override fun cellMatchesSearch(cellText: String): Boolean {
    return matches(cellText)
  }
}
