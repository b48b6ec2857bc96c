// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util;

import java.util.ArrayList;

public class SmartList<E> extends ArrayList<E> {
}
