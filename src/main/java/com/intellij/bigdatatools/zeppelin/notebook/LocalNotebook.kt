/*
 * Connects the notebook open in an editor to a Zeppelin server: it applies changes that come from
 * the server and sends local edits back out. The constructor builds an ExternalNotebookModifier
 * from the editor and takes its ZeppelinNotebook. It then registers one listener on the modifier.
 * That listener commits pending edits and passes cell additions and removals on to listeners added
 * with addListener. Cell changes go to a ParagraphSaver instead, and its callback later sends them
 * out as CellChanged events. Incoming cells are matched to local ones with getSimilarCell, and
 * dispose undoes what the constructor registered.
 */
package com.intellij.bigdatatools.zeppelin.notebook

import com.intellij.bigdatatools.notebooks.core.api.nbformat.BasicNotebook
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellAdded
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellChanged
import com.intellij.bigdatatools.notebooks.core.api.nbformat.CellRemoved
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCell
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookChangeListener
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookEvent
import com.intellij.bigdatatools.notebooks.core.impl.editor.external.ExternalNotebookModifier
import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.bigdatatools.zeppelin.editor.gutter.GutterListener
import com.intellij.bigdatatools.zeppelin.file.ZeppelinFileUtil
import com.intellij.bigdatatools.zeppelin.inlay.ZeppelinProgressListener
import com.intellij.bigdatatools.zeppelin.models.connection.Progress
import com.intellij.bigdatatools.zeppelin.models.connection.ZeppelinInfo
import com.intellij.bigdatatools.zeppelin.models.notebook.ParagraphStatus
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook
import com.intellij.bigdatatools.zeppelin.notebook.listeners.BlockRunCellListener
import com.intellij.bigdatatools.zeppelin.notebook.listeners.ParagraphSaver
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import kotlinx.coroutines.runBlocking
import java.lang.invoke.MethodHandles

class LocalNotebook(val editor: Editor) : Disposable {

  private val externalNotebookModifier: ExternalNotebookModifier
  val notebook: ZeppelinNotebook
  private val paragraphSaver: ParagraphSaver
  private val gutterListener: GutterListener
  private val blockRunListener: BlockRunCellListener


  /**
   * Notified only by updateProgress; nothing here removes entries.
   */
  private val changeListeners = mutableListOf<ZeppelinProgressListener>()
  private val zeppelinInfoChangeListeners = mutableListOf<ZeppelinInfoChangeListener>()

  fun addProgressListener(listener: ZeppelinProgressListener) {
    changeListeners.add(listener)
  }

  val file: NotebookVirtualFile

  /**
   * Every assignment notifies each listener, even when the value is null or the same as before.
   */
  var zeppelinInfo: ZeppelinInfo? = null
    set(value) {
      field = value
      zeppelinInfoChangeListeners.forEach { it.onZeppelinInfoChanged(value) }
    }

  /**
   * Duplicates are kept, so a listener added twice receives each relayed event twice.
   */
  fun addListener(listener: NotebookChangeListener) = listeners.add(listener)

  /**
   * A null listener gives false without touching the list; otherwise one occurrence is removed.
   */
  fun removeListener(listener: NotebookChangeListener?) = listener?.let { listeners.remove(it) } ?: false

  /**
   * Registers directly on the notebook, so the listener gets raw events rather than only the ones
   * relayed by externalModifierListener.
   */
  fun subscribeToAllEvents(listener: NotebookChangeListener) {
    notebook.addNotebookChangeListener(listener)
  }

  fun unsubscribeFromAllEvents(listener: NotebookChangeListener) {
    notebook.removeNotebookChangeListener(listener)
  }

  private val externalModifierListener: NotebookChangeListener

  private val listeners = mutableListOf<NotebookChangeListener>()

  private val notebookFile: NotebookVirtualFile

  init {
    externalNotebookModifier = ExternalNotebookModifier(editor)
    notebook = externalNotebookModifier.notebook as ZeppelinNotebook

    // ParagraphSaver calls this with a cell id and the set of changed field names once it decides
    // to send the change.
    paragraphSaver = ParagraphSaver { id, changedFields -> sendToRemoteSourceChange(id, changedFields) }
    gutterListener = GutterListener(editor)
    blockRunListener = BlockRunCellListener(editor)


    file = externalNotebookModifier.notebookFile

    externalModifierListener = object : NotebookChangeListener {
      override fun onEvent(notebookEvent: NotebookEvent) {
        val event = notebookEvent
        when {
          // Pending paragraph edits are committed before a structural change is relayed. Each
          // listener's exception is logged so the remaining listeners still get the event.
          event is CellAdded || event is CellRemoved -> {
            commitChangesToRemote()
            listeners.forEach {
              try {
                it.onEvent(notebookEvent)
              }
              catch (e: Exception) {
                LOG.error(e)
              }
            }
          }
          // Cell edits are not relayed at once; ParagraphSaver collects them and passes them on
          // later through sendToRemoteSourceChange.
          event is CellChanged -> paragraphSaver.paragraphChanged(event.cell as ZeppelinCell, event.changedFields)
        }
      }
    }

    externalNotebookModifier.addNotebookChangeListener(externalModifierListener)

    notebook.addNotebookChangeListener(gutterListener)
    notebook.addNotebookChangeListener(blockRunListener)


    // Throws if the editor's document is not backed by a NotebookVirtualFile.
    val notebookVirtualFile = FileDocumentManager.getInstance().getFile(
      editor.document) as? NotebookVirtualFile ?: throw Exception("Notebook Virtual File is not found")

    notebookFile = notebookVirtualFile
  }

  /**
   * Undoes each registration made in init and destroys the saver and the modifier.
   */
  override fun dispose() {
    paragraphSaver.destroy()
    listeners.clear()
    externalNotebookModifier.removeNotebookChangeListener(externalModifierListener)
    notebook.removeNotebookChangeListener(gutterListener)
    notebook.removeNotebookChangeListener(blockRunListener)
    externalNotebookModifier.destroy()
  }

  /**
   * Recomputed from the origin file on every access; throws when no id is found.
   */
  val notebookId: String get() = ZeppelinFileUtil.getNotebookId(notebookFile.originFile)
                        ?: throw Exception("Notebook id not found")


  /**
   * Renames both the notebook virtual file and its origin file to the new clearName before the
   * contents are swapped.
   */
  fun replaceNotebook(newNotebook: ZeppelinNotebook): Unit? {
    notebookFile.rename(null, newNotebook.clearName)
    notebookFile.originFile.rename(null, newNotebook.clearName)

    return externalNotebookModifier.replaceNotebook(newNotebook)
  }

  fun addCell(cell: ZeppelinCell, index: Int) {
    externalNotebookModifier.runTransaction {
      // Counts blank-id cells before the target index and shifts the insertion point by that
      // number. For example, with ids ["", "a", "", "b"] and index 2, blanks at 0 give offset 1,
      // so the cell is inserted at 3.
      var offset = 0

      val cells = notebook.cells
      for (i in cells.indices) {
        if (i == index)
          break
        if (cells[i].id.isBlank())
          offset += 1
      }

      externalNotebookModifier.addCellNonBlock(cell, index + offset) // Because we have to skip blank cell
    }
  }

  fun removeCell(remoteCell: ZeppelinCell) {
    // An unmatched remote cell is silently ignored.
    val localCell = notebook.getSimilarCell(remoteCell) ?: return
    val index = notebook.getCellIndex(localCell)
    externalNotebookModifier.removeCell(index)
  }

  fun updateCellField(cell: ZeppelinCell, fieldName: String, fieldValue: String): NotebookCell? {
    return externalNotebookModifier.runTransaction {
      // Gives null when there is no local match. An unknown field name leaves the cell unchanged
      // but still returns it. For "status", the value must name a ParagraphStatus constant, or
      // valueOf throws.
      val localCell = notebook.getSimilarCell(cell) ?: return@runTransaction null
      when (fieldName) {
        "status" -> localCell.status = ParagraphStatus.valueOf(fieldValue)
        "id" -> localCell.id = fieldValue
      }
      localCell
    }
  }

  var writable: Boolean
    get() = notebookFile.originFile.isWritable
    set(value) {
      notebookFile.originFile.isWritable = value
    }

  fun updateParagraph(cell: ZeppelinCell) {
    val localCell = notebook.getSimilarCell(cell) ?: return
    // If the local text has unsaved edits, the incoming source is replaced by the local one while
    // notifications are muted, so updateCell keeps the user's text.
    val isTextSaving = paragraphSaver.containsDirtyText(localCell)
    if (isTextSaving) {
      cell.runWithMuteNotification {
        cell.source = localCell.source
      }
    }
    externalNotebookModifier.updateCell(localCell, cell)
  }

  fun clearOutput(cell: ZeppelinCell) {
    val notebookCell = notebook.getSimilarCell(cell) ?: throw Exception("Zeppelin cell is not found")
    // Blocks the calling thread until setOutput finishes; a null output clears the cell.
    runBlocking {
      externalNotebookModifier.setOutput(notebookCell, null)
    }
  }

  fun updateProgress(progress: Progress) {
    // Throws when no cell has the progress id; otherwise every progress listener is told about
    // that cell.
    val cell = notebook.getCellById(progress.id) ?: throw Exception("Zeppelin cell is not found")
    changeListeners.forEach {
      it.onProgress(editor, cell, progress.progress)
    }
  }

  fun commitChangesToRemote() {
    paragraphSaver.commitAll()
  }


  private fun sendToRemoteSourceChange(id: String, changedFields: Set<String>) {
    val cell = notebook.getCellById(id) ?: return
    // An unknown id or an empty field set sends nothing.
    if (changedFields.isEmpty())
      return // Nothing to do
    val changeEvent = CellChanged(notebook, cell, changedFields)
    listeners.forEach { listener ->
      try {
        listener.onEvent(changeEvent)
      }
      catch (e: Exception) {
        LOG.error(e)
      }
    }
  }

  companion object {
    private val LOG = Logger.getInstance(MethodHandles.lookup().lookupClass())
  }
}
