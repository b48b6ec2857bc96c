// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import java.awt.Color;
import java.util.Optional;
import java.util.function.Supplier;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Runs its validator on install and on each revalidate: an error gives the component a red
 * border and the message as its tooltip; no error restores both. A validator installed over another keeps the
 * other's saved border and tooltip and replaces it.
 */
public class ComponentValidator {
  private static final String KEY = "ComponentValidator";
  private Supplier<? extends ValidationInfo> validator = () -> null;
  private JComponent component;
  private Border originalBorder;
  private String originalTooltip;
  private ValidationInfo info;

  public ComponentValidator(Disposable parent) {
    Disposer.register(parent, () -> {
      if (component != null) {
        reset();
        component.putClientProperty(KEY, null);
      }
    });
  }

  public ComponentValidator withValidator(Supplier<? extends ValidationInfo> validator) {
    this.validator = validator;
    return this;
  }

  public ComponentValidator withFocusValidator(Supplier<? extends ValidationInfo> validator) {
    return this;
  }

  /** Revalidates on every edit of the text. */
  public ComponentValidator andRegisterOnDocumentListener(javax.swing.text.JTextComponent textComponent) {
    textComponent.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
      public void insertUpdate(javax.swing.event.DocumentEvent e) { revalidate(); }
      public void removeUpdate(javax.swing.event.DocumentEvent e) { revalidate(); }
      public void changedUpdate(javax.swing.event.DocumentEvent e) { revalidate(); }
    });
    return this;
  }

  public ComponentValidator installOn(JComponent component) {
    this.component = component;
    ComponentValidator previous = (ComponentValidator)component.getClientProperty(KEY);
    originalBorder = previous != null ? previous.originalBorder : component.getBorder();
    originalTooltip = previous != null ? previous.originalTooltip : component.getToolTipText();
    component.putClientProperty(KEY, this);
    revalidate();
    return this;
  }

  public static Optional<ComponentValidator> getInstance(JComponent component) {
    return Optional.ofNullable((ComponentValidator)component.getClientProperty(KEY));
  }

  public ValidationInfo getValidationInfo() { return info; }

  public void revalidate() {
    if (component == null || component.getClientProperty(KEY) != this) return;
    info = validator.get();
    if (info == null) reset();
    else {
      component.setBorder(BorderFactory.createLineBorder(Color.RED));
      component.setToolTipText(info.message);
    }
  }

  private void reset() {
    component.setBorder(originalBorder);
    component.setToolTipText(originalTooltip);
  }
}
