// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.UserDataHolderBase;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

/** A document over a Swing PlainDocument, which editors show in their text component. */
public class DocumentImpl extends UserDataHolderBase implements Document {
  private final PlainDocument swing = new PlainDocument();
  private boolean readOnly;
  private long stamp;

  public DocumentImpl(CharSequence text) {
    setText(text);
    swing.addDocumentListener(new javax.swing.event.DocumentListener() {
      public void insertUpdate(javax.swing.event.DocumentEvent e) { stamp++; }
      public void removeUpdate(javax.swing.event.DocumentEvent e) { stamp++; }
      public void changedUpdate(javax.swing.event.DocumentEvent e) { }
    });
  }

  public PlainDocument getSwingDocument() { return swing; }

  @Override public String getText() {
    try { return swing.getText(0, swing.getLength()); }
    catch (BadLocationException e) { throw new IllegalStateException(e); }
  }

  @Override public CharSequence getCharsSequence() { return getText(); }

  @Override public int getTextLength() { return swing.getLength(); }

  @Override public void setText(CharSequence text) { replaceString(0, swing.getLength(), text); }

  @Override public void insertString(int offset, CharSequence s) { replaceString(offset, offset, s); }

  @Override public void deleteString(int startOffset, int endOffset) { replaceString(startOffset, endOffset, ""); }

  @Override public void replaceString(int startOffset, int endOffset, CharSequence s) {
    try { swing.replace(startOffset, endOffset - startOffset, s.toString(), null); }
    catch (BadLocationException e) { throw new IndexOutOfBoundsException(e.getMessage()); }
  }

  @Override public int getLineCount() { return swing.getDefaultRootElement().getElementCount(); }

  @Override public int getLineNumber(int offset) { return swing.getDefaultRootElement().getElementIndex(offset); }

  @Override public int getLineStartOffset(int line) { return swing.getDefaultRootElement().getElement(line).getStartOffset(); }

  /** The offset of the line's end, before its line feed. */
  @Override public int getLineEndOffset(int line) {
    Element e = swing.getDefaultRootElement().getElement(line);
    return Math.min(e.getEndOffset(), swing.getLength()) - (line + 1 < getLineCount() ? 1 : 0);
  }

  @Override public boolean isWritable() { return !readOnly; }

  @Override public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }

  @Override public long getModificationStamp() { return stamp; }
}
