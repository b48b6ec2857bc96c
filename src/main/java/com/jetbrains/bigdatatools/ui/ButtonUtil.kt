/*
 * Builds action buttons outside a toolbar, each with its own clone of the action's template
 * presentation, so the button's presentation changes leave the template untouched.
 */
package com.jetbrains.bigdatatools.ui

import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.impl.ActionButton
import java.awt.Dimension

/**
 * A toolbar-style button for the action.
 */
fun AnAction.createButton(minimumButtonSize: Dimension = ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE): ActionButton =
  ActionButton(this, templatePresentation.clone(), ActionPlaces.UNKNOWN, minimumButtonSize)

/**
 * Same as the extension with the default toolbar minimum size.
 */
fun createButton(action: AnAction): ActionButton = action.createButton()
