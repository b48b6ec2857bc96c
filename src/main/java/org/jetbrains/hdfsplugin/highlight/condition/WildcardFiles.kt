package org.jetbrains.hdfsplugin.highlight.condition

import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo

/**
 * The files of this driver that a path names; '*' and '?' in a name match any run of characters
 * and any one character. Null when the path lies under none of this driver's roots.
 */
fun Driver.getWildcardFiles(path: String): List<FileInfo>? {
  val relativePath = getRelativePath(path) ?: return null
  var candidates = listOf("")
  relativePath.split('/').forEachIndexed { i, name ->
    val under = { dir: String -> if (i == 0) dir else "$dir/" }
    candidates = if (name.none { it == '*' || it == '?' }) candidates.map { under(it) + name }
    else {
      val regex = Regex(name.split('*').joinToString(".*") { part -> part.split('?').joinToString(".") { Regex.escape(it) } })
      candidates.flatMap { dir -> listStatus(under(dir)).orEmpty().filter { regex.matches(it.name) }.map { under(dir) + it.name } }
    }
  }
  return candidates.mapNotNull { getFileStatus(it) }
}
