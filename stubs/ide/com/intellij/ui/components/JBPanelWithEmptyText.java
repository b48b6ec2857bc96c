// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.components;

import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.ui.StatusText;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A panel that shows its empty text in the middle, links as clickable labels. */
public class JBPanelWithEmptyText extends JPanel {
  private final JPanel line = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
  private final StatusText emptyText = new StatusText() {
    @Override
    protected void fragmentAppended(String text, SimpleTextAttributes attributes, ActionListener listener) {
      JLabel label = new JLabel(text);
      if (attributes != null && attributes.getFgColor() != null) label.setForeground(attributes.getFgColor());
      if (listener != null) {
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new MouseAdapter() {
          @Override
          public void mouseClicked(MouseEvent e) { listener.actionPerformed(new ActionEvent(label, ActionEvent.ACTION_PERFORMED, text)); }
        });
      }
      line.add(label);
      line.revalidate();
    }
  };

  public JBPanelWithEmptyText() {
    super(new GridBagLayout());
    // The text is a child shown beside any other children, unlike the platform panel, which paints
    // it only while empty.
    add(line);
  }

  public StatusText getEmptyText() { return emptyText; }
}
