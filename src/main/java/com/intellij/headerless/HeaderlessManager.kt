/*
 * Switches the main IDE window between its native title bar and an undecorated frame whose menu
 * bar shows the app icon, window buttons and drag handling. switchMode reads the frame's current
 * decoration and calls addHeader or removeHeader, while setMode chooses one directly. removeHeader
 * builds the extra components and stores them in the object's fields. addHeader later removes
 * those same instances, so it expects removeHeader to have run first. Both rebuild the window
 * through setDecorateMode and record the choice with Configuration.setHeaderless.
 */
package com.intellij.headerless

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.wm.IdeFrame
import com.intellij.openapi.wm.WindowManager
import com.intellij.util.ui.JBUI

import java.awt.Component
import java.awt.Dimension
import java.awt.FlowLayout
import java.awt.Frame
import java.awt.Image
import java.awt.Point
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.awt.event.WindowEvent

import javax.swing.Box
import javax.swing.Icon
import javax.swing.ImageIcon
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JMenuBar
import javax.swing.JPanel
import javax.swing.SwingUtilities

object HeaderlessManager {
    private var icon: JLabel? = null
    private var buttons: JPanel? = null
    private var spacer1: Component? = null
    private var spacer2: Component? = null
    private val mouseListener: FrameMouseAdapter = FrameMouseAdapter()
    private val componentResizer = ComponentResizer()

    fun switchMode() {
        // If no IDE frame is available, the call returns without doing anything.
        val ideFrame: IdeFrame = (WindowManager.getInstance().getIdeFrame(null) ?: return)

        val frame: JFrame = SwingUtilities.getWindowAncestor(ideFrame.component) as JFrame
        // An undecorated frame means the custom header is showing, so the native title bar is
        // restored; otherwise it is hidden.
        if (frame.isUndecorated) {
            addHeader()
        }
        else {
            removeHeader()
        }
    }

    fun setMode(undecorated: Boolean) {
        // Both targets return early when the frame is already in the requested state, so repeating
        // the same mode does nothing.
        if (undecorated) {
            removeHeader()
        } else {
            addHeader()
        }
    }

    private fun removeHeader() {
        val ideFrame: IdeFrame = (WindowManager.getInstance().getIdeFrame(null) ?: return)

        val frame: JFrame = SwingUtilities.getWindowAncestor(ideFrame.component) as JFrame
        // This early return keeps a second call from adding a second set of buttons and listeners
        // to the menu bar.
        if (frame.isUndecorated) {
            return
        }
        setDecorateMode(frame, true)
        var showIcon = true
        val iconSize = 32
        var appIcon: Icon? = null
        // A null iconImage makes getScaledInstance throw, which is caught here; the label is then
        // built with no icon and is never added.
        try {
            appIcon = ImageIcon(frame.iconImage.getScaledInstance(iconSize, iconSize, Image.SCALE_SMOOTH))
        }
        catch (e: RuntimeException) {
            showIcon = false
        }
        icon = JLabel(appIcon)

        // The 10-pixel gaps are scaled by JBUI so they keep their size on HiDPI screens.
        spacer1 = Box.createHorizontalStrut(JBUI.scale(10))
        spacer2 = Box.createHorizontalStrut(JBUI.scale(10))

        val actionUndecorate = object : DumbAwareAction("Restore Header", "Restore Header", AllIcons.Windows.Restore) {
            override fun actionPerformed(e: AnActionEvent) {
                addHeader()
            }
        }
        val undecorate = ActionButton(actionUndecorate, actionUndecorate.templatePresentation, "unknown", ActionToolbar.NAVBAR_MINIMUM_BUTTON_SIZE)

        val actionMinimize = object : DumbAwareAction("Minimize", "Minumize", AllIcons.Windows.Minimize) {
            override fun actionPerformed(e: AnActionEvent) {
                frame.extendedState = Frame.ICONIFIED
            }
        }
        val minimize = ActionButton(actionMinimize, actionMinimize.templatePresentation, "unknown", ActionToolbar.NAVBAR_MINIMUM_BUTTON_SIZE)

        val actionMaximize = object : DumbAwareAction("Maximize", "Maximize", AllIcons.Windows.Maximize) {
            override fun actionPerformed(e: AnActionEvent) {
                if (frame.extendedState == Frame.MAXIMIZED_BOTH) {
                    frame.extendedState = Frame.NORMAL
                }
                else {
                    frame.extendedState = Frame.MAXIMIZED_BOTH
                }
            }
        }
        val decorate = ActionButton(actionMaximize, actionMaximize.templatePresentation, "unknown", ActionToolbar.NAVBAR_MINIMUM_BUTTON_SIZE)

        val actionExit = object : DumbAwareAction("Exit", "Exit", AllIcons.Windows.CloseActive) {
            override fun actionPerformed(e: AnActionEvent) {
                // Sending WINDOW_CLOSING runs the frame's normal close handling instead of
                // disposing the frame directly.
                frame.dispatchEvent(WindowEvent(frame, WindowEvent.WINDOW_CLOSING))
            }
        }
        val exit = ActionButton(actionExit, actionExit.templatePresentation, "unknown", ActionToolbar.NAVBAR_MINIMUM_BUTTON_SIZE)

        buttons = JPanel(FlowLayout(FlowLayout.RIGHT))
        // With a null background, the panel takes its parent's background and blends into the menu
        // bar.
        buttons!!.background = null
        buttons!!.add(undecorate)
        buttons!!.add(minimize)
        buttons!!.add(decorate)
        buttons!!.add(exit)

        val menu: JMenuBar = frame.jMenuBar
        // The buttons go after the last menu. The icon and spacers then go in at indexes 0 to 2,
        // which pushes the menus right: with 10 menus, the buttons move from index 10 to 13.
        menu?.add(buttons, menu.menuCount)
        if(showIcon) {
            menu?.add(spacer1, 0)
            menu?.add(icon, 1)
            menu?.add(spacer2, 2)
        }

        // componentResizer gets this frame here and is unregistered again in addHeader.
        componentResizer.register(frame)
        componentResizer.setSnapSize(Dimension(10, 10));
        // The frame must be set before the listener is added, because frame is lateinit and any
        // mouse event would fail while it is unset.
        mouseListener.frame = frame

        menu.addMouseListener(mouseListener)
        menu.addMouseMotionListener(mouseListener)

        Configuration.setHeaderless(true)
    }

    fun addHeader() {
        val ideFrame: IdeFrame = (WindowManager.getInstance().getIdeFrame(null) ?: return)

        val frame: JFrame = SwingUtilities.getWindowAncestor(ideFrame.component) as JFrame
        if (!frame.isUndecorated) {
            return
        }
        val menu: JMenuBar = frame.getJMenuBar()
        // These are the exact instances removeHeader created, so the fields must be non-null here.
        menu.remove(icon!!)
        menu.remove(buttons!!)
        menu.remove(spacer1!!)
        menu.remove(spacer2!!)
        menu.removeMouseListener(mouseListener)
        menu.removeMouseMotionListener(mouseListener)
        componentResizer.unregister()
        // Only buttons is cleared. The icon and spacers keep their old references until the next
        // removeHeader replaces them.
        buttons = null
        setDecorateMode(frame, false)

        Configuration.setHeaderless(false)
    }

    // The decoration can only be changed while the frame is not displayable, so it is disposed and shown again.
    private fun setDecorateMode(frame: JFrame, state: Boolean) {
        // The finally block shows the frame and clears the property even if a step before it
        // throws.
        try {
            frame.rootPane.putClientProperty("dispose.temporary", true)
            frame.dispose()
            frame.isUndecorated = state
        }
        finally {
            frame.isVisible = true
            frame.rootPane.putClientProperty("dispose.temporary", null)
        }
    }

    class FrameMouseAdapter: MouseAdapter() {
        /**
         * Holds the screen position of the last press or drag, which the next drag step is
         * measured from.
         */
        private var point = Point(0, 0)
        lateinit var frame: JFrame

        override fun mousePressed(e: MouseEvent) {
            point = e.locationOnScreen
        }

        override fun mouseDragged(e: MouseEvent) {
            val newPoint = e.locationOnScreen
            if (newPoint.x != point.x || newPoint.y != point.y) {
                // Example: frame at (100,50), last point (400,20), new point (430,25), so the
                // frame moves to (130,55).
                val i = frame.x + newPoint.x - point.x
                val j = frame.y + newPoint.y - point.y
                frame.setLocation(i, j)
            }
            // Each drag event moves the frame by its offset from the previous event, not from the
            // original press.
            point = newPoint
        }

        override fun mouseClicked(e: MouseEvent) {
            // A double click on the menu bar toggles maximize, like a double click on a native
            // title bar.
            if (e.clickCount == 2) {
                if (frame.extendedState == Frame.MAXIMIZED_BOTH) {
                    frame.extendedState = Frame.NORMAL
                }
                else {
                    frame.extendedState = Frame.MAXIMIZED_BOTH
                }
            }
        }
    }
}
