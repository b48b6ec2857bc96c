/*
 * Wraps the server-wide Zeppelin calls over a websocket client and a REST client. connect must run
 * first: it reads the version over REST, gets credentials, opens the websocket, and only then
 * stores the server info and runtime config. Later websocket calls send the stored credentials.
 * Note-list changes go through notesRequest, which sends the operation and parses the NOTES_INFO
 * reply. The temporary note is cached in tempNotebook until close clears it.
 */
package com.intellij.bigdatatools.zeppelin.api.remote

import com.google.gson.JsonObject
import com.intellij.bigdatatools.zeppelin.api.remote.rest.ZeppelinRestApi
import com.intellij.bigdatatools.zeppelin.components.connections.parser.ZeppelinVersionAdapter
import com.intellij.bigdatatools.zeppelin.dependency.impl.Repository
import com.intellij.bigdatatools.zeppelin.models.connection.WsMessages
import com.intellij.bigdatatools.zeppelin.models.connection.ZeppelinCredentials
import com.intellij.bigdatatools.zeppelin.models.connection.ZeppelinInfo
import com.intellij.bigdatatools.zeppelin.models.connection.ZeppelinRuntimeConfig
import com.intellij.bigdatatools.zeppelin.models.interpreter.InterpreterSettings
import com.intellij.bigdatatools.zeppelin.models.notebook.NotebookInfo
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebookBuilder
import com.intellij.bigdatatools.zeppelin.settings.RemoteConfig
import com.intellij.bigdatatools.zeppelin.utils.JsonParser

/**
 * The calls that concern the whole server: connecting, the list of notes and its changes, the
 * interpreters. Changes of notes wait for the server's next NOTES_INFO and return the notes it lists.
 */
open class ZeppelinGlobalApi(protected val zeppelinWebSocketAPI: ZeppelinWebSocketAPI,
                             protected val zeppelinRestApi: ZeppelinRestApi,
                             protected val remoteConfig: RemoteConfig) {
  /**
   * These fields are volatile, so values written by connect on one thread are visible to calls
   * made on any other thread.
   */
  @Volatile
  var credentials: ZeppelinCredentials = ZeppelinCredentials()
    private set

  /**
   * This field and runtimeConfig are set only after every step of connect succeeds, so a failed
   * connect leaves their earlier values. By the time the websocket step fails, credentials have
   * already been replaced.
   */
  @Volatile
  var innerZeppelinInfo: ZeppelinInfo? = null
    private set

  @Volatile
  var runtimeConfig: ZeppelinRuntimeConfig? = null
    private set

  /** The server's note for running paragraphs of local notes; null until getTempNotebook() finds it. */
  @JvmField
  @Volatile
  protected var tempNotebook: ZeppelinNotebook? = null

  /**
   * Checks the version, gets a ticket (logging in unless anonymous) and opens the websocket.
   */
  fun connect(): ZeppelinInfo {
    val url = remoteConfig.fullHttpUrl
    // Every failure of the version request, including IllegalStateException, becomes
    // ZeppelinUnreachableUrlException. For a connection failure, the underlying cause is passed on
    // instead of the wrapper.
    val info = try {
      zeppelinRestApi.getVersion()
    }
    catch (e: ZeppelinRestConnectionException) {
      throw ZeppelinUnreachableUrlException(url, e.originalException)
    }
    catch (e: ZeppelinRestException) {
      throw ZeppelinUnreachableUrlException(url, e)
    }
    catch (e: IllegalStateException) {
      throw ZeppelinUnreachableUrlException(url, e)
    }
    // An unsupported version stops here, before any ticket or login request is made.
    if (!ZeppelinVersionAdapter.getInstance(info).isSupported) throw ZeppelinVersionIsNotSupported(info.version, url)

    val user = remoteConfig.zeppelinUser
    // An anonymous config, or one without a user, asks for a ticket; otherwise the call logs in,
    // with a missing name or password sent as empty text. A REST failure becomes
    // ZeppelinUnauthorizedException or ZeppelinLoginBadCredentialsException respectively.
    credentials = if (remoteConfig.anonymous || user == null) {
      try {
        zeppelinRestApi.getTicket()
      }
      catch (e: ZeppelinRestException) {
        throw ZeppelinUnauthorizedException(url, e)
      }
    }
    else {
      try {
        zeppelinRestApi.login(user.userName ?: "", user.getPasswordAsString() ?: "")
      }
      catch (e: ZeppelinRestException) {
        throw ZeppelinLoginBadCredentialsException(url, e)
      }
    }

    // Any failure while opening the websocket is reported as unreachable, even after a successful
    // login.
    try {
      zeppelinWebSocketAPI.connect()
    }
    catch (e: Exception) {
      throw ZeppelinUnreachableUrlException(url, e)
    }
    // These are stored last, so a non-null innerZeppelinInfo means a connect got through every
    // step.
    innerZeppelinInfo = info
    runtimeConfig = ZeppelinRuntimeConfig(info.version)
    return info
  }

  fun close(statusCode: Int?, reason: String?) {
    // The cached temp note is dropped, so getTempNotebook looks it up again after the next
    // connect.
    tempNotebook = null
    zeppelinWebSocketAPI.close(statusCode, reason)
  }

  fun pingZeppelin() = zeppelinWebSocketAPI.ping(credentials)

  fun getNoteInfosAsync() = zeppelinWebSocketAPI.listNotes(credentials)

  /**
   * Blocks until the NOTES_INFO reply to LIST_NOTES arrives and returns the parsed list.
   */
  fun getNoteInfosSync(): List<NotebookInfo> = notesRequest(WsMessages.LIST_NOTES)

  fun getInterpreterSettingsAsync() = zeppelinWebSocketAPI.getInterpreterSettings(credentials)

  fun getInterpreterBindings(notebookId: String) = zeppelinWebSocketAPI.getInterpreterBindings(notebookId, credentials)

  fun getAllInterpretersSettingsSync(): List<InterpreterSettings> = zeppelinRestApi.getInterpreterSettings()

  fun getRepositories(): List<Repository> = zeppelinRestApi.getRepositories()

  fun addRepository(repository: Repository) = zeppelinRestApi.addRepository(repository)

  /** The note with its paragraphs; the connection also gets the note's later changes. */
  fun getNoteSync(notebookId: String): ZeppelinNotebook {
    // The predicate accepts only a reply whose note id equals the requested one.
    val data = zeppelinWebSocketAPI.request(WsMessages.GET_NOTE, mapOf("id" to notebookId), credentials, WsMessages.NOTE) {
      it.get("note")?.asJsonObject?.get("id")?.asString == notebookId
    }
    return ZeppelinNotebookBuilder.createFromJson(data.getAsJsonObject("note").toString())
  }

  /** Creates a note ('/' in the name makes folders) and returns it as listed. */
  fun createNote(name: String): NotebookInfo? {
    val data = zeppelinWebSocketAPI.request(WsMessages.NEW_NOTE, mapOf("name" to name), credentials, WsMessages.NEW_NOTE)
    // A reply without a note id gives null. Otherwise the id is looked up in a freshly fetched
    // list, which also gives null if the note is not listed.
    val id = data.getAsJsonObject("note")?.get("id")?.asString ?: return null
    return getNoteInfosSync().firstOrNull { it.id == id }
  }

  fun renameNote(notebookId: String, newName: String) = notesRequest(WsMessages.NOTE_RENAME, mapOf("id" to notebookId, "name" to newName))

  fun renameFolder(folderPath: String, newPath: String) = notesRequest(WsMessages.FOLDER_RENAME, mapOf("id" to folderPath, "name" to newPath))

  fun moveNoteToTrash(notebookId: String) = notesRequest(WsMessages.MOVE_NOTE_TO_TRASH, mapOf("id" to notebookId))

  fun moveFolderToTrash(folderPath: String) = notesRequest(WsMessages.MOVE_FOLDER_TO_TRASH, mapOf("id" to folderPath))

  fun restoreNote(notebookId: String) = notesRequest(WsMessages.RESTORE_NOTE, mapOf("id" to notebookId))

  fun restoreFolder(folderPath: String) = notesRequest(WsMessages.RESTORE_FOLDER, mapOf("id" to folderPath))

  fun restoreAll() = notesRequest(WsMessages.RESTORE_ALL)

  fun deleteNote(notebookId: String) = notesRequest(WsMessages.DEL_NOTE, mapOf("id" to notebookId))

  fun removeFolder(folderPath: String) = notesRequest(WsMessages.REMOVE_FOLDER, mapOf("id" to folderPath))

  fun emptyTrash() = notesRequest(WsMessages.EMPTY_TRASH)

  fun exportNote(notebookId: String): ZeppelinNotebook = ZeppelinNotebookBuilder.createFromJson(zeppelinRestApi.exportNote(notebookId))

  /** Imports a copy of the note under newName and returns the new note's id. */
  fun importNote(notebook: ZeppelinNotebook, newName: String): String {
    // The note is copied through JSON, renamed, and stripped of its id, so the imported JSON
    // carries none of the source note's id.
    val json = JsonParser.parse(notebook.asJson()).asJsonObject
    json.addProperty("name", newName)
    json.remove("id")
    return zeppelinRestApi.importNote(json.toString())
  }

  /** The server's note for running paragraphs of local notes, created on first use. */
  fun getTempNotebook(): ZeppelinNotebook? {
    // Lookup order is the cache, then a listed note named TEMP_NOTE_NAME, then a newly created
    // note. The result is null only when creation yields no note; otherwise the full note is
    // fetched and cached.
    tempNotebook?.let { return it }
    val info = getNoteInfosSync().firstOrNull { it.name == TEMP_NOTE_NAME } ?: createNote(TEMP_NOTE_NAME) ?: return null
    return getNoteSync(info.id).also { tempNotebook = it }
  }

  /**
   * Every note-list change waits for NOTES_INFO, so the caller gets the list as the server reports
   * it after the change.
   */
  private fun notesRequest(op: WsMessages, data: Map<String, Any> = emptyMap()): List<NotebookInfo> =
    parseNotes(zeppelinWebSocketAPI.request(op, data, credentials, WsMessages.NOTES_INFO))

  companion object {
    const val TEMP_NOTE_NAME = "~BigDataTools/temp"

    // A missing or non-array notes field yields an empty list, and entries without an id are
    // skipped. A note's name falls back to its path without the leading slash, then to its id. For
    // example, {"id":"2A","path":"/a/b"} gives the name a/b.
    fun parseNotes(data: JsonObject): List<NotebookInfo> = data.get("notes")?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull {
      val note = it.asJsonObject
      val id = note.get("id")?.asString ?: return@mapNotNull null
      NotebookInfo(id, note.get("name")?.takeIf { n -> n.isJsonPrimitive }?.asString ?: note.get("path")?.asString?.removePrefix("/") ?: id)
    } ?: emptyList()
  }
}
