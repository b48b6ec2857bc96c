/*
 * Supplies copy for a JavaFX WebView: the selected page text is read by a script run through
 * Platform.runLater on the JavaFX application thread and placed on the clipboard as plain text.
 * Copy is reported as enabled and visible for every context.
 */
package com.intellij.bigdatatools.visualization.inlays.pages

import com.intellij.ide.CopyProvider
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.util.ui.TextTransferable
import javafx.application.Platform
import javafx.scene.web.WebView

class WebViewCopyProvider(private val webView: WebView) : CopyProvider {
  override fun performCopy(dataContext: DataContext) {
    Platform.runLater {
      val selection = webView.engine.executeScript("window.getSelection().toString()") as String
      CopyPasteManager.getInstance().setContents(TextTransferable(selection))
    }
  }

  override fun isCopyEnabled(dataContext: DataContext) = true
  override fun isCopyVisible(dataContext: DataContext) = true
}
