/*
 * Marker type for the pieces that make up an HdfsPath.
 */
package org.jetbrains.hdfsplugin.highlight.condition

interface HdfsPathElement
