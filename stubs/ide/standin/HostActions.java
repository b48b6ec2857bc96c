// Stand-in for the IDE host (the launcher's part): only what the plug-in needs. The host's own actions that the plug-in's groups name.
package standin;

import com.intellij.ide.CopyProvider;
import com.intellij.ide.CutProvider;
import com.intellij.ide.PasteProvider;
import com.intellij.openapi.actionSystem.*;
import javax.swing.KeyStroke;

final class HostActions {
  static void register() {
    ActionManager am = ActionManager.getInstance();
    am.registerAction(IdeActions.ACTION_COPY, action("Copy", "ctrl C", e -> {
      CopyProvider p = e.getData(PlatformDataKeys.COPY_PROVIDER);
      return p == null || !p.isCopyEnabled(e.getDataContext()) ? null : () -> p.performCopy(e.getDataContext());
    }));
    am.registerAction(IdeActions.ACTION_CUT, action("Cut", "ctrl X", e -> {
      CutProvider p = e.getData(PlatformDataKeys.CUT_PROVIDER);
      return p == null || !p.isCutEnabled(e.getDataContext()) ? null : () -> p.performCut(e.getDataContext());
    }));
    am.registerAction(IdeActions.ACTION_PASTE, action("Paste", "ctrl V", e -> {
      PasteProvider p = e.getData(PlatformDataKeys.PASTE_PROVIDER);
      return p == null || !p.isPasteEnabled(e.getDataContext()) ? null : () -> p.performPaste(e.getDataContext());
    }));
    am.registerAction(IdeActions.ACTION_NEW_ELEMENT, action("New...", "alt INSERT", e -> null));
  }

  /** An action that runs what the event's context offers, and is disabled when it offers nothing. */
  private static AnAction action(String text, String key, java.util.function.Function<AnActionEvent, Runnable> body) {
    AnAction a = new AnAction(text) {
      @Override
      public void update(AnActionEvent e) { e.getPresentation().setEnabled(body.apply(e) != null); }

      @Override
      public void actionPerformed(AnActionEvent e) {
        Runnable r = body.apply(e);
        if (r != null) r.run();
      }
    };
    a.setShortcutSet(new CustomShortcutSet(KeyStroke.getKeyStroke(key)));
    return a;
  }
}
