/*
 * Splits a dependency string on ":"; id and version are empty when parts are missing.
 */
package com.intellij.bigdatatools.zeppelin.models.interpreter

/**
 * An interpreter dependency: Maven coordinates "group:artifact:version" or a local file path.
 */
data class ZepDependency(val groupArtifactVersion: String, val exclusions: List<String> = emptyList()) {
  private val parts
    get() = groupArtifactVersion.split(":")

  val group: String
    get() = parts[0]
  val id: String
    get() = parts.getOrElse(1) { "" }
  val version: String
    get() = parts.getOrElse(2) { "" }
  val transitive: Boolean
    get() = true

  /**
   * Needs three parts and no path separator: "org.apache:lib:1.0" counts, while "/libs/a:b:c.jar"
   * does not.
   */
  fun ifFromRepo(): Boolean = parts.size >= 3 && !groupArtifactVersion.contains('/') && !groupArtifactVersion.contains('\\')
}
