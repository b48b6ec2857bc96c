/*
 * Holds back paragraph edits before passing them to the save callback, keyed by cell id. Changes
 * that touch the text field are kept in a map. A background loop flushes each one once it is at
 * least 3000 ms old. Any other change is saved at once, together with any fields already held for
 * that cell. One mutex guards the map on every commit path, and commitAll flushes everything while
 * blocking the caller.
 */
package com.intellij.bigdatatools.zeppelin.notebook.listeners

import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebookSchema
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ParagraphSaver(private val saveParagraphCallback: (String, Set<String>) -> Unit) {
  private val waitingSavingTime = 3000

  /**
   * One entry per cell id with held text changes; an entry stays until commitParagraph removes it.
   */
  private val cachedChangedCells = mutableMapOf<String, ParagraphCache>()

  private data class ParagraphCache(var dirtyText: String,
                                    var changedFields: Set<String>,
                                    var firstTimeChange: Long = System.currentTimeMillis())

  private val mutex = Mutex()

  /**
   * All instances share one single-thread dispatcher, so their flush loops never run in parallel.
   */
  private val scope = CoroutineScope(Companion.commonParagraphSaverContext)

  init {
    scope.launch {
      while (true) {
        mutex.withLock {
          val currentTime = System.currentTimeMillis()
          // Iterates a copy because commitParagraph removes entries from the map.
          cachedChangedCells.toList().forEach {
            // firstTimeChange is never reset, so a cell edited at t=0 and again at t=2500 is still
            // flushed by the first check at or after t=3000.
            if (currentTime - it.second.firstTimeChange >= waitingSavingTime) {
              commitParagraph(it.first)
            }
          }
        }
        delay(3000)
      }
    }
  }

  companion object {
    private val commonParagraphSaverContext = newSingleThreadContext("CommonCellChangeSaver")
  }

  fun destroy() {
    scope.cancel()
  }

  fun commitAll() = runBlocking {
    mutex.withLock {
      cachedChangedCells.toList().forEach {
        commitParagraph(it.first)
      }
    }
  }

  fun paragraphChanged(cell: ZeppelinCell, changes: Set<String>): Unit = runBlocking {
    val paragraphId = cell.id
    if (paragraphId.isEmpty()) return@runBlocking
    mutex.withLock {
      if (!changes.contains(ZeppelinNotebookSchema.cellText)) { // instantly save all changes except text
        // Any held text entry for this cell is committed in the same call, merged with these
        // changes.
        commitParagraph(cell.id, changes)
        return@withLock
      }

      val cur = cachedChangedCells[paragraphId]
      if (cur == null) {
        cachedChangedCells[paragraphId] = ParagraphCache(cell.text, changes.toSet())
      }
      else {
        cur.dirtyText = cell.text
        cur.changedFields = cur.changedFields + changes
      }
    }
  }

  fun containsDirtyText(cell: ZeppelinCell): Boolean = runBlocking {
    mutex.withLock {
      return@withLock cachedChangedCells.containsKey(cell.id)
    }
  }

  /**
   * Callers must hold the mutex. The callback gets the held fields plus additionalChanges, which
   * may be an empty set.
   */
  private fun commitParagraph(cellId: String,
                              additionalChanges: Set<String> = emptySet()) {
    val cur = cachedChangedCells.remove(cellId)
    val fields = cur?.changedFields ?: emptySet()
    saveParagraphCallback(cellId, (fields + additionalChanges).toSet())
  }
}
