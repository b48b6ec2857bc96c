// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.psi.PsiElement;
import java.awt.Color;
import javax.swing.Icon;

public class LineMarkerInfo<T extends PsiElement> {
  private final T element;
  private final Icon icon;
  private final String tooltip;
  public Color separatorColor;

  public LineMarkerInfo(T element, Icon icon, String tooltip) {
    this.element = element;
    this.icon = icon;
    this.tooltip = tooltip;
  }

  public T getElement() { return element; }
  public Icon getIcon() { return icon; }
  public String getLineMarkerTooltip() { return tooltip; }
  /**
   * This stub makes a renderer even when the icon is null; the platform's LineMarkerInfo returns
   * no renderer when there is no icon.
   */
  public GutterIconRenderer createGutterRenderer() { return new LineMarkerGutterIconRenderer<>(this); }

  public static class LineMarkerGutterIconRenderer<T extends PsiElement> extends GutterIconRenderer {
    private final LineMarkerInfo<T> info;

    public LineMarkerGutterIconRenderer(LineMarkerInfo<T> info) { this.info = info; }

    public LineMarkerInfo<T> getLineMarkerInfo() { return info; }
    @Override public Icon getIcon() { return info.getIcon(); }
    @Override public String getTooltipText() { return info.getLineMarkerTooltip(); }
  }
}
