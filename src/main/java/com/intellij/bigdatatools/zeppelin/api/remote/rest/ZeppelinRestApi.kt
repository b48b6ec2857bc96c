/*
 * Calls the Zeppelin server's REST endpoints through ZeppelinRestClient and turns the JSON answers
 * into model objects. Every answer is parsed as an object and only its body field is used; login
 * and getTicket both turn that body into credentials. Every call except getVersion, login and
 * getTicket runs inside withRights, so only those calls turn a 401 or 403 into
 * ZeppelinNoRightsException. parseInterpreterSettings is also used by ZeppelinConnectionNotifier
 * for INTERPRETER_SETTINGS websocket messages.
 */
package com.intellij.bigdatatools.zeppelin.api.remote.rest

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinNoRightsException
import com.intellij.bigdatatools.zeppelin.api.remote.ZeppelinRestException
import com.intellij.bigdatatools.zeppelin.components.connections.parser.ZeppelinVersionAdapter
import com.intellij.bigdatatools.zeppelin.dependency.impl.Repository
import com.intellij.bigdatatools.zeppelin.models.connection.ZeppelinCredentials
import com.intellij.bigdatatools.zeppelin.models.connection.ZeppelinInfo
import com.intellij.bigdatatools.zeppelin.models.interpreter.InterpreterSettings
import com.intellij.bigdatatools.zeppelin.models.interpreter.ZepDependency
import com.intellij.bigdatatools.zeppelin.utils.JsonParser

/**
 * The server's REST API; answers come as {status, message, body}. A 401/403 on the calls that need
 * rights throws ZeppelinNoRightsException.
 */
class ZeppelinRestApi(private val restClient: ZeppelinRestClient) {

  fun getVersion(): ZeppelinInfo {
    val body = body(restClient.get("/api/version", "version"))
    // The body must be an object with a version field; the version stays a raw string here.
    return ZeppelinInfo(body.asJsonObject.get("version").asString)
  }

  fun login(userName: String, password: String): ZeppelinCredentials =
    credentials(body(restClient.postForm("/api/login", mapOf("userName" to userName, "password" to password), "login")))

  fun getTicket(): ZeppelinCredentials = credentials(body(restClient.get("/api/security/ticket", "ticket")))

  fun stopAllParagraphs(notebookId: String) {
    withRights("stop all paragraphs") { restClient.delete("/api/notebook/job/$notebookId", "stop all paragraphs") }
  }

  fun restartInterpreter(interpreterId: String, notebookId: String) {
    withRights("restart interpreter") {
      restClient.put("/api/interpreter/setting/restart/$interpreterId", mapOf("noteId" to notebookId), "restart interpreter")
    }
  }

  fun getInterpreterSettings(): List<InterpreterSettings> = withRights("interpreter settings") {
    // The body must be an array of setting objects.
    body(restClient.get("/api/interpreter/setting", "interpreter settings")).asJsonArray.map { parseInterpreterSettings(it.asJsonObject) }
  }

  @Suppress("UNUSED_PARAMETER")
  fun updateInterpreterSetting(settings: InterpreterSettings, versionAdapter: ZeppelinVersionAdapter) {
    // Each dependency is sent as {groupArtifactVersion, exclusions}. properties and option are
    // added only when present, so null values never appear in the request.
    val data = mutableMapOf<String, Any>(
      "dependencies" to settings.dependencies.map { mapOf("groupArtifactVersion" to it.groupArtifactVersion, "exclusions" to it.exclusions) })
    settings.properties?.let { data["properties"] = it }
    settings.option?.let { data["option"] = it }
    withRights("update interpreter setting") { restClient.put("/api/interpreter/setting/${settings.id}", data, "update interpreter setting") }
  }

  fun getRepositories(): List<Repository> = withRights("repositories") {
    body(restClient.get("/api/interpreter/repository", "repositories")).asJsonArray.map {
      val repo = it.asJsonObject
      // id is required; a missing url becomes an empty string, and a missing or non-primitive
      // snapshot stays null.
      Repository(repo.get("id").asString, repo.get("url")?.asString ?: "", repo.get("snapshot")?.takeIf { s -> s.isJsonPrimitive }?.asBoolean)
    }
  }

  fun addRepository(repository: Repository) {
    val data = mutableMapOf<String, Any>("id" to repository.id, "url" to repository.url)
    // snapshot is left out when it is null.
    repository.snapshot?.let { data["snapshot"] = it }
    withRights("add repository") { restClient.post("/api/interpreter/repository", data, "add repository") }
  }

  /** The note's JSON as the server exports it. */
  fun exportNote(notebookId: String): String = withRights("export note") {
    body(restClient.get("/api/notebook/export/$notebookId", "export note")).asString
  }

  /** Imports the note's JSON and returns the new note's id. */
  fun importNote(noteJson: String): String = withRights("import note") {
    // Gson turns the note text into a generic map so the REST client can send it as data. Text
    // that is not a JSON object makes fromJson throw before any request is made.
    val data: Map<String, Any> = JsonParser.gson.fromJson(noteJson, object : TypeToken<Map<String, Any>>() {}.type)
    body(restClient.post("/api/notebook/import", data, "import note")).asString
  }

  /**
   * 401 and 403 become ZeppelinNoRightsException with the REST error as cause; for example, a 403
   * on export reads "No rights: export note". Any other status is rethrown unchanged.
   */
  private fun <T> withRights(description: String, body: () -> T): T = try {
    body()
  }
  catch (e: ZeppelinRestException) {
    if (e.actualCode == 401 || e.actualCode == 403) throw ZeppelinNoRightsException("No rights: $description", e)
    throw e
  }

  /**
   * The envelope's status and message are ignored here; failed statuses arrive as exceptions from
   * ZeppelinRestClient instead.
   */
  private fun body(response: String): JsonElement = JsonParser.parse(response).asJsonObject.get("body")

  private fun credentials(body: JsonElement): ZeppelinCredentials {
    val obj = body.asJsonObject
    // principal and ticket are required; a missing roles field defaults to the text "[]", an empty
    // JSON array kept as a string.
    return ZeppelinCredentials(obj.get("principal").asString, obj.get("ticket").asString, obj.get("roles")?.asString ?: "[]")
  }

  companion object {
    fun parseInterpreterSettings(json: JsonObject): InterpreterSettings {
      // Missing dependencies, exclusions or interpreterGroup give empty lists, and a missing name
      // or group gives an empty string; id must be present.
      val dependencies = json.get("dependencies")?.takeIf { it.isJsonArray }?.asJsonArray?.map {
        val dep = it.asJsonObject
        ZepDependency(dep.get("groupArtifactVersion").asString,
                      dep.get("exclusions")?.takeIf { e -> e.isJsonArray }?.asJsonArray?.map { e -> e.asString } ?: emptyList())
      } ?: emptyList()
      // interpreterGroup entries, properties and option are converted to generic Gson objects
      // (maps, lists, primitives), not typed models; properties and option stay null when absent.
      val groups = json.get("interpreterGroup")?.takeIf { it.isJsonArray }?.asJsonArray
                     ?.map { JsonParser.gson.fromJson(it, Any::class.java) } ?: emptyList()
      return InterpreterSettings(json.get("id").asString, json.get("name")?.asString ?: "", json.get("group")?.asString ?: "",
                                 dependencies, groups,
                                 json.get("properties")?.let { JsonParser.gson.fromJson(it, Any::class.java) },
                                 json.get("option")?.let { JsonParser.gson.fromJson(it, Any::class.java) })
    }
  }
}
