/*
 * Keeps a connection's listeners and dispatches to them. Connection events pass straight through.
 * notifyOnMessage reads a parsed websocket message's op and data, builds the matching models and
 * calls one listener method per op. Every call goes through tryNotifyWithExceptionLog, and
 * ERROR_INFO is only logged, never sent to listeners.
 */
package com.intellij.bigdatatools.zeppelin.components.connections

import com.google.gson.JsonObject
import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinGlobalApi
import com.intellij.bigdatatools.zeppelin.api.remote.rest.ZeppelinRestApi
import com.intellij.bigdatatools.zeppelin.api.remote.websocket.WsResponseMessage
import com.intellij.bigdatatools.zeppelin.models.connection.Progress
import com.intellij.bigdatatools.zeppelin.models.connection.WsMessages
import com.intellij.bigdatatools.zeppelin.models.connection.ZeppelinInfo
import com.intellij.bigdatatools.zeppelin.models.interpreter.Interpreter
import com.intellij.bigdatatools.zeppelin.models.interpreter.InterpreterInfo
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebookBuilder
import com.intellij.bigdatatools.zeppelin.utils.JsonParser
import com.intellij.bigdatatools.zeppelin.utils.ZeppelinLogger
import com.intellij.openapi.diagnostic.Logger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the connection's events and the server's messages to the listeners; a listener that throws
 * is logged and the others still hear the event.
 */
class ZeppelinConnectionNotifier {
  private val logger = Logger.getInstance(ZeppelinConnectionNotifier::class.java)
  /**
   * Copy-on-write, so a listener may add or remove listeners while being notified; each
   * notification iterates over the list as it was when it started.
   */
  private val listeners = CopyOnWriteArrayList<ZeppelinConnectionListener>()

  fun addListener(listener: ZeppelinConnectionListener) {
    // Adding the same listener twice keeps one entry, so it is notified once.
    listeners.addIfAbsent(listener)
  }

  fun removeListener(listener: ZeppelinConnectionListener) {
    listeners.remove(listener)
  }

  fun tryNotifyWithExceptionLog(body: (ZeppelinConnectionListener) -> Unit) {
    listeners.forEach {
      try {
        body(it)
      }
      catch (t: Throwable) {
        logger.warn("Zeppelin connection listener failed", t)
      }
    }
  }

  fun notifyOnConnect() = tryNotifyWithExceptionLog { it.onConnected() }

  fun notifyOnClose(statusCode: Int?, reason: String?) = tryNotifyWithExceptionLog { it.onDisconnected(statusCode, reason) }

  fun notifyOnError(throwable: Throwable?) = tryNotifyWithExceptionLog { it.onConnectionError(throwable) }

  fun notifyServerInfoChange(info: ZeppelinInfo?) = tryNotifyWithExceptionLog { it.onZeppelinInfoChange(info) }

  fun notifyOnMessage(message: WsResponseMessage) {
    // data is turned back into a JSON tree; a missing or non-object value becomes an empty object,
    // so the cases below simply find their fields absent.
    val data = JsonParser.toJsonTree(message.data).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    when (message.op) {
      WsMessages.NOTES_INFO -> ZeppelinGlobalApi.parseNotes(data).let { notes -> tryNotifyWithExceptionLog { it.updateNotebookList(notes) } }
      WsMessages.NOTE -> data.get("note")?.takeIf { it.isJsonObject }?.let { note ->
        tryNotifyWithExceptionLog { it.updateNotebook(ZeppelinNotebookBuilder.createFromJson(note.toString())) }
      }
      WsMessages.PARAGRAPH -> data.get("paragraph")?.takeIf { it.isJsonObject }?.asJsonObject?.let { p ->
        tryNotifyWithExceptionLog { it.updateCell(p.deepCopy()) }
      }
      WsMessages.PARAGRAPH_ADDED -> data.get("paragraph")?.takeIf { it.isJsonObject }?.asJsonObject?.let { p ->
        val index = data.get("index")?.asInt ?: 0
        tryNotifyWithExceptionLog { it.addCell(p.deepCopy(), index) }
      }
      // The whole data object is passed on; none of its fields are read here.
      WsMessages.PARAGRAPH_REMOVED -> tryNotifyWithExceptionLog { it.removeCell(data.deepCopy()) }
      WsMessages.PATCH_PARAGRAPH -> {
        // A message without an id or a patch returns from notifyOnMessage and is dropped.
        val id = data.get("id")?.asString ?: return
        val patch = data.get("patch")?.asString ?: return
        tryNotifyWithExceptionLog { it.pathParagraph(id, patch) }
      }
      WsMessages.PROGRESS -> {
        // Without an id the message is dropped; a missing progress counts as 0.
        val progress = Progress(data.get("id")?.asString ?: return, data.get("progress")?.asInt ?: 0)
        tryNotifyWithExceptionLog { it.updateProgress(progress) }
      }
      WsMessages.INTERPRETER_SETTINGS -> {
        // Parsed once, and the same list goes to every listener. A missing array still notifies
        // with an empty list, which replaces a cached list such as
        // ZeppelinInstanceCachedConnection's.
        val settings = data.get("interpreterSettings")?.takeIf { it.isJsonArray }?.asJsonArray
                         ?.map { ZeppelinRestApi.parseInterpreterSettings(it.asJsonObject) } ?: emptyList()
        tryNotifyWithExceptionLog { it.updateInterpreterSettings(settings) }
      }
      WsMessages.INTERPRETER_BINDINGS -> {
        val bindings = data.get("interpreterBindings")?.takeIf { it.isJsonArray }?.asJsonArray?.map {
          val b = it.asJsonObject
          // id is required; name defaults to empty, selected to false and interpreters to an empty
          // list.
          Interpreter(b.get("id").asString, b.get("name")?.asString ?: "", b.get("selected")?.asBoolean ?: false,
                      b.get("interpreters")?.takeIf { i -> i.isJsonArray }?.asJsonArray?.map { i ->
                        InterpreterInfo(i.asJsonObject.get("name")?.asString ?: "")
                      } ?: emptyList())
        } ?: emptyList()
        tryNotifyWithExceptionLog { it.updateInterpreterBindings(bindings) }
      }
      // Only logged here; ZeppelinWebSocketAPI.request watches for ERROR_INFO through its own
      // waiter.
      WsMessages.ERROR_INFO -> ZeppelinLogger.printError("Zeppelin: " + (data.get("info")?.asString ?: "error"))
      else -> {}
    }
  }
}
