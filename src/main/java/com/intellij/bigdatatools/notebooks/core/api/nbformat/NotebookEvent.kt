/*
 * Events BasicNotebook sends its listeners: a cell added at an index, a cell removed from an
 * index, or a cell's changed field names.
 */
package com.intellij.bigdatatools.notebooks.core.api.nbformat

sealed class NotebookEvent(val notebook: BasicNotebook?)

class CellAdded(notebook: BasicNotebook?, val cell: NotebookCell, val index: Int) : NotebookEvent(notebook)

class CellRemoved(notebook: BasicNotebook?, val cell: NotebookCell, val index: Int) : NotebookEvent(notebook)

class CellChanged(notebook: BasicNotebook?, val cell: NotebookCell, val changedFields: Set<String>) : NotebookEvent(notebook)
