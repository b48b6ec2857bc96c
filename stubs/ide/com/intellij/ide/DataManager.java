// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.ProjectManager;
import javax.swing.JComponent;
import java.awt.*;

/** Data contexts from the component hierarchy: DataProvider components and registered providers, then the open project. */
public class DataManager {
  private static final DataManager INSTANCE = new DataManager();
  public static final String CLIENT_PROPERTY_DATA_PROVIDER = "DataManager.provider";

  public static DataManager getInstance() { return INSTANCE; }

  public static void registerDataProvider(JComponent component, DataProvider provider) { component.putClientProperty(CLIENT_PROPERTY_DATA_PROVIDER, provider); }

  public static DataProvider getDataProvider(JComponent component) { return (DataProvider) component.getClientProperty(CLIENT_PROPERTY_DATA_PROVIDER); }

  public DataContext getDataContext(Component component) {
    return dataId -> {
      for (Component c = component; c != null; c = c.getParent()) {
        Object v = null;
        if (c instanceof DataProvider) v = ((DataProvider) c).getData(dataId);
        if (v == null && c instanceof JComponent && getDataProvider((JComponent) c) != null) v = getDataProvider((JComponent) c).getData(dataId);
        if (v != null) return v;
      }
      // If no component on the parent chain supplies the project, this stub answers with the
      // default project, and so does a null focus owner, unlike the platform, which uses the
      // frame's project.
      if (CommonDataKeys.PROJECT.is(dataId)) return ProjectManager.getInstance().getDefaultProject();
      return null;
    };
  }

  public DataContext getDataContext() {
    return getDataContext(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
  }

}
