/*
 * Callback that BasicNotebook.notifyListeners calls, synchronously, for each event.
 */
package com.intellij.bigdatatools.notebooks.core.api.nbformat

interface NotebookChangeListener {
  fun onEvent(notebookEvent: NotebookEvent)
}
