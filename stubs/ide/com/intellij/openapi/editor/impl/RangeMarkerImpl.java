// Stand-in for the IDE platform API: only what the plug-in calls. A range over Swing positions, which move with the edits.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.util.UserDataHolderBase;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

public class RangeMarkerImpl extends UserDataHolderBase implements RangeMarker {
  private final Position start;
  private final Position end;
  private boolean valid = true;

  RangeMarkerImpl(DocumentImpl document, int startOffset, int endOffset) {
    try {
      start = document.getSwingDocument().createPosition(startOffset);
      end = document.getSwingDocument().createPosition(endOffset);
    } catch (BadLocationException e) {
      throw new IndexOutOfBoundsException(e.getMessage());
    }
  }

  @Override public int getStartOffset() { return start.getOffset(); }
  @Override public int getEndOffset() { return Math.max(start.getOffset(), end.getOffset()); }
  @Override public boolean isValid() { return valid; }
  @Override public void dispose() { valid = false; }
}
