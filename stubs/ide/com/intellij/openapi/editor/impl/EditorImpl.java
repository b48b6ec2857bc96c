// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.impl;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.editor.*;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.EditorGutterComponentEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.editor.markup.GutterMark;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileTypes.EditorHighlighterProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import java.awt.*;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.*;
import java.util.List;
import javax.swing.*;
import javax.swing.text.*;

/**
 * An editor of a DocumentImpl: a text pane in a scroll pane (read-only when the document is), with a caret and selection,
 * inlays (painted after line ends, or as room above or below a line, where a renderer that is a component is placed),
 * folding of whole lines, a gutter of line-marker icons, and for an editor of a project's file the colours of its
 * highlighter and the markers of its language's providers, updated after each change.
 */
public class EditorImpl extends UserDataHolderBase implements EditorEx, com.intellij.openapi.editor.highlighter.HighlighterClient {
  private static final Set<EditorImpl> open = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
  private final DocumentImpl document;
  private final Project project;
  private final VirtualFile file;
  private final TextPane text;
  private final JScrollPane scrollPane;
  private final Gutter gutter = new Gutter();
  private final List<InlayImpl<?>> inlays = new ArrayList<>();
  private final List<FoldRegionImpl> folds = new ArrayList<>();
  private final Map<Integer, List<GutterMark>> marks = new HashMap<>();
  private final List<HighlighterImpl> highlighters = new java.util.concurrent.CopyOnWriteArrayList<>();
  private final javax.swing.Timer daemon = new javax.swing.Timer(300, e -> analyze());
  private final EditorHighlighter highlighter;
  private boolean disposed;
  /** The caret's offset while a selection set by the selection model stands (Swing's caret sits at one of its ends), else -1. */
  private int selectionCaret = -1;

  public EditorImpl(DocumentImpl document, Project project) { this(document, project, null); }

  public EditorImpl(DocumentImpl document, Project project, VirtualFile file) {
    this.document = document;
    this.project = project;
    this.file = file;
    text = new TextPane();
    text.addCaretListener(e -> selectionCaret = -1);
    text.setEditorKit(new Kit());
    text.setDocument(document.getSwingDocument());
    Style style = document.getSwingDocument().getStyle(StyleContext.DEFAULT_STYLE);
    StyleConstants.setFontFamily(style, Font.MONOSPACED);
    StyleConstants.setFontSize(style, 13);
    text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
    text.setEditable(document.isWritable());
    scrollPane = new JScrollPane(text);
    scrollPane.getVerticalScrollBar().setUnitIncrement(16);
    EditorHighlighterProvider provider = file == null ? null : LanguageExtension.<EditorHighlighterProvider>forKey(
      "com.intellij.editorHighlighterProvider", "filetype", file.getFileType().getName()).stream().findFirst().orElse(null);
    highlighter = provider == null ? null : provider.getEditorHighlighter(project, file.getFileType(), file, getColorsScheme());
    if (highlighter != null) highlighter.setEditor(this);
    if (file != null && project != null) {
      scrollPane.setRowHeaderView(gutter);
      daemon.setRepeats(false);
      document.addDocumentListener(new com.intellij.openapi.editor.event.DocumentListener() {
        public void documentChanged(com.intellij.openapi.editor.event.DocumentEvent e) {
          SwingUtilities.invokeLater(() -> { text.setEditable(document.isWritable()); daemon.restart(); });
        }
      });
      open.add(this);
      daemon.start();
      text.addMouseListener(new MouseAdapter() {
        @Override public void mousePressed(MouseEvent e) { popup(e); }
        @Override public void mouseReleased(MouseEvent e) { popup(e); }
        private void popup(MouseEvent e) {
          AnAction group = ActionManager.getInstance().getAction(IdeActions.GROUP_EDITOR_POPUP);
          if (e.isPopupTrigger() && group instanceof ActionGroup)
            ActionManager.getInstance().createActionPopupMenu(ActionPlaces.EDITOR_POPUP, (ActionGroup) group).getComponent().show(text, e.getX(), e.getY());
        }
      });
    }
  }

  /** Looks again at the file's PSI in its open editors. */
  public static void psiChanged(VirtualFile file) {
    List<EditorImpl> editors;
    synchronized (open) { editors = new ArrayList<>(open); }
    for (EditorImpl e : editors) if (Objects.equals(e.file, file)) SwingUtilities.invokeLater(e.daemon::restart);
  }

  @Override public Document getDocument() { return document; }
  @Override public JComponent getComponent() { return scrollPane; }
  @Override public JComponent getContentComponent() { return text; }
  @Override public Project getProject() { return project; }
  @Override public boolean isDisposed() { return disposed; }
  @Override public VirtualFile getVirtualFile() { return file; }
  @Override public EditorGutterComponentEx getGutterComponentEx() { return gutter; }
  @Override public EditorGutter getGutter() { return gutter; }
  @Override public EditorColorsScheme getColorsScheme() { return EditorColorsManager.getInstance().getGlobalScheme(); }
  @Override public int getLineHeight() { return text.getFontMetrics(text.getFont()).getHeight(); }

  public void release() {
    disposed = true;
    daemon.stop();
    open.remove(this);
  }

  public JScrollPane getScrollPane() { return scrollPane; }
  public Color getBackgroundColor() { return text.getBackground(); }
  public void setBackgroundColor(Color color) { text.setBackground(color); }
  public FontMetrics getFontMetrics(int style) { return text.getFontMetrics(text.getFont().deriveFont(style)); }
  public int getAscent() { return text.getFontMetrics(text.getFont()).getAscent(); }

  @Override public SelectionModel getSelectionModel() {
    return new SelectionModel() {
      public void setSelection(int start, int end) {
        int caret = getCaretModel().getOffset();
        text.select(start, end);
        text.getCaret().setSelectionVisible(true);
        selectionCaret = caret;
      }
      public int getSelectionStart() { return text.getSelectionStart(); }
      public int getSelectionEnd() { return text.getSelectionEnd(); }
      public String getSelectedText() { return text.getSelectedText(); }
    };
  }

  @Override public CaretModel getCaretModel() {
    return new CaretModel() {
      public Caret getPrimaryCaret() {
        return new Caret() {
          public int getOffset() { return selectionCaret >= 0 ? selectionCaret : text.getCaretPosition(); }
          public void moveToOffset(int offset) { text.setCaretPosition(Math.max(0, Math.min(offset, document.getTextLength()))); }
        };
      }
      public int getOffset() { return getPrimaryCaret().getOffset(); }
      public void moveToOffset(int offset) { getPrimaryCaret().moveToOffset(offset); }
      public LogicalPosition getLogicalPosition() { return offsetToLogicalPosition(getOffset()); }
      public int getVisualLineStart() { return document.getLineStartOffset(document.getLineNumber(getOffset())); }
      public int getVisualLineEnd() {
        int line = document.getLineNumber(getOffset());
        return line + 1 < document.getLineCount() ? document.getLineStartOffset(line + 1) : document.getTextLength();
      }
    };
  }

  /**
   * Every scroll type other than CENTER only brings the caret's rectangle into view, whereas the
   * platform handles types such as CENTER_UP and CENTER_DOWN each in its own way.
   */
  @Override public ScrollingModel getScrollingModel() {
    return type -> {
      Rectangle r = rect(text.getCaretPosition());
      if (r == null) return;
      if (type == ScrollType.CENTER) {
        int h = scrollPane.getViewport().getExtentSize().height;
        r = new Rectangle(r.x, Math.max(0, r.y - h / 2), r.width, h);
      }
      text.scrollRectToVisible(r);
    };
  }

  @Override public LogicalPosition offsetToLogicalPosition(int offset) {
    int line = document.getLineNumber(offset);
    return new LogicalPosition(line, offset - document.getLineStartOffset(line));
  }

  /** Folded lines are still counted: a visual line is a line of the document here. */
  @Override public VisualPosition offsetToVisualPosition(int offset) {
    LogicalPosition p = offsetToLogicalPosition(offset);
    return new VisualPosition(p.line, p.column);
  }

  @Override public int logicalPositionToOffset(LogicalPosition position) {
    if (position.line >= document.getLineCount()) return document.getTextLength();
    return Math.min(document.getLineStartOffset(position.line) + position.column, document.getLineEndOffset(position.line));
  }

  private Rectangle rect(int offset) {
    try {
      Rectangle2D r = text.modelToView2D(Math.max(0, Math.min(offset, document.getTextLength())));
      return r == null ? null : r.getBounds();
    } catch (BadLocationException e) {
      return null;
    }
  }

  /** Highlighters only paint their line-marker renderers in the gutter, beside their lines. */
  public com.intellij.openapi.editor.markup.MarkupModel getMarkupModel() {
    return new com.intellij.openapi.editor.markup.MarkupModel() {
      public com.intellij.openapi.editor.markup.RangeHighlighter addRangeHighlighter(int start, int end, int layer, TextAttributes attributes,
                                                                                    com.intellij.openapi.editor.markup.HighlighterTargetArea area) {
        HighlighterImpl h = new HighlighterImpl(Math.min(start, document.getTextLength()), Math.min(end, document.getTextLength()));
        highlighters.add(h);
        gutter.repaint();
        return h;
      }
      public void removeHighlighter(com.intellij.openapi.editor.markup.RangeHighlighter h) { highlighters.remove(h); gutter.repaint(); }
    };
  }

  private final class HighlighterImpl extends RangeMarkerImpl implements com.intellij.openapi.editor.markup.RangeHighlighter {
    private com.intellij.openapi.editor.markup.LineMarkerRenderer renderer;

    HighlighterImpl(int start, int end) { super(document, start, end); }

    public void setLineMarkerRenderer(com.intellij.openapi.editor.markup.LineMarkerRenderer r) { renderer = r; gutter.repaint(); }
    public com.intellij.openapi.editor.markup.LineMarkerRenderer getLineMarkerRenderer() { return renderer; }
  }

  // ---- inlays and folding

  @Override public InlayModel getInlayModel() {
    // The relatesToPrecedingText and priority arguments are ignored: block inlays of one line
    // stack in the order they were added, while the platform orders them by priority.
    return new InlayModel() {
      public <T extends EditorCustomElementRenderer> Inlay<T> addAfterLineEndElement(int offset, boolean relatesToPrecedingText, T renderer) {
        return add(new InlayImpl<>(offset, renderer, InlayImpl.AFTER_LINE_END));
      }
      public <T extends EditorCustomElementRenderer> Inlay<T> addBlockElement(int offset, boolean relatesToPrecedingText, boolean showAbove, int priority, T renderer) {
        return add(new InlayImpl<>(offset, renderer, showAbove ? InlayImpl.ABOVE : InlayImpl.BELOW));
      }
    };
  }

  private <T extends EditorCustomElementRenderer> Inlay<T> add(InlayImpl<T> inlay) {
    inlays.add(inlay);
    // A renderer that is itself a Swing component becomes a child of the text pane and is placed
    // by TextPane.doLayout, which the platform's inlay model does not do with renderers.
    if (inlay.renderer instanceof Component) text.add((Component) inlay.renderer);
    relayout();
    return inlay;
  }

  private final class InlayImpl<T extends EditorCustomElementRenderer> implements Inlay<T> {
    static final int AFTER_LINE_END = 0, ABOVE = 1, BELOW = 2;
    final RangeMarker position;
    final T renderer;
    final int kind;
    int height;

    InlayImpl(int offset, T renderer, int kind) {
      position = document.createRangeMarker(offset, offset);
      this.renderer = renderer;
      this.kind = kind;
      height = measure();
    }

    int measure() {
      return renderer instanceof Component ? ((Component) renderer).getPreferredSize().height : renderer.calcHeightInPixels(this);
    }

    int line() { return document.getLineNumber(Math.min(position.getStartOffset(), document.getTextLength())); }

    @Override public T getRenderer() { return renderer; }
    @Override public int getOffset() { return position.getStartOffset(); }
    @Override public void updateSize() { height = measure(); relayout(); }
    @Override public void repaint() { text.repaint(); }

    @Override public void dispose() {
      if (!inlays.remove(this)) return;
      if (renderer instanceof Component) text.remove((Component) renderer);
      relayout();
    }

    @Override public Rectangle getBounds() {
      int line = line();
      if (kind == AFTER_LINE_END) {
        Rectangle r = rect(document.getLineEndOffset(line));
        return r == null ? null : new Rectangle(r.x + 12, r.y, renderer.calcWidthInPixels(EditorImpl.this), r.height);
      }
      // Block inlays span the viewport's width less 8 pixels, at least 100, whatever the
      // renderer's calcWidthInPixels returns, unlike the platform, which sizes them by that
      // method.
      int width = Math.max(100, scrollPane.getViewport().getExtentSize().width - 8);
      if (kind == BELOW) {
        Rectangle r = rect(document.getLineEndOffset(line));
        if (r == null) return null;
        int y = r.y + r.height;
        for (InlayImpl<?> i : inlays) { if (i == this) break; if (i.kind == BELOW && i.line() == line) y += i.height; }
        return new Rectangle(4, y, width, height);
      }
      Rectangle r = rect(document.getLineStartOffset(line));
      if (r == null) return null;
      int y = r.y - inlayHeight(line, true);
      for (InlayImpl<?> i : inlays) { if (i == this) break; if (i.kind == ABOVE && i.line() == line) y += i.height; }
      return new Rectangle(4, y, width, height);
    }
  }

  int inlayHeight(int line, boolean above) {
    int h = 0;
    for (InlayImpl<?> i : inlays) if (i.kind == (above ? InlayImpl.ABOVE : InlayImpl.BELOW) && i.line() == line && !isLineHidden(line)) h += i.height;
    return h;
  }

  @Override public FoldingModel getFoldingModel() {
    return new FoldingModel() {
      // Regions may be added outside runBatchFoldingOperation, and none is refused even if it
      // overlaps another, while the platform's folding model expects a batch operation around this
      // call.
      public FoldRegion addFoldRegion(int startOffset, int endOffset, String placeholderText) {
        FoldRegionImpl region = new FoldRegionImpl(startOffset, endOffset, placeholderText);
        folds.add(region);
        return region;
      }
      public void removeFoldRegion(FoldRegion region) { folds.remove(region); relayout(); }
      public FoldRegion[] getAllFoldRegions() { return folds.toArray(new FoldRegion[0]); }
      public void runBatchFoldingOperation(Runnable operation) { operation.run(); relayout(); }
    };
  }

  private final class FoldRegionImpl extends RangeMarkerImpl implements FoldRegion {
    private final String placeholder;
    private boolean expanded = true;

    FoldRegionImpl(int start, int end, String placeholder) {
      super(document, start, end);
      this.placeholder = placeholder;
    }

    @Override public boolean isExpanded() { return expanded; }
    @Override public void setExpanded(boolean expanded) { this.expanded = expanded; relayout(); }
    @Override public String getPlaceholderText() { return placeholder; }
  }

  boolean isLineHidden(int line) {
    for (FoldRegionImpl f : folds) {
      if (f.isExpanded() || !f.isValid()) continue;
      if (document.getLineNumber(f.getStartOffset()) < line && line <= document.getLineNumber(f.getEndOffset())) return true;
    }
    return false;
  }

  /** Lays the lines out again (inlay room and folding changed). */
  private void relayout() {
    Runnable r = () -> {
      View root = text.getUI().getRootView(text);
      if (root.getViewCount() > 0) {
        View section = root.getView(0);
        for (int i = 0; i < section.getViewCount(); i++) section.getView(i).preferenceChanged(null, true, true);
      }
      text.revalidate();
      text.repaint();
      gutter.revalidate();
      gutter.repaint();
    };
    if (SwingUtilities.isEventDispatchThread()) r.run(); else SwingUtilities.invokeLater(r);
  }

  private final class Kit extends StyledEditorKit {
    @Override public ViewFactory getViewFactory() {
      return e -> {
        switch (e.getName()) {
          case AbstractDocument.ParagraphElementName: return new Line(e);
          case AbstractDocument.SectionElementName: return new BoxView(e, View.Y_AXIS);
          case StyleConstants.ComponentElementName: return new ComponentView(e);
          case StyleConstants.IconElementName: return new IconView(e);
          default: return new LabelView(e);
        }
      };
    }
  }

  /** A line of the text: no height when folded away, with the room of its block inlays above and below. */
  private final class Line extends ParagraphView {
    Line(Element e) { super(e); }

    private int line() { return getElement().getParentElement().getElementIndex(getStartOffset()); }

    @Override protected short getTopInset() { return (short) (super.getTopInset() + inlayHeight(line(), true)); }
    @Override protected short getBottomInset() { return (short) (super.getBottomInset() + inlayHeight(line(), false)); }
    @Override public float getPreferredSpan(int axis) { return axis == Y_AXIS && isLineHidden(line()) ? 0 : super.getPreferredSpan(axis); }
    @Override public float getMinimumSpan(int axis) { return axis == Y_AXIS && isLineHidden(line()) ? 0 : super.getMinimumSpan(axis); }
    @Override public float getMaximumSpan(int axis) { return axis == Y_AXIS && isLineHidden(line()) ? 0 : super.getMaximumSpan(axis); }
    @Override public void paint(Graphics g, Shape a) { if (!isLineHidden(line())) super.paint(g, a); }
  }

  /** The text component: no line wrapping, inlay components placed, key strokes of enabled actions run before its own. */
  private final class TextPane extends JTextPane implements DataProvider {
    @Override public boolean getScrollableTracksViewportWidth() {
      return getParent() == null || getUI().getPreferredSize(this).width <= getParent().getSize().width;
    }

    @Override public void doLayout() {
      super.doLayout();
      boolean changed = false;
      for (InlayImpl<?> i : new ArrayList<>(inlays)) {
        int h = i.measure();
        if (h != i.height) { i.height = h; changed = true; }
      }
      if (changed) { SwingUtilities.invokeLater(EditorImpl.this::relayout); return; }
      for (InlayImpl<?> i : inlays) {
        if (!(i.renderer instanceof Component)) continue;
        Rectangle b = i.getBounds();
        Component c = (Component) i.renderer;
        c.setVisible(b != null && !isLineHidden(i.line()));
        if (b != null && !b.equals(c.getBounds())) { c.setBounds(b); c.validate(); }
      }
    }

    @Override protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      for (InlayImpl<?> i : new ArrayList<>(inlays)) {
        if (i.kind != InlayImpl.AFTER_LINE_END || isLineHidden(i.line())) continue;
        Rectangle b = i.getBounds();
        if (b != null) i.renderer.paint(i, g, b, new TextAttributes(null, null));
      }
      g.setColor(Color.GRAY);
      for (FoldRegionImpl f : folds) {
        if (f.isExpanded() || !f.isValid()) continue;
        Rectangle r = rect(document.getLineEndOffset(document.getLineNumber(f.getStartOffset())));
        if (r != null) g.drawString(f.getPlaceholderText(), r.x + 6, r.y + getAscent());
      }
    }

    /**
     * Shortcuts come from each action's own shortcut set, and only their first keystroke is
     * compared, so a two-stroke shortcut fires on its first stroke. Actions run with the editor
     * popup place, not the platform's keyboard-shortcut place.
     */
    @Override protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
      if (pressed && condition == WHEN_FOCUSED && ks.equals(KeyStroke.getKeyStroke("alt ENTER")) && file != null && project != null) {
        showIntentions();
        return true;
      }
      if (pressed && condition == WHEN_FOCUSED && e.getID() == KeyEvent.KEY_PRESSED) {
        for (String id : ActionManager.getInstance().getActionIds()) {
          AnAction a = ActionManager.getInstance().getAction(id);
          if (a == null || a instanceof ActionGroup) continue;
          for (Shortcut s : a.getShortcutSet().getShortcuts()) {
            if (s instanceof KeyboardShortcut && ks.equals(((KeyboardShortcut) s).getFirstKeyStroke())
                && ActionUtil.perform(a, this, ActionPlaces.EDITOR_POPUP, e)) return true;
          }
        }
      }
      return super.processKeyBinding(ks, e, condition, pressed);
    }

    @Override public Object getData(String dataId) {
      if (CommonDataKeys.EDITOR.is(dataId)) return EditorImpl.this;
      if (CommonDataKeys.PROJECT.is(dataId)) return project;
      if (CommonDataKeys.VIRTUAL_FILE.is(dataId)) return file;
      if (CommonDataKeys.PSI_FILE.is(dataId)) return file == null || project == null ? null : PsiManager.getInstance(project).findFile(file);
      return null;
    }
  }

  /** Alt+Enter: the intentions available at the caret, by priority, in a menu at the caret. */
  private void showIntentions() {
    PsiFile psi = PsiManager.getInstance(project).findFile(file);
    JPopupMenu menu = new JPopupMenu();
    List<com.intellij.codeInsight.intention.IntentionAction> all = new ArrayList<>(LanguageExtension.forKey("com.intellij.intentionAction", null, null));
    all.sort(Comparator.comparingInt(a -> a instanceof com.intellij.codeInsight.intention.PriorityAction
                                          ? ((com.intellij.codeInsight.intention.PriorityAction) a).getPriority().ordinal() : 2));
    for (com.intellij.codeInsight.intention.IntentionAction a : all) {
      if (!a.isAvailable(project, this, psi)) continue;
      menu.add(new JMenuItem(a.getText())).addActionListener(ev -> a.invoke(project, this, psi));
    }
    Rectangle r = rect(text.getCaretPosition());
    if (menu.getComponentCount() > 0 && r != null) menu.show(text, r.x, r.y + r.height);
  }

  // ---- highlighting and line markers

  private void analyze() {
    if (disposed) return;
    if (highlighter != null) {
      StyledDocument d = document.getSwingDocument();
      String t = document.getText();
      highlighter.setText(t);
      d.setCharacterAttributes(0, t.length(), SimpleAttributeSet.EMPTY, true);
      for (HighlighterIterator it = highlighter.createIterator(0); !it.atEnd(); it.advance()) {
        TextAttributes a = it.getTextAttributes();
        if (a == null || it.getEnd() > t.length()) continue;
        SimpleAttributeSet s = new SimpleAttributeSet();
        if (a.getForegroundColor() != null) StyleConstants.setForeground(s, a.getForegroundColor());
        if (a.getBackgroundColor() != null) StyleConstants.setBackground(s, a.getBackgroundColor());
        d.setCharacterAttributes(it.getStart(), it.getEnd() - it.getStart(), s, false);
      }
    }
    marks.clear();
    PsiFile psi = PsiManager.getInstance(project).findFile(file);
    if (psi != null && psi.getLanguage() != null) {
      List<LineMarkerProvider> providers = LanguageExtension.forKey("com.intellij.codeInsight.lineMarkerProvider", "language", psi.getLanguage().getID());
      if (!providers.isEmpty()) collectMarks(psi, providers);
    }
    gutter.repaint();
  }

  /**
   * Only getLineMarkerInfo is asked, for each PSI element walked depth first; the platform also
   * calls each provider's collectSlowLineMarkers, which is never called here.
   */
  private void collectMarks(PsiElement e, List<LineMarkerProvider> providers) {
    for (LineMarkerProvider p : providers) {
      LineMarkerInfo<?> info = p.getLineMarkerInfo(e);
      if (info == null || info.getElement() == null) continue;
      int line = document.getLineNumber(Math.min(info.getElement().getTextRange().getStartOffset(), document.getTextLength()));
      marks.computeIfAbsent(line, l -> new ArrayList<>()).add(info.createGutterRenderer());
    }
    for (PsiElement c : e.getChildren()) collectMarks(c, providers);
  }

  /** The icons of the line markers, by line; a click runs the icon's action, the context menu shows its popup actions. */
  private final class Gutter extends EditorGutterComponentEx {
    Gutter() {
      setToolTipText("");
      addMouseListener(new MouseAdapter() {
        @Override public void mousePressed(MouseEvent e) {
          GutterMark m = markAt(e.getPoint());
          if (!(m instanceof GutterIconRenderer)) return;
          GutterIconRenderer r = (GutterIconRenderer) m;
          if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
            ActionGroup g = r.getPopupMenuActions();
            if (g != null) ActionManager.getInstance().createActionPopupMenu(ActionPlaces.EDITOR_GUTTER_POPUP, g).getComponent().show(Gutter.this, e.getX(), e.getY());
          } else if (r.getClickAction() != null) {
            ActionUtil.perform(r.getClickAction(), text, ActionPlaces.EDITOR_GUTTER_POPUP, e);
          }
        }
      });
    }

    /**
     * Only the first marker of a line is hit, shown in a tooltip and painted, where the platform
     * lays out every marker of a line side by side.
     */
    private GutterMark markAt(Point p) {
      int offset = text.viewToModel2D(new Point(0, p.y));
      List<GutterMark> l = marks.get(document.getLineNumber(offset));
      return l == null || l.isEmpty() ? null : l.get(0);
    }

    @Override public List<GutterMark> getGutterRenderers(int line) { return marks.getOrDefault(line, List.of()); }
    @Override public String getToolTipText(MouseEvent e) { GutterMark m = markAt(e.getPoint()); return m == null ? null : m.getTooltipText(); }
    @Override public Dimension getPreferredSize() { return new Dimension(22, text.getPreferredSize().height); }

    @Override protected void paintComponent(Graphics g) {
      g.setColor(text.getBackground().darker());
      g.fillRect(0, 0, getWidth(), getHeight());
      for (HighlighterImpl h : highlighters) {
        Rectangle a = rect(h.getStartOffset()), b = rect(h.getEndOffset());
        if (h.getLineMarkerRenderer() != null && a != null && b != null) h.getLineMarkerRenderer().paint(EditorImpl.this, g, new Rectangle(0, a.y, getWidth(), b.y + b.height - a.y));
      }
      for (Map.Entry<Integer, List<GutterMark>> e : new ArrayList<>(marks.entrySet())) {
        if (e.getKey() >= document.getLineCount() || isLineHidden(e.getKey()) || e.getValue().isEmpty()) continue;
        Rectangle r = rect(document.getLineStartOffset(e.getKey()));
        Icon icon = e.getValue().get(0).getIcon();
        if (r == null) continue;
        int y = r.y + r.height / 2;
        g.setColor(new Color(0x59A869));  // the marker's place, as the placeholder icons are blank
        g.fillPolygon(new int[]{7, 7, 15}, new int[]{y - 5, y + 5, y}, 3);
        if (icon != null) icon.paintIcon(this, g, 3, r.y + (r.height - icon.getIconHeight()) / 2);
      }
    }
  }
}
