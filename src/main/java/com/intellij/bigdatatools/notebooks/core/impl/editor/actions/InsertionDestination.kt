/*
 * Tells insertNewEmptyCell whether the new empty paragraph goes above or below.
 */
package com.intellij.bigdatatools.notebooks.core.impl.editor.actions

enum class InsertionDestination {ABOVE, BELOW}
