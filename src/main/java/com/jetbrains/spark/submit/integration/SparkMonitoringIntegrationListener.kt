package com.jetbrains.spark.submit.integration

import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

/**
 * A ProcessListener that watches the stderr of a spark-submit process
 * for the event log file line and takes the last path segment as the application id.
 */
class SparkMonitoringIntegrationListener(project: Project, driverId: String) : ProcessAdapter() {
    override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        val text = event.text
        val marker = "Logging events to file"
        // Only stderr is scanned for the marker.
        if (outputType == ProcessOutputTypes.STDERR) {
            if (text.contains(marker)) {
                // Keeps the text after the last slash. For example, "...events/app-1234\n" yields
                // "app-1234" once trim removes the line break.
                val s = text.split("/").last()
                val id = s.trim()

                tryConnectToId(id)
            }
        }
    }

    private fun tryConnectToId(id: String) {
        print("Perform Artifact $id")
    }
}
