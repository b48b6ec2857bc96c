// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

public final class Presentation implements Cloneable {
  public static final String PROP_TEXT = "text";
  public static final String PROP_ENABLED = "enabled";
  public static final String PROP_VISIBLE = "visible";
  public static final String PROP_ICON = "icon";
  private PropertyChangeSupport changes = new PropertyChangeSupport(this);
  private String text;
  private String description;
  private Icon icon;
  private boolean enabled = true;
  private boolean visible = true;
  private Map<String, Object> client = new HashMap<>();

  public Presentation() { }

  public Presentation(String text) { this.text = text; }

  public String getText() { return text; }
  /**
   * Stores the text as given, unlike the platform, which treats an underscore or ampersand as a
   * mnemonic marker and strips it.
   */
  public void setText(String text) { String old = this.text; this.text = text; changes.firePropertyChange(PROP_TEXT, old, text); }
  public String getDescription() { return description; }
  /**
   * Fires no property change here, unlike the platform's Presentation, which notifies listeners of
   * a new description.
   */
  public void setDescription(String description) { this.description = description; }
  public Icon getIcon() { return icon; }
  public void setIcon(Icon icon) { Icon old = this.icon; this.icon = icon; changes.firePropertyChange(PROP_ICON, old, icon); }
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { boolean old = this.enabled; this.enabled = enabled; changes.firePropertyChange(PROP_ENABLED, old, enabled); }
  public boolean isVisible() { return visible; }
  public void setVisible(boolean visible) { boolean old = this.visible; this.visible = visible; changes.firePropertyChange(PROP_VISIBLE, old, visible); }
  public boolean isEnabledAndVisible() { return enabled && visible; }
  public void setEnabledAndVisible(boolean value) { setEnabled(value); setVisible(value); }
  public Object getClientProperty(String key) { return client.get(key); }
  public void putClientProperty(String key, Object value) { Object old = client.put(key, value); changes.firePropertyChange(key, old, value); }
  public void addPropertyChangeListener(PropertyChangeListener l) { changes.addPropertyChangeListener(l); }
  public void removePropertyChangeListener(PropertyChangeListener l) { changes.removePropertyChangeListener(l); }

  @Override
  public Presentation clone() {
    try {
      Presentation p = (Presentation) super.clone();
      p.changes = new PropertyChangeSupport(p);
      p.client = new HashMap<>(client);
      return p;
    } catch (CloneNotSupportedException e) { throw new RuntimeException(e); }
  }
}
