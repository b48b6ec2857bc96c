package com.intellij.bigdatatools.zeppelin.models.notebook

/**
 * A note as NOTES_INFO lists it; name is its path ("folder/sub/note", "~Trash/..." in the trash).
 */
data class NotebookInfo(val id: String, val name: String)
