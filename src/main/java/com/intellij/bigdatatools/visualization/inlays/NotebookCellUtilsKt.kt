/*
 * Extension properties that read and write a notebook cell's JSON tree. status reads the top-level
 * status field. tableHide reads a boolean inside the nested config object. Setting tableHide
 * changes a NotebookCellBase only, inside the note's performModification block, and creates the
 * config object if it is missing.
 */
@file:JvmName("NotebookCellUtilsKt")

package com.intellij.bigdatatools.visualization.inlays

import com.google.gson.JsonObject
import com.intellij.bigdatatools.notebooks.core.api.nbformat.NotebookCell
import com.intellij.bigdatatools.notebooks.core.impl.nbformat.NotebookCellBase
import com.intellij.bigdatatools.visualization.utils.asJsonObjectOrNull

/**
 * Reuses an existing config object or attaches a new empty one to the tree, so the caller can
 * always add properties to the result.
 */
private fun NotebookCell.getOrCreateConfig(): JsonObject {
  val settings = asJsonTree()
  return settings[NotebookCellUtils.cellConfig]?.asJsonObjectOrNull()
         ?: JsonObject().also { settings.add(NotebookCellUtils.cellConfig, it) }
}

/**
 * A missing status gives an empty string, so the nullable type never actually yields null.
 */
val NotebookCell.status: String?
  get() = asJsonTree()[NotebookCellUtils.cellStatus]?.asString ?: ""

var NotebookCell.tableHide: Boolean
  get() = asJsonTree()[NotebookCellUtils.cellConfig]?.asJsonObjectOrNull()?.get(NotebookCellUtils.tableHide)?.asBoolean ?: false
  set(value) {
    // Writing the current value again is skipped, so no change notification is sent.
    if (tableHide != value) {
      val cellImpl = (this as? NotebookCellBase) ?: return

      cellImpl.note?.performModification {
        // The config field is reported as changed before the property is written, within the same
        // modification block.
        cellImpl.notifyChangeFields(listOf(NotebookCellUtils.cellConfig))
        getOrCreateConfig().addProperty(NotebookCellUtils.tableHide, value)
      }
    }
  }
