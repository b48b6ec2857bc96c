// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.ReadOnlyModificationException;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.DocumentFilter;
import javax.swing.text.Element;

/**
 * A document over a Swing styled document, which editors show in their text component. Every change, typed or made by code,
 * is one event to the listeners; typing is refused where the document is read-only or guarded.
 */
public class DocumentImpl extends UserDataHolderBase implements Document {
  private final DefaultStyledDocument swing = new DefaultStyledDocument();
  private final List<DocumentListener> listeners = new CopyOnWriteArrayList<>();
  private final List<RangeMarker> guards = new CopyOnWriteArrayList<>();
  private boolean readOnly;
  private BooleanSupplier writable = () -> true;
  private long stamp;
  private boolean byCode;

  public DocumentImpl(CharSequence text) {
    setText(text);
    swing.setDocumentFilter(new DocumentFilter() {
      public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException { change(fb, offset, 0, s); }
      public void remove(FilterBypass fb, int offset, int length) throws BadLocationException { change(fb, offset, length, ""); }
      public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException { change(fb, offset, length, s); }
    });
  }

  private void change(DocumentFilter.FilterBypass fb, int offset, int length, String s) throws BadLocationException {
    if (!byCode && (!isWritable() || getRangeGuard(offset, offset + length) != null)) {
      UIManager.getLookAndFeel().provideErrorFeedback(null);
      return;
    }
    fb.replace(offset, length, s == null ? "" : s, null);
    stamp++;
    // The event carries no offset or text, and no beforeDocumentChange call comes before it. The
    // platform's events report the changed range with its old and new fragments, and its listeners
    // hear both before and after each change.
    DocumentEvent event = new DocumentEvent();
    for (DocumentListener l : listeners) l.documentChanged(event);
  }

  public DefaultStyledDocument getSwingDocument() { return swing; }

  /** Whether the document may change besides its own read-only flag (its file's writability). */
  public void setWritableCondition(BooleanSupplier condition) { writable = condition; }

  @Override public String getText(TextRange range) { return getText().substring(range.getStartOffset(), range.getEndOffset()); }

  @Override public void addDocumentListener(DocumentListener listener) { listeners.add(listener); }

  @Override public void addDocumentListener(DocumentListener listener, Disposable parent) {
    listeners.add(listener);
    Disposer.register(parent, () -> listeners.remove(listener));
  }

  @Override public void removeDocumentListener(DocumentListener listener) { listeners.remove(listener); }

  @Override public RangeMarker createRangeMarker(int startOffset, int endOffset) { return new RangeMarkerImpl(this, startOffset, endOffset); }

  @Override public RangeMarker createGuardedBlock(int startOffset, int endOffset) {
    RangeMarker block = createRangeMarker(startOffset, endOffset);
    guards.add(block);
    return block;
  }

  @Override public void removeGuardedBlock(RangeMarker block) { guards.remove(block); }

  @Override public RangeMarker getRangeGuard(int startOffset, int endOffset) {
    for (RangeMarker g : guards) if (g.getStartOffset() < endOffset && startOffset < g.getEndOffset() || g.getStartOffset() == startOffset) return g;
    return null;
  }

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
    if (!writable.getAsBoolean()) throw new ReadOnlyModificationException(this, "The file of the document is read-only");
    byCode = true;
    try { swing.replace(startOffset, endOffset - startOffset, s.toString(), null); }
    catch (BadLocationException e) { throw new IndexOutOfBoundsException(e.getMessage()); }
    finally { byCode = false; }
  }

  @Override public int getLineCount() { return swing.getDefaultRootElement().getElementCount(); }

  /**
   * An offset outside the text gives the first or last line here, because Swing clamps it, while
   * the platform's document throws IndexOutOfBoundsException for such an offset.
   */
  @Override public int getLineNumber(int offset) { return swing.getDefaultRootElement().getElementIndex(offset); }

  @Override public int getLineStartOffset(int line) { return swing.getDefaultRootElement().getElement(line).getStartOffset(); }

  /** The offset of the line's end, before its line feed. */
  @Override public int getLineEndOffset(int line) {
    Element e = swing.getDefaultRootElement().getElement(line);
    return Math.min(e.getEndOffset(), swing.getLength()) - (line + 1 < getLineCount() ? 1 : 0);
  }

  @Override public boolean isWritable() { return !readOnly && writable.getAsBoolean(); }

  @Override public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }

  @Override public long getModificationStamp() { return stamp; }
}
