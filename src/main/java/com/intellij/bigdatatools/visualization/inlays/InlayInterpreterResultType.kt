/*
 * Content kinds a message can carry; parsed type strings must match these names exactly.
 */
package com.intellij.bigdatatools.visualization.inlays

enum class InlayInterpreterResultType {
  TEXT,
  HTML,
  ANGULAR,
  TABLE,
  IMG,
  SVG,
  NULL,
  NETWORK,
  DATA
}
