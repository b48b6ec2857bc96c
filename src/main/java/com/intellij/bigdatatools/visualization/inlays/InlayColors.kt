/*
 * Background colour for a selected cell, with light-theme and dark-theme variants.
 */
package com.intellij.bigdatatools.visualization.inlays

import com.intellij.ui.JBColor

import java.awt.Color

val SELECTED_CELL_COLOR = JBColor(Color(242, 250, 255), Color(57, 60, 61))
