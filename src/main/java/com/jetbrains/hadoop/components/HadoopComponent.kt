/*
 * Project-level component that builds the Applications and ApplicationDetails views for its own
 * project and offers a static way to fetch itself from a project.
 */
package com.jetbrains.hadoop.components

import com.intellij.openapi.components.ProjectComponent
import com.intellij.openapi.project.Project
import com.jetbrains.hadoop.settings.HadoopConnectionData
import com.jetbrains.hadoop.toolwindow.ApplicationDetails
import com.jetbrains.hadoop.toolwindow.Applications

class HadoopComponent(val project: Project) : ProjectComponent {
  override fun projectOpened() = Unit

  fun createApplicationsView(connectionData: HadoopConnectionData): Applications {
    return Applications(project, connectionData)
  }

  fun createApplicationDetailsView(): ApplicationDetails {
    return ApplicationDetails(project)
  }

  companion object {
    /**
     * Returns the HadoopComponent instance registered for the given project.
     */
    @JvmStatic
    fun connectionFor(project: Project): HadoopComponent = project.getComponent(HadoopComponent::class.java)
  }
}
