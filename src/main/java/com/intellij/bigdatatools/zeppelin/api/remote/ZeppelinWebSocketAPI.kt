/*
 * Wraps a WebSocketClient with Zeppelin's websocket operations. Each operation builds a data map,
 * and send wraps it with the op name and credentials through WsRequestMessage and writes it as
 * JSON text. Answers are not read here; they go to the client's listeners. request is the
 * exception: it adds a temporary message waiter to the client, sends, and blocks the calling
 * thread until the waiter completes a future, the timeout passes or an error arrives, and it
 * removes the waiter in every case.
 */
package com.intellij.bigdatatools.zeppelin.api.remote

import com.google.gson.JsonObject
import com.intellij.bigdatatools.zeppelin.api.remote.websocket.WebSocketClient
import com.intellij.bigdatatools.zeppelin.api.remote.websocket.WsRequestMessage
import com.intellij.bigdatatools.zeppelin.constants.ZeppelinTimeouts
import com.intellij.bigdatatools.zeppelin.models.ParseException
import com.intellij.bigdatatools.zeppelin.models.connection.WsMessages
import com.intellij.bigdatatools.zeppelin.models.connection.ZeppelinCredentials
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinCell
import com.intellij.bigdatatools.zeppelin.utils.JsonParser
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The websocket operations: each sends {op, data, ticket, roles, principal}; answers reach the
 * connection's listeners, and request() also waits for one of them.
 */
class ZeppelinWebSocketAPI(private val webSocketClient: WebSocketClient) {
  val isConnected: Boolean
    get() = webSocketClient.isConnected

  fun connect() = webSocketClient.connect()

  fun close(statusCode: Int?, reason: String?) = webSocketClient.close(statusCode, reason)

  fun send(op: WsMessages, data: Any, credentials: ZeppelinCredentials) {
    webSocketClient.send(JsonParser.toJson(WsRequestMessage.create(op.name, data, credentials)))
  }

  /**
   * Sends op and waits for the first answer of type responseOp that accept takes; an ERROR_INFO
   * arriving meanwhile fails the request.
   */
  fun request(op: WsMessages, data: Any, credentials: ZeppelinCredentials, responseOp: WsMessages,
              accept: (JsonObject) -> Boolean = { true }): JsonObject {
    // Completed by the waiter on the socket's receiving thread; once it is completed, later
    // completions such as a second match or a later ERROR_INFO have no effect.
    val result = CompletableFuture<JsonObject>()
    val waiter: (String) -> Unit = waiter@{ text ->
      val message = try {
        // Text that does not parse is skipped, so one bad frame does not fail the request.
        JsonParser.parse(text).asJsonObject
      }
      catch (e: ParseException) {
        return@waiter
      }
      // A missing or non-object data field becomes an empty object, so accept and the info lookup
      // always get a JsonObject.
      val data = message.get("data")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
      when (message.get("op")?.asString) {
        responseOp.name -> if (accept(data)) result.complete(data)
        // Any ERROR_INFO counts, whichever request caused it; without an info field the exception
        // message ends with an empty text.
        WsMessages.ERROR_INFO.name -> result.completeExceptionally(ZeppelinRequestException(op, data.get("info")?.asString ?: ""))
      }
    }
    // The waiter is registered before sending, so an answer that arrives right after send cannot
    // be missed.
    webSocketClient.addMessageWaiter(waiter)
    try {
      send(op, data, credentials)
      // This call blocks the calling thread. A send that throws, for example because the socket is
      // not open, still passes through finally and removes the waiter.
      return result.get(ZeppelinTimeouts.REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)
    }
    catch (e: TimeoutException) {
      throw ZeppelinRequestException(op, "no answer in ${ZeppelinTimeouts.REQUEST_TIMEOUT} ms")
    }
    catch (e: java.util.concurrent.ExecutionException) {
      // Rethrows the exception the waiter stored, such as the ZeppelinRequestException for an
      // ERROR_INFO, instead of the wrapper.
      throw e.cause ?: e
    }
    finally {
      webSocketClient.removeMessageWaiter(waiter)
    }
  }

  fun ping(credentials: ZeppelinCredentials) = send(WsMessages.PING, emptyMap<String, Any>(), credentials)

  fun listNotes(credentials: ZeppelinCredentials) = send(WsMessages.LIST_NOTES, emptyMap<String, Any>(), credentials)

  fun getNote(notebookId: String, credentials: ZeppelinCredentials) = send(WsMessages.GET_NOTE, mapOf("id" to notebookId), credentials)

  fun createParagraph(index: Int, cell: ZeppelinCell, credentials: ZeppelinCredentials) =
    send(WsMessages.INSERT_PARAGRAPH, paragraphData(cell) + ("index" to index), credentials)

  fun removeParagraph(id: String, credentials: ZeppelinCredentials) = send(WsMessages.PARAGRAPH_REMOVE, mapOf("id" to id), credentials)

  fun commitParagraph(cell: ZeppelinCell, credentials: ZeppelinCredentials) =
    send(WsMessages.COMMIT_PARAGRAPH, paragraphData(cell), credentials)

  fun runParagraph(cell: ZeppelinCell, credentials: ZeppelinCredentials) = send(WsMessages.RUN_PARAGRAPH, paragraphData(cell), credentials)

  fun runAllParagraphs(notebookId: String, cells: List<ZeppelinCell>, credentials: ZeppelinCredentials) =
    send(WsMessages.RUN_ALL_PARAGRAPHS, mapOf("noteId" to notebookId, "paragraphs" to JsonParser.toJson(cells.map { paragraphData(it) })),
         credentials)

  fun clearParagraphOutput(cell: ZeppelinCell, credentials: ZeppelinCredentials) =
    send(WsMessages.PARAGRAPH_CLEAR_OUTPUT, mapOf("id" to cell.id), credentials)

  fun clearAllOutputs(notebookId: String, credentials: ZeppelinCredentials) =
    send(WsMessages.PARAGRAPH_CLEAR_ALL_OUTPUT, mapOf("id" to notebookId), credentials)

  fun getInterpreterBindings(notebookId: String, credentials: ZeppelinCredentials) =
    send(WsMessages.GET_INTERPRETER_BINDINGS, mapOf("noteId" to notebookId), credentials)

  fun saveListOfBindingInterpreters(notebookId: String, settingIds: List<String>, credentials: ZeppelinCredentials) =
    send(WsMessages.SAVE_INTERPRETER_BINDINGS, mapOf("noteId" to notebookId, "selectedSettingIds" to settingIds), credentials)

  fun getInterpreterSettings(credentials: ZeppelinCredentials) =
    send(WsMessages.GET_INTERPRETER_SETTINGS, emptyMap<String, Any>(), credentials)

  /**
   * Missing config or params are sent as empty objects; title is sent only when the cell has one.
   */
  private fun paragraphData(cell: ZeppelinCell): Map<String, Any> {
    val data = mutableMapOf<String, Any>("id" to cell.id, "paragraph" to cell.text,
                                         "config" to (cell.config ?: JsonObject()), "params" to (cell.params ?: JsonObject()))
    cell.title?.let { data["title"] = it }
    return data
  }
}

/**
 * Thrown by request on a timeout or an ERROR_INFO answer; the message names the op and the reason.
 */
class ZeppelinRequestException(op: WsMessages, info: String) : RuntimeException("Zeppelin $op failed: $info")
