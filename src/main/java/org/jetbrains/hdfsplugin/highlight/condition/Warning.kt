/*
 * A CheckResult carrying the message text of a failed path check; PathConditions builds these.
 */
package org.jetbrains.hdfsplugin.highlight.condition

class Warning(val errorMessage: String) : CheckResult()
