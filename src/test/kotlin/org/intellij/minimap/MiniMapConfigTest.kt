/*
 * Tests the minimap settings service, its toggle action and its settings page against a proxy
 * application whose getService returns the test's ConfigService. Each test registers a listener on
 * the service's change callback and records every change type, so assertions can check which edits
 * ask for a UI rebuild. The settings page is reached through ConfigEntry, whose private panel
 * field is read by reflection so the form can be driven like a user would. Persistence goes
 * through StateStore, writing to a temporary directory and loading into a fresh service.
 */
package org.intellij.minimap

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import org.intellij.minimap.actions.ToggleMiniMapAction
import org.intellij.minimap.config.Config
import org.intellij.minimap.config.ConfigEntry
import org.intellij.minimap.config.ConfigPanel
import org.intellij.minimap.config.ConfigService
import org.intellij.minimap.config.ConfigService.ConfigChangeType
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import standin.StateStore
import java.io.File
import java.lang.reflect.Proxy
import javax.swing.JPanel

class MiniMapConfigTest {
  /**
   * A var so the persistence test can replace it; the proxy reads the field on every call, so
   * later getService calls return the new service.
   */
  private var service = ConfigService()
  private val seen = mutableListOf<ConfigChangeType>()
  private val listener: (ConfigChangeType) -> Unit = { seen += it }
  /**
   * Captured when the test instance is created, before setUp swaps in the proxy, so tearDown can
   * put it back.
   */
  private val previous = ApplicationManager.getApplication()

  @BeforeEach
  fun setUp() {
    // An application that serves only this ConfigService.
    ApplicationManager.setApplication(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Application::class.java)) { _, m, _ ->
      if (m.name == "getService") service else null
    } as Application)
    service.configChangeCallback += listener
  }

  @AfterEach
  fun tearDown() {
    service.configChangeCallback -= listener
    ApplicationManager.setApplication(previous)
  }

  @Test
  fun toggleFlipsDisabledAndAsksForRebuild() {
    val action = ToggleMiniMapAction()
    // A null input event, an empty data context and no action manager are enough, since the action
    // reaches its state through the application's service.
    val e = AnActionEvent(null, DataContext.EMPTY_CONTEXT, "test", Presentation(), null, 0)
    // A new service starts disabled, so the action reads as not selected; selection is the inverse
    // of disabled.
    assertFalse(action.isSelected(e))
    action.actionPerformed(e)
    assertFalse(service.state!!.disabled)
    assertTrue(action.isSelected(e))
    action.actionPerformed(e)
    assertTrue(service.state!!.disabled)
    // Each toggle fires exactly one callback, and both ask for a UI rebuild.
    assertEquals(listOf(ConfigChangeType.WithUiRebuild, ConfigChangeType.WithUiRebuild), seen)
  }

  @Test
  fun settingsPageRebuildsOnlyForVisibilityAlignmentOrFilter() {
    val entry = ConfigEntry()
    val panel = panelOf(entry)
    // The page starts from the service's defaults: width 200 and right-aligned.
    assertEquals(200, panel.width)
    assertTrue(panel.isRightAligned)
    panel.width = 300
    panel.isLocked = true
    // isModified compares the form with the stored state, so a width or lock edit alone counts as
    // a change.
    assertTrue(entry.isModified)
    // Width and lock changes give one Normal notification.
    entry.apply()
    panel.isRightAligned = false
    // The alignment change gives WithUiRebuild; the third apply, with nothing changed, fires
    // nothing, as the two-element list shows.
    entry.apply()
    entry.apply()
    assertEquals(listOf(ConfigChangeType.Normal, ConfigChangeType.WithUiRebuild), seen)
    assertEquals(300, service.state!!.width)
    assertFalse(service.state!!.rightAligned)
  }

  @Test
  fun settingsAreSavedAndLoadedAgain(@TempDir dir: File) {
    val entry = ConfigEntry()
    val panel = panelOf(entry)
    panel.isDisabled = false
    panel.width = 120
    panel.filter = Config.FilterType.Lanczos
    entry.apply()
    // The service reaches the store through load, and saveAll then writes MiniMap.xml into dir.
    StateStore(dir).apply { load(service) }.saveAll()
    assertTrue(File(dir, "MiniMap.xml").isFile)

    val kept = service.state!!
    // Replacing the field also redirects getService, so pages made afterwards read the loaded
    // values.
    service = ConfigService()
    val before = service.state!!
    StateStore(dir).load(service)
    // loadState fills the instance that getState already handed out.
    assertTrue(before === service.state)
    // locked and rightAligned were never edited, so they come back as the first service had them.
    assertEquals(listOf(false, kept.locked, 120, Config.FilterType.Lanczos, kept.rightAligned),
                 listOf(before.disabled, before.locked, before.width, before.filterType, before.rightAligned))
    // The restored values show on a new settings page.
    val shown = panelOf(ConfigEntry())
    assertEquals(listOf(false, 120, Config.FilterType.Lanczos), listOf(shown.isDisabled, shown.width, shown.filter))
  }

  /**
   * Creates the page's component, then reads ConfigEntry's private panel field by reflection;
   * checking that the panel's root is that component ties the form to this page.
   */
  private fun panelOf(entry: ConfigEntry): ConfigPanel {
    val root = entry.createComponent() as JPanel
    val field = ConfigEntry::class.java.getDeclaredField("panel").apply { isAccessible = true }
    return (field.get(entry) as ConfigPanel).also { assertTrue(it.root === root) }
  }
}
