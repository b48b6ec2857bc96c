// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.download;

import com.intellij.openapi.util.Pair;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** Downloads the files with java.net.URL. */
public class DownloadableFileService {
  private static final DownloadableFileService INSTANCE = new DownloadableFileService();

  public static DownloadableFileService getInstance() { return INSTANCE; }

  public DownloadableFileDescription createFileDescription(String url, String fileName) {
    return new DownloadableFileDescription() {
      public String getDownloadUrl() { return url; }
      public String getDefaultFileName() { return fileName; }
    };
  }

  public FileDownloader createDownloader(List<DownloadableFileDescription> descriptions, String presentableName) {
    return targetDir -> {
      List<Pair<File, DownloadableFileDescription>> result = new ArrayList<>();
      Files.createDirectories(targetDir.toPath());
      for (DownloadableFileDescription d : descriptions) {
        File file = new File(targetDir, d.getDefaultFileName());
        // Opened with plain java.net.URL rather than the platform's HTTP client, so the IDE's
        // proxy settings from HttpConfigurable play no part.
        try (InputStream in = new URL(d.getDownloadUrl()).openStream()) {
          Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        result.add(Pair.create(file, d));
      }
      return result;
    };
  }
}
