// Stand-in for the database tool API: only what the plug-in calls.
package com.intellij.database.util;

public class Version {
}
