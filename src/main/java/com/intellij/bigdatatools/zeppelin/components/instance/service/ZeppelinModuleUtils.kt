/*
 * Finds, creates and deletes the IDE modules that back Zeppelin connections, recognising them only
 * by a name prefix plus a file-name-safe form of the config id. Creation writes a Java-type module
 * file into the plugin folder inside a write action, then makes it inherit the project SDK.
 * Deletion is queued with invokeLater and disposes both the module and its file in a write action.
 * Lookups require an initialized project.
 */
package com.intellij.bigdatatools.zeppelin.components.instance.service

import com.intellij.bigdatatools.zeppelin.vcs.ZeppelinPluginFolder
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.module.JavaModuleType
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootModificationUtil
import com.intellij.openapi.util.Computable
import com.intellij.util.PathUtil
import com.jetbrains.bigdatatools.util.invokeLater

object ZeppelinModuleUtils {

  private const val MODULE_NAME_PREFIX = "ZeppelinInstance_"

  fun getZeppelinModules(project: Project): List<Module> {
    // Callers meet this by deferring through runWhenProjectIsInitialized.
    assert(project.isInitialized)  { "Project must be initialized" }

    val moduleManager = ModuleManager.getInstance(project)
    val allModules = moduleManager.modules.also { assert(it.isNotEmpty()) }

    return allModules.filter { it.name.startsWith(MODULE_NAME_PREFIX) }
  }

  fun getModule(project: Project, configId: String): Module? =
    getZeppelinModules(project).firstOrNull {
      // Compares against the full name from moduleNameByConfig and returns the first match, or
      // null.
      it.name == moduleNameByConfig(configId)
    }

  fun createModule(project: Project, configId: String): Module {
    val moduleName = moduleNameByConfig(configId)
    // module file is named after the module
    val moduleFile = "$moduleName.iml"

    val zeppelinPluginDir = ZeppelinPluginFolder.getOrCreateDir(project)

    val moduleManager = ModuleManager.getInstance(project)

    // The .iml sits directly in the plugin folder, named after the module.
    val filePath = "${zeppelinPluginDir.canonicalPath}/$moduleFile"

    return ApplicationManager.getApplication().runWriteAction(Computable<Module> {
      val modifiableModel = moduleManager.modifiableModel

      val moduleType = JavaModuleType.getModuleType()
      val createdModule = modifiableModel.newModule(filePath, moduleType.id)

      modifiableModel.commit()

      // SDK is set once the module model is committed
      ModuleRootModificationUtil.setSdkInherited(createdModule)

      return@Computable createdModule
    })
  }

  fun deleteModule(module: Module) = invokeLater {
    ApplicationManager.getApplication().runWriteAction(Computable {
      // The module may already be disposed by the time the queued action runs.
      if (!module.isDisposed) {
        val moduleManager = ModuleManager.getInstance(module.project)
        val modifiableModel = moduleManager.modifiableModel

        // Read before disposing so the .iml can still be removed after the commit.
        val moduleFile = module.moduleFile
        modifiableModel.disposeModule(module)
        modifiableModel.commit()

        // Null when the module has no backing file, in which case only the model entry goes.
        moduleFile?.delete(this)
      }
    })
  }

  /**
   * The name is also the .iml file name, so the config id goes through suggestFileName before
   * being appended to the prefix.
   */
  fun moduleNameByConfig(configId: String) = MODULE_NAME_PREFIX + PathUtil.suggestFileName(configId, false, false)
}
