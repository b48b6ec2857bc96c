// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import javax.swing.*;
import java.awt.Component;
import java.util.function.Function;

/** Dialogs as JOptionPane; a test may set {@link #answer} to answer them without showing anything. */
public class Messages {
  public static final int YES = 0;
  public static final int NO = 1;
  public static final int OK = 0;
  public static final int CANCEL = 2;

  /** When set, answers each dialog from its message instead of showing it. */
  public static volatile Function<String, Object> answer;

  public static Icon getQuestionIcon() { return UIManager.getIcon("OptionPane.questionIcon"); }
  public static Icon getWarningIcon() { return UIManager.getIcon("OptionPane.warningIcon"); }

  /**
   * Dialogs attach to the active window; the Project arguments below are ignored, unlike the
   * platform, which parents them on the project's frame.
   */
  private static Component parent() { return KeyboardFocusManagerHolder.activeWindow(); }

  private static int confirm(String message, String title, String yes, String no, Icon icon) {
    if (answer != null) return (Integer) answer.apply(message);
    int r = JOptionPane.showOptionDialog(parent(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon, new Object[]{yes, no}, yes);
    return r == 0 ? 0 : r == 1 ? 1 : 2;
  }

  private static void show(String message, String title, int type, Icon icon) {
    if (answer != null) { answer.apply(message); return; }
    JOptionPane.showMessageDialog(parent(), message, title, type, icon);
  }

  public static void showMessageDialog(Project project, String message, String title, Icon icon) { show(message, title, JOptionPane.INFORMATION_MESSAGE, icon); }
  public static void showWarningDialog(Project project, String message, String title) { show(message, title, JOptionPane.WARNING_MESSAGE, null); }
  public static void showErrorDialog(Project project, String message, String title) { show(message, title, JOptionPane.ERROR_MESSAGE, null); }
  public static void showErrorDialog(String message, String title) { show(message, title, JOptionPane.ERROR_MESSAGE, null); }

  public static int showYesNoDialog(Project project, String message, String title, Icon icon) { return confirm(message, title, "Yes", "No", icon); }
  public static int showOkCancelDialog(Project project, String message, String title, String ok, String cancel, Icon icon) { return confirm(message, title, ok, cancel, icon) == 0 ? OK : CANCEL; }
  public static int showOkCancelDialog(String message, String title, String ok, String cancel, Icon icon) { return confirm(message, title, ok, cancel, icon) == 0 ? OK : CANCEL; }

  public static String showInputDialog(String message, String title, Icon icon) { return showInputDialog((Project) null, message, title, icon, null, null); }
  public static String showInputDialog(Project project, String message, String title, Icon icon) { return showInputDialog(project, message, title, icon, null, null); }

  public static String showInputDialog(Project project, String message, String title, Icon icon, String initialValue, InputValidator validator) {
    if (answer != null) return (String) answer.apply(message);
    while (true) {
      Object r = JOptionPane.showInputDialog(parent(), message, title, JOptionPane.QUESTION_MESSAGE, icon, null, initialValue);
      if (r == null) return null;
      String s = r.toString();
      // Checks checkInput and canClose only after OK and then reopens with the typed text, whereas
      // the platform's dialog disables OK live while checkInput fails.
      if (validator == null || validator.checkInput(s) && validator.canClose(s)) return s;
      initialValue = s;
    }
  }

  private static final class KeyboardFocusManagerHolder {
    static Component activeWindow() { return java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(); }
  }
}
