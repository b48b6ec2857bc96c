/*
 * Builds the settings form for HTTP-based connections: a name and URL grid, plus a collapsible
 * advanced section holding basic auth, HTTP proxy settings and a link that opens the Kerberos
 * dialog. Subclasses supply the auth and proxy field objects. The base class returns them from
 * getAdditionalFields and lays them out in getAdditionalComponent. Whether the advanced section
 * opens expanded comes from an application-wide PropertiesComponent flag, which the section's show
 * and hide events keep up to date.
 */
package com.jetbrains.bigdatatools.spark

import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.ui.HideableTitledPanel
import com.intellij.ui.components.labels.LinkLabel
import com.intellij.ui.scale.JBUIScale
import com.jetbrains.bigdatatools.connection.ProxyEnableType
import com.jetbrains.bigdatatools.connection.ProxyType
import com.jetbrains.bigdatatools.settings.CommonSettingsKeys
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.defaultui.SettingsPanelCustomizer
import com.jetbrains.bigdatatools.settings.defaultui.UiUtil
import com.jetbrains.bigdatatools.settings.defaultui.createAuthPanel
import com.jetbrains.bigdatatools.settings.defaultui.createHttpProxyPanel
import com.jetbrains.bigdatatools.settings.defaultui.withNotEmptyValidator
import com.jetbrains.bigdatatools.settings.defaultui.withValidator
import com.jetbrains.bigdatatools.settings.fields.CheckBoxField
import com.jetbrains.bigdatatools.settings.fields.ComboBoxField
import com.jetbrains.bigdatatools.settings.fields.PasswordNamedField
import com.jetbrains.bigdatatools.settings.fields.StringNamedField
import com.jetbrains.bigdatatools.settings.fields.UsernameNamedField
import com.jetbrains.bigdatatools.settings.fields.WrappedComponent
import com.jetbrains.bigdatatools.settings.fields.WrappedTextComponent
import com.jetbrains.bigdatatools.settings.kerberos.KerberosSettingsDialog
import com.jetbrains.bigdatatools.util.MessagesBundle
import java.awt.BorderLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.net.URI
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JSeparator
import net.miginfocom.swing.MigLayout

abstract class HttpSettingsCustomizer<D : ConnectionData>(uiDisposable: Disposable,
                                                          private val project: Project,
                                                          connectionData: D) : SettingsPanelCustomizer<D>() {

  companion object {
    private const val ADVANCED_SETTINGS_SHOW_ID = "com.jetbrains.bigdatatools.connections.advanced.show"
    /**
     * True is always written, but false is written only when the stored flag is currently true, so
     * a false call never creates the property.
     */
    fun setAdvancedSettingsShown(value: Boolean) {
      if (value || isAdvancedSettingsShown())
        PropertiesComponent.getInstance().setValue(ADVANCED_SETTINGS_SHOW_ID, value)
    }

    /**
     * Defaults to false, so the advanced section starts collapsed until it has been expanded once.
     */
    private fun isAdvancedSettingsShown() = PropertiesComponent.getInstance().getBoolean(ADVANCED_SETTINGS_SHOW_ID, false)
  }

  /**
   * An empty name fails validation; the validator is registered against uiDisposable.
   */
  protected val name: WrappedTextComponent<ConnectionData, *> = StringNamedField(ConnectionData::name, CommonSettingsKeys.NAME_KEY,
                                                                                 connectionData).withNotEmptyValidator(
    uiDisposable, "Connection name")

  // A URL without a scheme is validated as if it started with "http://"
  protected val url: WrappedTextComponent<ConnectionData, *> = StringNamedField(ConnectionData::uri, CommonSettingsKeys.URL_KEY, connectionData).withValidator(uiDisposable) { url ->
    val toParse = when {
      // A blank value becomes an empty string, which URI accepts as an empty relative reference,
      // so this check does not reject a blank URL.
      url.isBlank() -> ""
      !url.startsWith("http://") && !url.startsWith("https://") -> "http://$url"
      else -> url
    }
    // The validator returns null when parsing succeeds and the localized error when URI throws,
    // e.g. for "my host" with a space.
    try {
      URI(toParse)
      null
    }
    catch (e: Exception) {
      MessagesBundle.message("url.format.error")
    }
  }

  /**
   * Subclasses provide these fields, bound to their own connection type D.
   */
  protected abstract val enableBasicAuthCheckbox: CheckBoxField<D>
  protected abstract val basicAuthLoginField: UsernameNamedField<D>
  protected abstract val basicAuthPasswordField: PasswordNamedField<D>

  protected abstract val proxyEnableComboBox: ComboBoxField<D, ProxyEnableType>
  protected abstract val proxyTypeComboBox: ComboBoxField<D, ProxyType>
  protected abstract val proxyHostField: WrappedTextComponent<D, *>
  protected abstract val proxyPortField: WrappedTextComponent<D, *>
  protected abstract val proxyAuthEnabledCheckbox: CheckBoxField<D>
  protected abstract val proxyLoginField: UsernameNamedField<D>
  protected abstract val proxyPasswordField: PasswordNamedField<D>

  /**
   * These are the same two instances that getDefaultComponent places in the grid.
   */
  override fun getDefaultFields(conn: D): List<WrappedComponent<in D>> {
    return listOf(name, url)
  }

  /**
   * Two rows: each label sits in column 0 with no stretch, and each editor spans columns 1 to 3
   * with weight 1 and horizontal fill, so the editors take all extra width.
   */
  override fun getDefaultComponent(fields: List<WrappedComponent<in D>>, conn: D): JComponent {
    val panel = JPanel(GridBagLayout())

    // One constraints object is reused for every add. GridBagLayout copies the constraints when a
    // component is added, so later edits don't affect components already added, but every setting
    // a row doesn't want must be reset.
    val constraints = GridBagConstraints().apply {
      insets.bottom = 4
    }

    constraints.apply {
      gridx = 0
      gridy = 0
      insets.left = 0
      anchor = GridBagConstraints.LINE_START
    }
    panel.add(name.labelComponent, constraints)

    constraints.apply {
      gridx = 1
      gridwidth = 3
      weightx = 1.0
      fill = GridBagConstraints.HORIZONTAL
      insets.left = 10
    }
    panel.add(name.component, constraints)

    // These resets stop the URL label from inheriting the name editor's span, weight, fill and
    // left inset.
    constraints.apply {
      gridx = 0
      gridy = 1
      gridwidth = 1
      weightx = 0.0
      fill = GridBagConstraints.NONE
      insets.left = 0
    }
    panel.add(url.labelComponent, constraints)

    constraints.apply {
      gridx = 1
      gridwidth = 3
      weightx = 1.0
      fill = GridBagConstraints.HORIZONTAL
      insets.left = 10
    }
    panel.add(url.component, constraints)
    return panel
  }


  /**
   * Every subclass-provided auth and proxy field is listed so the settings machinery handles them
   * together with the default fields.
   */
  override fun getAdditionalFields(conn: D): List<WrappedComponent<in D>> {
    return listOf(enableBasicAuthCheckbox,
                  basicAuthLoginField,
                  basicAuthPasswordField,
                  proxyEnableComboBox,
                  proxyTypeComboBox,
                  proxyPortField,
                  proxyHostField,
                  proxyAuthEnabledCheckbox,
                  proxyLoginField,
                  proxyPasswordField)
  }

  override fun getAdditionalComponent(conn: D): JComponent? {
    val httpProxyPanel = createHttpProxyPanel(proxyEnableComboBox, proxyTypeComboBox, proxyHostField, proxyPortField,
                                              proxyAuthEnabledCheckbox, proxyLoginField, proxyPasswordField)


    // showAndGet shows the Kerberos dialog modally for this project.
    val kerberosButton = LinkLabel.create(MessagesBundle.message("kerberos.settings.open.button")) {
      KerberosSettingsDialog(project).showAndGet()
    }
    // The top inset is scaled for HiDPI. pushXGrowXWrap puts auth, proxy and the separators each
    // on its own stretched row, with the Kerberos link last.
    val jPanel = JPanel(MigLayout("insets ${JBUIScale.scale(4)} 0 0 0, fillx")).apply {
      add(createAuthPanel(enableBasicAuthCheckbox, basicAuthLoginField, basicAuthPasswordField, false), UiUtil.pushXGrowXWrap)
      add(JSeparator(), UiUtil.pushXGrowXWrap)
      add(httpProxyPanel, UiUtil.pushXGrowXWrap)
      add(JSeparator(), UiUtil.pushXGrowXWrap)
      add(kerberosButton)
    }
    // The section's initial expanded state is read from the stored flag.
    val panel = HideableTitledPanel(MessagesBundle.message("settings.connections.advanced.title"), false,
                                    jPanel, isAdvancedSettingsShown())
    // When the titled panel shows or hides its content panel, the new state is saved so the next
    // form opens the same way.
    jPanel.addComponentListener(object : ComponentAdapter() {
      override fun componentShown(e: ComponentEvent?) {
        setAdvancedSettingsShown(true)
      }

      override fun componentHidden(e: ComponentEvent?) {
        setAdvancedSettingsShown(false)
      }
    })
    // Placed in BorderLayout.CENTER so the section fills the space its container gives it.
    return JPanel(BorderLayout()).apply {
      add(panel, BorderLayout.CENTER)
    }
  }

  /**
   * Returns constraints with a 4-pixel bottom gap and a line-start anchor.
   */
  private fun createDefaultConstraints(): GridBagConstraints {
    return GridBagConstraints().apply {
      insets.bottom = 4
      anchor = GridBagConstraints.LINE_START
    }
  }
}
