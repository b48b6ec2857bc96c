/*
 * Singleton result meaning the check found nothing to report.
 */
package org.jetbrains.hdfsplugin.highlight.condition

object Ok : CheckResult()
