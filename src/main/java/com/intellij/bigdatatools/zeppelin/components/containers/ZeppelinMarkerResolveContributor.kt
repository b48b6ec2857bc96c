/*
 * Builds a table mapping Zeppelin paragraph markers to languages from the server's interpreter
 * settings and the note's interpreter bindings. On connect it requests both lists. The listener
 * callbacks store each list and rebuild the table, which is passed to ZeppelinMarkerResolver under
 * the connection's config id and the note id. When the resolver reports a change, the editor's
 * file is reparsed so highlighting uses the new languages. Disposing removes the listener and
 * clears the stored entries.
 */
package com.intellij.bigdatatools.zeppelin.components.containers

import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnection
import com.intellij.bigdatatools.zeppelin.components.connections.ZeppelinConnectionListener
import com.intellij.bigdatatools.zeppelin.editor.ZeppelinEditor
import com.intellij.bigdatatools.zeppelin.file.ZeppelinFileUtil
import com.intellij.bigdatatools.zeppelin.models.interpreter.Interpreter
import com.intellij.bigdatatools.zeppelin.models.interpreter.InterpreterSettings
import com.intellij.bigdatatools.zeppelin.notebook.interpreter.ZeppelinMarkerResolver
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import com.intellij.openapi.Disposable
import com.intellij.psi.impl.PsiDocumentManagerBase
import com.jetbrains.bigdatatools.util.invokeLater

class ZeppelinMarkerResolveContributor(val connection: ZeppelinConnection, val editor: ZeppelinEditor?) : Disposable {
  private val virtualFile = editor?.file
  var interpreters: List<InterpreterSettings> = listOf()
  var bindings: List<Interpreter> = listOf()
  private val config: RemoteConfig = connection.remoteConfig

  private val connectionListener = object : ZeppelinConnectionListener {
    override fun onConnected() {
      connection.api.getInterpreterSettingsAsync()
      // Bindings belong to a note, so when no note id can be taken from the file, only the
      // settings are requested.
      val noteId = virtualFile?.let { ZeppelinFileUtil.getNotebookId(it) } ?: return
      connection.api.getInterpreterBindings(noteId)
    }

    override fun updateInterpreterSettings(interpreterSettings: List<InterpreterSettings>) {
      // Both callbacks lock the same listener object, so a settings update and a bindings update
      // never rebuild the markers at the same time.
      synchronized(this) {
        interpreters = interpreterSettings
        updateMarkers()
      }
    }

    override fun updateInterpreterBindings(bindings: List<Interpreter>) {
      synchronized(this) {
        this@ZeppelinMarkerResolveContributor.bindings = bindings
        // Bindings alone produce no useful table, so the rebuild waits for settings, and the
        // settings callback then uses the stored bindings.
        if (interpreters.isNotEmpty())
          updateMarkers()
      }
    }
  }

  init {
    connection.addListener(connectionListener)
  }

  override fun dispose() {
    connection.removeListener(connectionListener)
    ZeppelinMarkerResolver.clearInterpreters(config.id, virtualFile?.let { ZeppelinFileUtil.getNotebookId(it) })
  }

  private fun getDefaultBindingInterpreter(bindings: List<Interpreter>): Pair<String, String>? {
    // Only the first binding counts: its id and the name of its first interpreter form the (id,
    // group) pair, and a missing value gives null.
    val bindingInterpreterId = bindings.firstOrNull()?.id ?: return null
    val bindingInterpreterGroup = bindings.firstOrNull()?.interpreters?.firstOrNull()?.name ?: return null
    return bindingInterpreterId to bindingInterpreterGroup
  }

  private fun convertInterpreters(interpreterSettings: List<InterpreterSettings>): List<InterpreterToLanguage> =
    interpreterSettings
      .flatMap { interpreter ->
        val interpreterId = interpreter.id
        // Groups arrive as untyped maps. A group with no editor language is dropped, and a missing
        // defaultInterpreter flag reads as false.
        interpreter.interpreterGroup.filterIsInstance<Map<String, Any>>().map { group ->
          val name = group["name"] as String
          val isDefault = group["defaultInterpreter"] as? Boolean ?: false
          val language = (group["editor"] as? Map<String, Any>)?.get("language") as? String
          language?.let {
            InterpreterToLanguage(interpreterId, name, language, isDefault)
          }
        }.filterNotNull()
      }

  fun interpreterToLanguages(interpreters: List<InterpreterSettings>,
                             bindings: List<Interpreter>): List<Pair<String, String>> {
    val interpreterToLanguages = convertInterpreters(interpreters)
    val bindingInterpreterId = getDefaultBindingInterpreter(bindings)

    // A bound interpreter found among the converted entries takes precedence over the server's own
    // default.
    val bindingInterpreter = if (bindingInterpreterId != null) {
      interpreterToLanguages.firstOrNull { it.group == bindingInterpreterId.second && it.interpreterId == bindingInterpreterId.first }
        ?.copy(isDefault = true)
    }
    else {
      null
    }

    val instanceDefaultInterpreter = interpreterToLanguages.firstOrNull { it.isDefault }

    val defaultInterpreter = bindingInterpreter ?: instanceDefaultInterpreter

    // An empty marker resolves to the language of the default interpreter
    val list1 = listOfNotNull(defaultInterpreter).map { "" to it.language }

    val list2 = interpreterToLanguages.filter {
      it.interpreterId == defaultInterpreter?.interpreterId
    }.map { it.group to it.language }

    val list3 = interpreterToLanguages.map { "${it.interpreterId}.${it.group}" to it.language }

    val interpreterIdGroup = interpreterToLanguages.groupBy { it.interpreterId }
    val list4 = interpreterIdGroup.map { it.key to (it.value.firstOrNull()?.language ?: it.key) }

    // toMap keeps the last pair for a key. For example, setting "spark" has groups "spark" (scala,
    // default) and "pyspark" (python), and there are no bindings. This gives "" to scala, "spark"
    // and "pyspark" from the second list, "spark.spark" and "spark.pyspark", and finally "spark"
    // to scala again from the last list.
    return list1 + list2 + list3 + list4
  }

  private fun updateMarkers() {
    val result = interpreterToLanguages(interpreters, bindings).toMap()

    val noteId = virtualFile?.let { ZeppelinFileUtil.getNotebookId(it) }

    // Reparsing happens only when the resolver reports that its stored markers changed.
    val changed = ZeppelinMarkerResolver.addExistedInterpreters(result, config.id, noteId)
    if (changed) {
      if (editor != null)
        refreshHighlight(editor)
    }
  }

  private fun refreshHighlight(zeppelinEditor: ZeppelinEditor) {
    // The reparse is deferred through invokeLater and is skipped if the editor no longer has a
    // project or file by then.
    invokeLater {
      val project = zeppelinEditor.editor.project ?: return@invokeLater
      val file = zeppelinEditor.file ?: return@invokeLater
      PsiDocumentManagerBase.getInstance(project).reparseFiles(listOf(file), false)
    }
  }

  /**
   * Holds one group of one interpreter setting, in flattened form.
   */
  private data class InterpreterToLanguage(val interpreterId: String, val group: String, val language: String, val isDefault: Boolean)
}
