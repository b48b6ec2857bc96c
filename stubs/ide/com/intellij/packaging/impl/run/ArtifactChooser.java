// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.packaging.impl.run;

import com.intellij.packaging.artifacts.ArtifactPointer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** A check box per artifact. */
public class ArtifactChooser extends JPanel {
  private final Map<ArtifactPointer, JCheckBox> boxes = new LinkedHashMap<>();

  public ArtifactChooser(List<ArtifactPointer> pointers) {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    for (ArtifactPointer p : pointers) {
      JCheckBox b = new JCheckBox(p.getArtifactName());
      boxes.put(p, b);
      add(b);
    }
  }

  public void markElements(List<ArtifactPointer> pointers) {
    for (ArtifactPointer p : pointers) if (boxes.containsKey(p)) boxes.get(p).setSelected(true);
  }

  public List<ArtifactPointer> getMarkedElements() {
    List<ArtifactPointer> l = new ArrayList<>();
    boxes.forEach((p, b) -> { if (b.isSelected()) l.add(p); });
    return l;
  }
}
