/*
 * Status values for a result; the JSON "code" string must match one of these names exactly.
 */
package com.intellij.bigdatatools.visualization.inlays

enum class InlayOutputCode {
  SUCCESS,
  INCOMPLETE,
  ERROR,
  KEEP_PREVIOUS_RESULT
}
