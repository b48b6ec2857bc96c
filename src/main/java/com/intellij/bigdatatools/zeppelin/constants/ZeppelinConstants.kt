/*
 * Fixed strings for the Zeppelin notebook plugin: plugin and file-type identifiers, the trash
 * folder name, the project-relative folder for remote notebooks, template naming, and the titles
 * and descriptions shown for actions.
 */
package com.intellij.bigdatatools.zeppelin.constants

object ZeppelinConstants {
  const val PARAGRAPH_DELIMITER = "%"
  const val PLUGIN_ID = "com.intellij.bigdatatools.zeppelin"
  const val TRASH_NAME = "~Trash"
  /**
   * A project-relative path that ends with a slash, so a file or folder name can be appended to it
   * directly.
   */
  const val REMOTE_NOTEBOOKS_PATH = ".idea/ZeppelinRemoteNotebooks/"
  const val FILE_TYPE_EXTENSION = "zpln"
  const val FILE_TYPE_DESCRIPTION = "Zeppelin Notebook"
  const val NEW_FILE_ACTION_TITLE = "Create Zeppelin Notebook"
  const val FILE_TYPE_NAME = "Zeppelin"
  /**
   * This holds the same text as FILE_TYPE_DESCRIPTION, but it is a separate constant, so either
   * one can change alone.
   */
  const val TEMPLATE_FILE_NAME = "Zeppelin Notebook"

  const val REFRESH_CONNECTION = "Refresh Connection"
  const val REFRESH_CONNECTION_DESCRIPTION = "Refresh Zeppelin Connection"
  const val INTERPRETER_BINDINGS_NAME = "Interpreter Bindings"

  const val STOP_EXECUTION_TITLE = "Stop All"
  const val RUN_ALL_TITLE = "Run All"
  const val CLEAR_OUTPUTS_ALL_TITLE = "Clear All Outputs"
  const val OPEN_IN_EXTERNAL_BROWSER = "Open In External Browser"
  const val OPEN_MODULE_SETTINGS = "Open Module Settings"

  const val EDIT_CONFIGURATION_TITLE = "Edit Configuration..."
  const val EDIT_CONFIGURATION_DESCRIPTION = "Open Zeppelin Global Settings"
}
