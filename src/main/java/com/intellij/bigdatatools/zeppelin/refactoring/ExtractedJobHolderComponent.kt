/*
 * Keeps at most one extracted job per project. ZeppelinExtractMethodHandler stores it,
 * PlaceExtractedJobAction checks isReady and reads it, and the job is erased once a file has been
 * written from it.
 */
package com.intellij.bigdatatools.zeppelin.refactoring

import com.intellij.openapi.components.ProjectComponent
import com.intellij.openapi.project.Project

class ExtractedJobHolderComponent() : ProjectComponent {
  private var jobFileInfo:ExtractedJobInfo?=null
  fun isReady(): Boolean = jobFileInfo != null
  /**
   * Never returns null, because it falls back to EMPTY_JOB_INFO when nothing is stored, so callers
   * rely on isReady to tell the two apart.
   */
  fun getJobText():ExtractedJobInfo? = jobFileInfo ?: EMPTY_JOB_INFO
  fun eraseJob() {
    jobFileInfo = null
  }
  fun setJobText(info: ExtractedJobInfo){
    jobFileInfo=info
  }

  companion object {
    fun getInstance(project: Project) : ExtractedJobHolderComponent {
      return project.getComponent(ExtractedJobHolderComponent::class.java)
    }
    val EMPTY_JOB_INFO = ExtractedJobInfo("","","")
  }
}
