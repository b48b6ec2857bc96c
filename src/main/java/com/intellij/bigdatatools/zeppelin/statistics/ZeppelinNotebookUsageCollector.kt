/*
 * Records feature-usage statistics events for Zeppelin notebooks and their cells through
 * FUCounterUsageLogger, all under one group id. Each public method builds a FeatureUsageData by
 * chaining private helpers that add notebook fields, cell fields, cell index and result counts,
 * then logs one named event. toolbarActionClicked and noteOpened do their work inside a
 * GlobalScope coroutine, so they return before logging. The other methods log on the calling
 * thread. noteOpened and runAll log one extra event per cell after the notebook event.
 */
package com.intellij.bigdatatools.zeppelin.statistics

import com.intellij.bigdatatools.zeppelin.editor.ZeppelinEditor
import com.intellij.bigdatatools.zeppelin.models.notebook.InterpreterResultType
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook
import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.internal.statistic.service.fus.collectors.FUCounterUsageLogger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ZeppelinNotebookUsageCollector : ZeppelinUsageCollector() {
  /**
   * Every event in this object is logged under this group, with names such as "note.open" or
   * "cell.run".
   */
  private const val notebookGroupId = "bigdatatools.zeppelin.notebook"

  fun toolbarActionClicked(project: Project, actionId: ZeppelinEditor.ActionsIds, notebook: ZeppelinNotebook, isSynchronized: Boolean) {
    // GlobalScope ties the coroutine to no project or editor lifecycle, so the event may be logged
    // after the caller has moved on.
    GlobalScope.launch {
      val data = addBasicNotebookData(FeatureUsageData(), notebook, isSynchronized).addData("action_id", actionId.name)
      FUCounterUsageLogger.getInstance().logEvent(project, notebookGroupId, "toolbar.click", data)
    }
  }

  fun noteOpened(project: Project, notebook: ZeppelinNotebook, virtualFile: VirtualFile, isSynchronized: Boolean) {
    GlobalScope.launch {
      val data = addBasicNotebookData(FeatureUsageData(), notebook, isSynchronized)
        .let { addParagraphResultTypes(it, notebook) }.let { addTimeMetrics(it, virtualFile) }
      FUCounterUsageLogger.getInstance().logEvent(project, notebookGroupId, "note.open", data)

      // One cell.open event follows per cell, so opening a notebook with 3 cells logs 4 events in
      // all.
      for (cell in notebook.cells)
        cellOpen(project, cell, isSynchronized)
    }
  }

  fun runAll(project: Project, notebook: ZeppelinNotebook, isSynchronized: Boolean) {
    val data = addBasicNotebookData(FeatureUsageData(), notebook, isSynchronized)
    FUCounterUsageLogger.getInstance().logEvent(project, notebookGroupId, "note.run", data)

    // Unlike noteOpened, this runs synchronously: note.run, then one cell.run per cell.
    for (cell in notebook.cells)
      runCell(project, cell, isSynchronized)
  }

  fun stopAll(project: Project, notebook: ZeppelinNotebook, isSynchronized: Boolean) {
    val data = addBasicNotebookData(FeatureUsageData(), notebook, isSynchronized)
    FUCounterUsageLogger.getInstance().logEvent(project, notebookGroupId, "note.stop", data)
  }

  fun clearAllOutput(project: Project, notebook: ZeppelinNotebook, isSynchronized: Boolean) {
    val data = addBasicNotebookData(FeatureUsageData(), notebook, isSynchronized)
    FUCounterUsageLogger.getInstance().logEvent(project, notebookGroupId, "note.output.clear", data)
  }

  fun removeCell(project: Project, cell: ZeppelinCell, isSynchronized: Boolean) {
    val data = addBasicCellData(FeatureUsageData(), cell, isSynchronized).let {
      addCellIndexData(it, cell)
    }
    FUCounterUsageLogger.getInstance().logEvent(project, notebookGroupId, "cell.remove", data)
  }

  fun addCell(project: Project, cell: ZeppelinCell, index: Int, isSynchronized: Boolean) {
    // The index comes from the caller here, not from cell.indexInNote as in addCellIndexData.
    val data = addBasicCellData(FeatureUsageData(), cell, isSynchronized).addData("cell_index", index)
    FUCounterUsageLogger.getInstance().logEvent(project, notebookGroupId, "cell.add", data)
  }

  fun clearCellOutput(project: Project, cell: ZeppelinCell, isSynchronized: Boolean) {
    val data = addBasicCellData(FeatureUsageData(), cell, isSynchronized)
      .let { addCellIndexData(it, cell) }
      .let { addCellResultsData(it, cell) }
    FUCounterUsageLogger.getInstance().logEvent(project, notebookGroupId, "cell.output.clear", data)
  }

  fun runCell(project: Project, cell: ZeppelinCell, isSynchronized: Boolean) {
    val data = addBasicCellData(FeatureUsageData(), cell, isSynchronized).let {
      addCellIndexData(it, cell)
    }
    FUCounterUsageLogger.getInstance().logEvent(project, notebookGroupId, "cell.run", data)
  }

  fun cellEdit(project: Project, cell: ZeppelinCell, changedFields: Set<String>, isSynchronized: Boolean) {
    val data = addBasicCellData(FeatureUsageData(), cell, isSynchronized).let { addCellIndexData(it, cell) }
      .addData("cell_field_change", WhiteLists.changedField(changedFields))
    FUCounterUsageLogger.getInstance().logEvent(project, notebookGroupId, "cell.edit", data)
  }

  /**
   * Called only from updateCellFromServer, once the server reports the cell finished.
   */
  private fun cellFinish(project: Project?, cell: ZeppelinCell, isSynchronized: Boolean) {
    val data = addBasicCellData(FeatureUsageData(), cell, isSynchronized).let { addCellIndexData(it, cell) }.let {
      addCellResultsData(
        it, cell)
    }
    FUCounterUsageLogger.getInstance().logEvent(project, notebookGroupId, "cell.executed", data)
  }

  /**
   * Called only from noteOpened, once per cell, so it runs inside that coroutine.
   */
  private fun cellOpen(project: Project?, cell: ZeppelinCell, isSynchronized: Boolean) {
    val data = addBasicCellData(FeatureUsageData(), cell, isSynchronized).let { addCellResultsData(it, cell) }
    FUCounterUsageLogger.getInstance().logEvent(project, notebookGroupId, "cell.open", data)
  }

  /**
   * Logs the execution of a cell once the server reports it as finished.
   */
  fun updateCellFromServer(
    project: Project, notebook: ZeppelinNotebook, cell: ZeppelinCell,
    isSynchronized: Boolean
  ) {
    // If the server gave no finish date or no update date, nothing is logged.
    val finishedDate = cell.dateFinished ?: return
    val updatedDate = cell.dateUpdated ?: return
    // Still running. Do not log this event.
    if (finishedDate.before(updatedDate)) return
    // The event describes the notebook's own matching cell, not the server copy; with no match
    // nothing is logged. For example, finished 10:00:06 and updated 10:00:05 passes the check
    // above and reaches this lookup.
    val noteCell = notebook.getSimilarCell(cell) ?: return
    cellFinish(project, noteCell, isSynchronized)
  }

  /**
   * Shared cell fields. Because "".lines() yields one element, an empty cell reports
   * cell_line_size 1 and cell_text_size 0.
   */
  private fun addBasicCellData(
    data: FeatureUsageData,
    cell: ZeppelinCell,
    isSynchronized: Boolean
  ) = data.addData("notebook_synchronized", isSynchronized)
    .addData("cell_type", WhiteLists.cellInterpreterCode(cell))
    .addData("note_id", WhiteLists.cellNoteId(cell))
    .addData("cell_status", cell.status.toString())
    .addData("cell_json_size", cell.asJson().length)
    .addData("cell_text_size", cell.text.length)
    .addData("cell_line_size", cell.text.lines().size)

  private fun addParagraphResultTypes(data: FeatureUsageData, notebook: ZeppelinNotebook): FeatureUsageData {
    // Result message types from all cells are counted per type, and cells with null results add
    // nothing. For example, one cell with TEXT and TABLE plus one with TEXT gives {TEXT=2,
    // TABLE=1}.
    val results = notebook.cells.flatMap { cell -> cell.results?.msg?.map { it.type } ?: emptyList() }.groupingBy { it }.eachCount()

    // Every enum value gets a field, 0 when absent, so each note.open event carries the same set
    // of keys.
    InterpreterResultType.values().forEach { resultType ->
      val resultName = resultType.name.lowercase()
      val count = results.getOrDefault(resultType, 0)
      data.addData("cells_results_${resultName}_count", count)
    }

    return data
  }

  /**
   * The data passed in is filled in place and returned, and each timing value is converted to
   * Long.
   */
  private fun addTimeMetrics(data: FeatureUsageData, virtualFile: VirtualFile): FeatureUsageData =
    data.also {
      ZeppelinFileLoadStatistic.getTimes(virtualFile).forEach {
        data.addData(it.key, it.value.toLong())
      }
    }

  private fun addCellIndexData(data: FeatureUsageData, cell: ZeppelinCell) = data.addData("cell_index", cell.indexInNote)

  private fun addCellResultsData(data: FeatureUsageData, cell: ZeppelinCell): FeatureUsageData {
    // A missing results object or code is recorded as "NO_RESULT".
    data.addData("results_code", cell.results?.code?.toString() ?: "NO_RESULT")
    data.addData("execution_duration", getExecutingTime(cell))

    // This is the total number of output messages in the cell, 0 when there are no results.
    val resultTypesCount = cell.results?.msg?.size ?: 0
    data.addData("results_count_total", resultTypesCount)

    // Like addParagraphResultTypes, this writes a count for every result type, but only for this
    // one cell and under different key names.
    InterpreterResultType.values().forEach { resultType ->
      val resultName = resultType.name.toLowerCase(Locale.UK)
      val count = cell.results?.msg?.count { it.type == resultType } ?: 0
      data.addData("results_count_$resultName", count)
    }
    return data
  }


  /**
   * Gives elapsed milliseconds, or -1 if either date is missing. For example, started 12:00:00.000
   * and finished 12:00:02.500 gives 2500.
   */
  private fun getExecutingTime(cell: ZeppelinCell): Long {
    val dateStarted = cell.dateStarted ?: return -1L
    val dateFinished = cell.dateFinished ?: return -1L
    val diffInMillisec = dateFinished.time - dateStarted.time
    return diffInMillisec
  }

  /**
   * Notebook-level fields: the cell count, the lengths of the notebook's source and JSON
   * renderings, and the sync flag.
   */
  private fun addBasicNotebookData(
    data: FeatureUsageData, notebook: ZeppelinNotebook,
    isSynchronized: Boolean
  ) = data.addData("notebook_paragraphs_count", notebook.cells.size)
    .addData("notebook_text_length", notebook.asSource().length)
    .addData("notebook_json_length", notebook.asJson().length)
    .addData("notebook_synchronized", isSynchronized)
}
