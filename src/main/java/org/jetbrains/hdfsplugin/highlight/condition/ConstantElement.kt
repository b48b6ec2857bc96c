/*
 * One literal piece of an HDFS path, held as raw text.
 */
package org.jetbrains.hdfsplugin.highlight.condition

data class ConstantElement(val text: String) : HdfsPathElement
