/*
 * Contract for checks run on a path within a project; "and" chains two checks into a
 * SequentialCondition.
 */
package org.jetbrains.hdfsplugin.highlight.condition

import com.intellij.openapi.project.Project

interface PathCondition {
  fun checkPath(path: HdfsPath, project: Project): CheckResult

  infix fun and(condition: PathCondition): SequentialCondition = SequentialCondition.combine(this, condition)
}
