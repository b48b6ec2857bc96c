// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.impl;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;

public final class FontInfo {
  private static final Canvas CANVAS = new Canvas();

  public static FontMetrics getFontMetrics(Font font, FontRenderContext context) { return CANVAS.getFontMetrics(font); }
}
