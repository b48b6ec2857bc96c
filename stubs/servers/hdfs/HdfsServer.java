// The HDFS and WebHDFS server for runs and tests: Hadoop's own MiniDFSCluster (hadoop-minicluster) on 127.0.0.1.
package hdfs;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hdfs.DFSConfigKeys;
import org.apache.hadoop.hdfs.MiniDFSCluster;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Usage: HdfsServer [namenode port (9000)] [WebHDFS http port (9870)] [data folder (a temporary one)].
 * Port 0 picks a free port. Prints the addresses and runs until stopped.
 */
public class HdfsServer {
  private final MiniDFSCluster cluster;

  public HdfsServer(int nameNodePort, int httpPort, File baseDir) throws IOException {
    // WebHDFS's JAXB would otherwise inject classes through reflection that JDK 17 refuses
    System.setProperty("com.sun.xml.bind.v2.bytecode.ClassTailor.noOptimize", "true");
    org.apache.log4j.Logger.getRootLogger().setLevel(org.apache.log4j.Level.WARN);
    Configuration conf = new Configuration();
    conf.setBoolean("dfs.webhdfs.enabled", true);
    conf.set(DFSConfigKeys.DFS_NAMENODE_HTTP_ADDRESS_KEY, "127.0.0.1:" + httpPort);
    conf.set(DFSConfigKeys.DFS_DATANODE_ADDRESS_KEY, "127.0.0.1:0");
    conf.set(DFSConfigKeys.DFS_DATANODE_HTTP_ADDRESS_KEY, "127.0.0.1:0");
    conf.set(DFSConfigKeys.DFS_DATANODE_IPC_ADDRESS_KEY, "127.0.0.1:0");
    cluster = new MiniDFSCluster.Builder(conf, baseDir).nameNodePort(nameNodePort).nameNodeHttpPort(httpPort)
      .numDataNodes(1).build();
    cluster.waitActive();
    FileSystem fs = cluster.getFileSystem();
    Path home = fs.getHomeDirectory();
    fs.mkdirs(home);
  }

  /** hdfs://127.0.0.1:port, for fs.defaultFS. */
  public String getUri() {
    return "hdfs://127.0.0.1:" + cluster.getNameNodePort();
  }

  /** http://127.0.0.1:port/webhdfs/v1 */
  public String getWebHdfsUrl() {
    return "http://127.0.0.1:" + cluster.getNameNode().getHttpAddress().getPort() + "/webhdfs/v1";
  }

  public void stop() {
    cluster.shutdown(true);
  }

  public static void main(String[] args) throws Exception {
    int nameNodePort = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
    int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 9870;
    File baseDir = args.length > 2 ? new File(args[2]) : Files.createTempDirectory("hdfs-server").toFile();
    HdfsServer server = new HdfsServer(nameNodePort, httpPort, baseDir);
    Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    System.out.println("HDFS: " + server.getUri());
    System.out.println("WebHDFS: " + server.getWebHdfsUrl());
    Thread.currentThread().join();
  }
}
