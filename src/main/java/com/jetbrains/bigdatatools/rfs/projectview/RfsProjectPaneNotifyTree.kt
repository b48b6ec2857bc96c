/*
 * Callback type for telling the tree a node has changed.
 */
package com.jetbrains.bigdatatools.rfs.projectview

internal typealias RfsProjectPaneNotifyTree = () -> Unit
