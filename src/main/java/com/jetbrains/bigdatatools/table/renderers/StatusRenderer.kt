/*
 * Maps three status strings to the error, OK and warning icons through AbstractIconRenderer; if
 * two names are equal, the later pair wins.
 */
package com.jetbrains.bigdatatools.table.renderers

import com.intellij.icons.AllIcons

class StatusRenderer(failName: String, successName: String, warningName: String)
  : AbstractIconRenderer(mapOf(failName to AllIcons.General.Error,
                               successName to AllIcons.General.InspectionsOK,
                               warningName to AllIcons.General.Warning))
