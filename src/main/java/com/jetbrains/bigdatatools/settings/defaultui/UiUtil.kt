/*
 * Builds Swing settings panels for connection forms and attaches text validation to their fields.
 * GridBag helpers size columns, MigLayout panels place label/field rows, and the shared constraint
 * strings live in UiUtil. createHttpProxyPanel nests a createAuthPanel without separator and shows
 * or hides its sections from the proxy-mode combo box, while the radio buttons and the proxy-type
 * combo box are kept in step by listeners. Validators are chained per text component: each
 * withValidator call stores the combined check as a client property under VALIDATE_FUN_KEY and
 * updates any ComponentValidator already installed there rather than adding another.
 */
package com.jetbrains.bigdatatools.settings.defaultui

import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.ComponentValidator
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.components.labels.LinkLabel
import com.intellij.ui.scale.JBUIScale
import com.intellij.util.net.HttpConfigurable
import com.intellij.util.ui.JBUI
import com.jetbrains.bigdatatools.connection.ProxyEnableType
import com.jetbrains.bigdatatools.connection.ProxyType
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.fields.CheckBoxField
import com.jetbrains.bigdatatools.settings.fields.ComboBoxField
import com.jetbrains.bigdatatools.settings.fields.PasswordNamedField
import com.jetbrains.bigdatatools.settings.fields.UsernameNamedField
import com.jetbrains.bigdatatools.settings.fields.WrappedComponent
import com.jetbrains.bigdatatools.settings.fields.WrappedTextComponent
import com.jetbrains.bigdatatools.util.MessagesBundle
import net.miginfocom.swing.MigLayout
import java.awt.GridBagConstraints
import java.awt.Insets
import java.util.function.Supplier
import javax.swing.ButtonGroup
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JSeparator
import javax.swing.event.ChangeListener
import javax.swing.text.JTextComponent

/**
 * Column 1 gets weightx 1.0 and any other column 0.18, so spare width mostly goes to the field
 * column rather than to labels.
 */
fun createDefaultConstraints(column: Int = 0): GridBagConstraints {
  val gridBagConstraints = GridBagConstraints()
  gridBagConstraints.apply {
    anchor = GridBagConstraints.CENTER
    fill = GridBagConstraints.HORIZONTAL
    weightx = if (column == 1) 1.0 else 0.18
    gridx = column
  }
  return gridBagConstraints
}

fun GridBagConstraints.withLeftPadding(px: Int): GridBagConstraints {
  // Replaces the whole insets, so top, right and bottom become 0; it mutates and returns the same
  // constraints object.
  this.insets = Insets(0, px, 0, 0)
  return this
}

fun buildValidator(component: JComponent,
                   getText: () -> String,
                   validate: (String) -> String?): Supplier<ValidationInfo?> {
  // The text is read and validated each time the supplier is called; a null message means valid,
  // so no ValidationInfo is returned.
  return Supplier {
    val s = validate.invoke(getText())
    if (s != null) ValidationInfo(s, component) else null
  }
}

fun registerValidator(uiDisposable: Disposable,
                      validator: Supplier<ValidationInfo?>,
                      component: JTextComponent): ComponentValidator {
  // Runs the same check on document edits and on focus loss, and the validator's lifetime is tied
  // to uiDisposable.
  return ComponentValidator(uiDisposable).withValidator(validator)
    .withFocusValidator(validator)
    .andRegisterOnDocumentListener(component)
    .installOn(component)
}

/**
 * Only the empty string fails; whitespace-only text passes.
 */
val nonEmptyValidatorFun: (String) -> String? = { txt ->
  if (txt.isEmpty()) "Must not be empty"
  else null
}

val validateAllFun: (String) -> String? = { _ -> null }

internal fun <T : ConnectionData> createAuthPanel(enable: CheckBoxField<T>,
                                                  login: UsernameNamedField<T>,
                                                  password: PasswordNamedField<T>,
                                                  withSeparator: Boolean): JComponent {

  val innerPanel = JPanel(MigLayout(UiUtil.insets0FillXHidemode3)).apply {
    add(login.labelComponent)
    add(login.component, UiUtil.pushXGrowXWrap)
    add(password.labelComponent)
    add(password.component, UiUtil.pushXGrowXWrap)
  }

  // Called once before the listener is added so the login fields match the checkbox's initial
  // value, not only later changes.
  val innerLambda = { innerPanel.isVisible = enable.value }
  innerLambda()
  enable.component.addChangeListener { innerLambda() }

  return JPanel(MigLayout(UiUtil.insets0FillXHidemode3)).apply {
    if (withSeparator) {
      // "split 2" puts the checkbox and the separator in one cell, with the separator stretching
      // to fill the row.
      add(enable.component, "split 2")
      add(JSeparator(), UiUtil.pushXGrowXWrap)
    }
    else {
      add(enable.component, UiUtil.wrap)
    }
    // With hidemode 3 the hidden inner panel takes no space; gapx indents it by 8 scaled pixels
    // under the checkbox.
    add(innerPanel, "gapx ${JBUI.scale(8)}, pushx, growx, wrap")
  }
}

internal fun <D : ConnectionData> createHttpProxyPanel(proxyEnableComboBox: ComboBoxField<D, ProxyEnableType>,
                                                       proxyTypeComboBox: ComboBoxField<D, ProxyType>,
                                                       proxyHostField: WrappedTextComponent<D, *>,
                                                       proxyPortField: WrappedTextComponent<D, *>,
                                                       proxyAuthEnabledCheckbox: CheckBoxField<D>,
                                                       proxyLoginField: UsernameNamedField<D>,
                                                       proxyPasswordField: PasswordNamedField<D>): JComponent {
  val httpProxy = JBRadioButton("HTTP")
  val socksProxy = JBRadioButton("SOCKS")

  // Any selection other than SOCKS, including null, starts with HTTP selected.
  if (proxyTypeComboBox.comboBox.selectedItem == ProxyType.SOCKS) {
    socksProxy.isSelected = true
  }
  else {
    httpProxy.isSelected = true
  }

  // Each radio button change writes the choice back to the proxy-type combo box, so the combo box
  // holds the value the form reads.
  val updateListener = ChangeListener {
    proxyTypeComboBox.comboBox.selectedItem = if (socksProxy.isSelected) ProxyType.SOCKS else ProxyType.HTTP
  }
  httpProxy.addChangeListener(updateListener)
  socksProxy.addChangeListener(updateListener)

  // The group makes the two buttons mutually exclusive; without it both could be selected at once.
  ButtonGroup().apply {
    add(httpProxy)
    add(socksProxy)
  }

  //UI elements
  val openIdeaProxySettings = LinkLabel.create(MessagesBundle.message("proxy.settings.open.button")) {
    // Opens the IDE's proxy settings dialog, using the combo box as parent component.
    HttpConfigurable.editConfigurable(proxyEnableComboBox.component)
  }

  val hostPort = JPanel(MigLayout(UiUtil.insets0FillXHidemode3)).apply {
    add(proxyHostField.labelComponent)
    add(proxyHostField.component, UiUtil.pushXGrowXWrap)
    add(proxyPortField.labelComponent)
    add(proxyPortField.component, UiUtil.wrap)
  }

  val innerPanel = JPanel(MigLayout(UiUtil.insets0FillXHidemode3)).apply {
    add(httpProxy, "split 2")
    add(socksProxy, UiUtil.wrap)
    add(hostPort, UiUtil.pushXGrowXWrap)
    add(createAuthPanel(proxyAuthEnabledCheckbox, proxyLoginField, proxyPasswordField, false), UiUtil.pushXGrowXWrap)
  }

  // CUSTOM shows the editable proxy fields, GLOBAL shows only the link to IDE settings, and any
  // other value hides both.
  val updateVisibility = {
    when (proxyEnableComboBox.value) {
      ProxyEnableType.CUSTOM -> {
        openIdeaProxySettings.isVisible = false
        innerPanel.isVisible = true
      }
      ProxyEnableType.GLOBAL -> {
        openIdeaProxySettings.isVisible = true
        innerPanel.isVisible = false
      }
      else -> {
        openIdeaProxySettings.isVisible = false
        innerPanel.isVisible = false
      }
    }
  }
  // Applies the initial mode before the listener below reacts to later selections.
  updateVisibility()

  proxyEnableComboBox.comboBox.addActionListener { updateVisibility() }

  return JPanel(MigLayout(UiUtil.insets0FillXHidemode3)).apply {
    add(JLabel("HTTP proxy"), "split 2")
    add(proxyEnableComboBox.component, UiUtil.wrap)
    add(openIdeaProxySettings, "gapx ${JBUIScale.scale(8)}, pushx, growx, wrap")
    add(innerPanel, "gapx ${JBUIScale.scale(8)}, pushx, growx, wrap")
  }
}

object UiUtil {
  /**
   * MigLayout constraint strings shared by every panel here; hidemode 3 lets invisible components
   * collapse.
   */
  const val insets0FillXHidemode3 = "insets 0, fillx, hidemode 3"
  const val pushXGrowXWrap = "pushx, growx, wrap"
  const val wrap = "wrap"
}

/**
 * The text component a field's validators are installed on.
 */
internal fun WrappedComponent<*>.validatedComponent(): JTextComponent =
  (this as? WrappedTextComponent<*, *>)?.getTextComponent() ?: component as JTextComponent

/**
 * Installs a validator on the field's text; a validator already installed there runs first.
 */
fun <T : WrappedComponent<*>> T.withValidator(uiDisposable: Disposable, validate: (String) -> String?): T = apply {
  val text = validatedComponent()
  // For example, after withNotEmptyValidator then withPortValidator, empty text reports the
  // not-empty message and "abc" reports the port message, because the earlier check wins whenever
  // it returns a message.
  val previous = text.getClientProperty(VALIDATE_FUN_KEY) as? (String) -> String?
  val combined: (String) -> String? = { previous?.invoke(it) ?: validate(it) }
  // Stored so a later withValidator call on the same component can wrap this combined check.
  text.putClientProperty(VALIDATE_FUN_KEY, combined)
  val validator = buildValidator(text, { text.text }, combined)
  // When a validator is already installed, its checks are replaced by the combined one and
  // uiDisposable is not used.
  val existing = ComponentValidator.getInstance(text).orElse(null)
  if (existing != null) existing.withValidator(validator).withFocusValidator(validator)
  else registerValidator(uiDisposable, validator, text)
}

/**
 * Rejects only the empty string; the default message name comes from the field key's label.
 */
fun <T : WrappedComponent<*>> T.withNotEmptyValidator(uiDisposable: Disposable, name: String = key.label): T =
  withValidator(uiDisposable) { if (it.isEmpty()) "$name must not be empty" else null }

fun <T : WrappedComponent<*>> T.withPortValidator(uiDisposable: Disposable): T =
  withValidator(uiDisposable) { if (it.toIntOrNull() !in 0..65535) "Port must be a number from 0 to 65535" else null }

/**
 * Client-property key for the combined check; a value of another type under it is treated as no
 * earlier check.
 */
private const val VALIDATE_FUN_KEY = "bdt.validate.fun"
