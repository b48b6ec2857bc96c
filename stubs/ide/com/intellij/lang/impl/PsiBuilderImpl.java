// Stand-in for the IDE platform API: only what the plug-in calls. Collects a lexer's tokens; the parser's markers become the
// composite nodes of the tree and the tokens its leaves.
package com.intellij.lang.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike the platform's builder, every lexer token reaches the parser, whitespace and comments
 * included, because no whitespace or comment token sets are read to skip them.
 */
public final class PsiBuilderImpl extends UserDataHolderBase implements PsiBuilder {
  private final CharSequence text;
  private final List<IElementType> types = new ArrayList<>();
  private final List<int[]> ranges = new ArrayList<>();
  private final List<Done> done = new ArrayList<>();
  private int current;

  private static final class Done {
    final int from, to, order;
    final IElementType type;
    Done(int from, int to, IElementType type, int order) { this.from = from; this.to = to; this.type = type; this.order = order; }
  }

  public PsiBuilderImpl(Lexer lexer, CharSequence text) {
    this.text = text;
    lexer.start(text, 0, text.length(), 0);
    for (; lexer.getTokenType() != null; lexer.advance()) {
      types.add(lexer.getTokenType());
      ranges.add(new int[]{lexer.getTokenStart(), lexer.getTokenEnd()});
    }
  }

  @Override public IElementType getTokenType() { return eof() ? null : types.get(current); }
  @Override public String getTokenText() { return eof() ? null : text.subSequence(ranges.get(current)[0], ranges.get(current)[1]).toString(); }
  @Override public int getCurrentOffset() { return eof() ? text.length() : ranges.get(current)[0]; }
  @Override public void advanceLexer() { if (!eof()) current++; }
  @Override public boolean eof() { return current >= types.size(); }
  @Override public void remapCurrentToken(IElementType type) { if (!eof()) types.set(current, type); }

  @Override public IElementType rawLookup(int steps) {
    int i = current + steps;
    return i >= 0 && i < types.size() ? types.get(i) : null;
  }

  @Override public Marker mark() {
    int from = current;
    return new Marker() {
      public void done(IElementType type) { done.add(new Done(from, current, type, done.size())); }
      // Dropping does nothing here, so a marker that is never done simply leaves no node behind.
      public void drop() { }
    };
  }

  /** The tree of the markers done; the last one done must span all tokens (the root). */
  @Override public ASTNode getTreeBuilt() {
    List<Done> sorted = new ArrayList<>(done);
    // Sorting by start, then widest span, then latest done puts the root first, so the root need
    // not be the last marker done.
    sorted.sort(Comparator.<Done>comparingInt(d -> d.from).thenComparing(d -> -d.to).thenComparing(d -> -d.order));
    Done rootDone = sorted.get(0);
    TreeElement root = node(rootDone);
    fill(root, rootDone, sorted, new int[]{1});
    return root;
  }

  private TreeElement node(Done d) {
    int start = d.from < ranges.size() ? ranges.get(d.from)[0] : text.length();
    int end = d.to > d.from ? ranges.get(d.to - 1)[1] : start;
    return new TreeElement(d.type, false, text, start, end);
  }

  private void fill(TreeElement node, Done d, List<Done> sorted, int[] next) {
    int i = d.from;
    while (true) {
      if (next[0] < sorted.size() && sorted.get(next[0]).from == i && sorted.get(next[0]).to <= d.to) {
        Done child = sorted.get(next[0]++);
        TreeElement c = node(child);
        node.add(c);
        fill(c, child, sorted, next);
        i = child.to;
        continue;
      }
      if (i >= d.to) break;
      node.add(new TreeElement(types.get(i), true, text, ranges.get(i)[0], ranges.get(i)[1]));
      i++;
    }
  }
}
