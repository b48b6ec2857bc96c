// Stand-in for the IDE host (the launcher's part): only what the plug-in needs. The application.
package standin;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.util.Computable;
import javax.swing.SwingUtilities;
import java.util.concurrent.*;

/**
 * Runs application calls on Swing's event thread; unlike the IDE, read and write actions take no
 * lock and modality states are ignored.
 */
public class AppImpl extends ComponentManagerImpl implements Application {
  private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "ApplicationImpl pooled thread"); t.setDaemon(true); return t; });

  AppImpl(StateStore store) { super(store); }

  public void invokeLater(Runnable r) { SwingUtilities.invokeLater(r); }
  public void invokeLater(Runnable r, ModalityState state) { SwingUtilities.invokeLater(r); }
  public void invokeAndWait(Runnable r, ModalityState state) { invokeAndWait(r); }

  public void invokeAndWait(Runnable r) {
    if (SwingUtilities.isEventDispatchThread()) { r.run(); return; }
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (java.lang.reflect.InvocationTargetException e) {
      if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
      throw new RuntimeException(e.getCause());
    }
  }

  public Future<?> executeOnPooledThread(Runnable r) { return POOL.submit(r); }
  public <T> Future<T> executeOnPooledThread(Callable<T> c) { return POOL.submit(c); }
  public boolean isDispatchThread() { return SwingUtilities.isEventDispatchThread(); }
  public boolean isUnitTestMode() { return Boolean.getBoolean("idea.is.unit.test"); }
  public boolean isHeadlessEnvironment() { return java.awt.GraphicsEnvironment.isHeadless(); }
  public boolean isInternal() { return Boolean.getBoolean("idea.is.internal"); }
  public void runWriteAction(Runnable r) { r.run(); }
  public <T> T runWriteAction(Computable<T> c) { return c.compute(); }
  public void runReadAction(Runnable r) { r.run(); }
  public <T> T runReadAction(Computable<T> c) { return c.compute(); }
  /**
   * Empty here; the IDE reports calls made off the event thread.
   */
  public void assertIsDispatchThread() { }
  public void saveAll() {
    store.saveAll();
    if (Launcher.project != null) Launcher.project.store.saveAll();
    Launcher.saveProperties();
  }
  public void exit() { Launcher.exit(); }
}
