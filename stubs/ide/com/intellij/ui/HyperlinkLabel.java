// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** A label drawn as a link; a click tells the hyperlink listeners. */
public class HyperlinkLabel extends JLabel {
  public HyperlinkLabel() { this(""); }

  public HyperlinkLabel(String text) {
    super(text);
    setForeground(new Color(0x287BDE));
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        HyperlinkEvent ev = new HyperlinkEvent(HyperlinkLabel.this, HyperlinkEvent.EventType.ACTIVATED, null, getText());
        for (HyperlinkListener l : listenerList.getListeners(HyperlinkListener.class)) l.hyperlinkUpdate(ev);
      }
    });
  }

  public void setHyperlinkText(String text) { setText(text); }

  public void addHyperlinkListener(HyperlinkListener listener) { listenerList.add(HyperlinkListener.class, listener); }
}
