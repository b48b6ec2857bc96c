package com.jetbrains.bigdatatools.settings.fields;

import javax.swing.JComponent;

/**
 * Declares the field's component and value as Java getters, so Kotlin reads them as {@code .component} and {@code .value}
 * while subclasses override {@code getComponent()} and {@code getValue()}.
 */
public abstract class WrappedComponentBase {
  public abstract Object getValue();

  public abstract JComponent getComponent();
}
