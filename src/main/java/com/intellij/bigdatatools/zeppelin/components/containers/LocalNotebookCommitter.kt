/*
 * Function object that commits the container's local notebook changes to remote whenever invoked.
 */
package com.intellij.bigdatatools.zeppelin.components.containers

internal class LocalNotebookCommitter(private val container: ZeppelinRemoteNoteContainer) : (Unit) -> Unit {
  override fun invoke(p1: Unit) {
    container.localNotebook.commitChangesToRemote()
  }
}
