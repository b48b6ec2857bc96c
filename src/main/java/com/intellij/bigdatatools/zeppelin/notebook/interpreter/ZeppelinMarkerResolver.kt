package com.intellij.bigdatatools.zeppelin.notebook.interpreter

import com.intellij.bigdatatools.notebooks.zeppelin.psi.ZeppelinTypes
import com.intellij.bigdatatools.zeppelin.constants.ZeppelinConstants
import com.intellij.psi.tree.IElementType
import java.util.concurrent.ConcurrentHashMap

/**
 * Which language a paragraph's marker names: the server's interpreters (and a note's bindings) as the connections report
 * them, else Zeppelin's default markers.
 */
object ZeppelinMarkerResolver {
  private val interpreters = ConcurrentHashMap<Pair<String, String?>, Map<String, String>>()

  /** Keeps the marker-to-language map of the connection (and note); true when it differs from the one kept before. */
  fun addExistedInterpreters(markers: Map<String, String>, configId: String, noteId: String?): Boolean =
    interpreters.put(configId to noteId, markers) != markers

  fun clearInterpreters(configId: String, noteId: String?) {
    interpreters.remove(configId to noteId)
  }

  fun getLanguage(markerText: String, configId: String?, noteId: String?): String? {
    val name = markerText.removePrefix(ZeppelinConstants.PARAGRAPH_DELIMITER).trim()
    val known = configId?.let { interpreters[it to noteId] ?: interpreters[it to null] }
    return known?.get(name) ?: ZeppelinDefaultMarkers.markers[name]
  }

  /** The marker's element type: its language's own, or the plain marker. */
  fun getMarkerByText(markerText: String?, configId: String?, noteId: String?): IElementType =
    markerText?.let { ZeppelinSupportLanguages.forLanguage(getLanguage(it, configId, noteId))?.marker } ?: ZeppelinTypes.MARKER
}
