package com.jetbrains.spark.submit.model

import com.jetbrains.spark.submit.model.ssh.ParseSparkPathException
import com.jetbrains.spark.submit.model.ssh.TypeNotFoundException
import java.util.Locale

/**
 * Data class for file path parameters, which can be local files or Intellij Artifacts.
 *
 * Paths are serialized as `{<type>} <path>`, e.g. `{FILE} <path>` or `{ARTIFACT} <path>`.
 */
data class SparkPath(var type: SparkPathType, var path: String) {
    override fun toString(): String = "{$type} $path"

    @Suppress("unused")
    companion object {
        fun parse(s: String): SparkPath? {
            // Blank input yields null rather than throwing.
            if (s.isBlank())
                return null
            val trimmedString = s.trim()
            val ls = trimmedString.lowercase(Locale.ENGLISH)
            // The prefix match is case-insensitive, so "{file} a.jar" also parses. An unknown
            // prefix throws.
            val type = SparkPathType.values().firstOrNull { ls.startsWith("{${it.name.lowercase()}}") }
                ?: throw TypeNotFoundException(s)
            // Skips the type name plus its two braces. For "{ARTIFACT} x", 8 + 2 = 10 characters
            // are dropped, leaving " x", which is then trimmed.
            val path = trimmedString.drop(type.name.length + 2).trim()
            return SparkPath(type, path)
        }

        fun parseList(s: String): List<SparkPath> {
            val rawPaths = s.split(",").map { it.trim() }
            return rawPaths.mapNotNull {
                // Blank entries and entries raising ParseSparkPathException are dropped from the
                // result.
                try {
                    parse(it)
                } catch (ignored: ParseSparkPathException) {
                    null
                }
            }
        }
    }
}
