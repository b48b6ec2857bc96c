package com.jetbrains.spark.submit.run.ui

import com.intellij.openapi.fileChooser.FileChooser
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.packaging.artifacts.ArtifactManager
import com.intellij.packaging.artifacts.ArtifactPointer
import com.intellij.packaging.artifacts.ArtifactPointerManager
import java.io.File
import java.io.IOException
import java.lang.reflect.Modifier
import java.net.URLClassLoader
import java.util.jar.JarFile

object CommonSparkEditorUtil {
  /**
   * A local file or folder chosen starting at prevPath; null when the chooser is cancelled.
   */
  fun selectSingleFilePathFromFiles(project: Project, prevPath: String? = null): String? {
    var chosen: String? = null
    val toSelect = prevPath?.takeIf { it.isNotBlank() }?.let { LocalFileSystem.getInstance().findFileByPath(it) }
    FileChooser.chooseFile(FileChooserDescriptor(true, true, true, true, false, false), project, toSelect) { chosen = it.path }
    return chosen
  }

  /**
   * One of the project's artifacts, the one named prevName selected at first; null when cancelled.
   */
  fun selectSingleArtifact(project: Project, prevName: String? = null): ArtifactPointer? {
    val all = ArtifactManager.getInstance(project).artifacts.map { ArtifactPointerManager.getInstance(project).createPointer(it) }
    val dialog = SelectSingleArtifactDialog(project, all.firstOrNull { it.artifactName == prevName }, all)
    return if (dialog.show()) dialog.selectedArtifact else null
  }

  /**
   * The sorted names of the jar's top-level classes with a static main(String[]); none when the path is
   * no readable jar.
   */
  fun findMainClassesInJar(path: String): List<String> {
    val file = File(path)
    if (!file.isFile) return emptyList()
    return try {
      val names = JarFile(file).use { jar ->
        jar.entries().asSequence().map { it.name }.filter { it.endsWith(".class") && '$' !in it }
          .map { it.removeSuffix(".class").replace('/', '.') }.toList()
      }
      URLClassLoader(arrayOf(file.toURI().toURL()), null).use { loader -> names.filter { hasMain(loader, it) }.sorted() }
    } catch (e: IOException) {
      emptyList()
    }
  }

  private fun hasMain(loader: ClassLoader, className: String): Boolean = try {
    Modifier.isStatic(Class.forName(className, false, loader).getMethod("main", Array<String>::class.java).modifiers)
  } catch (e: Throwable) {
    false
  }
}
