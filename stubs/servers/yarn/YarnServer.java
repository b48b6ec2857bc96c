// The YARN ResourceManager (REST on /ws/v1/cluster) for runs and tests: Hadoop's own MiniYARNCluster (hadoop-minicluster) on 127.0.0.1, with applications submitted.
package yarn;

import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.security.token.Token;
import org.apache.hadoop.yarn.api.records.ApplicationId;
import org.apache.hadoop.yarn.api.records.ApplicationReport;
import org.apache.hadoop.yarn.api.records.ApplicationSubmissionContext;
import org.apache.hadoop.yarn.api.records.ContainerLaunchContext;
import org.apache.hadoop.yarn.api.records.FinalApplicationStatus;
import org.apache.hadoop.yarn.api.records.Resource;
import org.apache.hadoop.yarn.api.records.YarnApplicationAttemptState;
import org.apache.hadoop.yarn.client.api.AMRMClient;
import org.apache.hadoop.yarn.client.api.YarnClient;
import org.apache.hadoop.yarn.conf.YarnConfiguration;
import org.apache.hadoop.yarn.server.MiniYARNCluster;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.PrivilegedExceptionAction;
import java.util.Set;

/**
 * Usage: YarnServer [ResourceManager web port (8088)]. Port 0 picks a free port.
 * Submits five applications with unmanaged application masters (no containers are launched): one succeeded, one failed,
 * one running, one accepted (its master never registers) and one killed. Prints the address and runs until stopped.
 */
public class YarnServer {
  private final MiniYARNCluster cluster;
  private final YarnClient client;
  private final int webPort;

  public YarnServer(int webPort) throws Exception {
    this.webPort = webPort == 0 ? freePort() : webPort;
    YarnConfiguration conf = new YarnConfiguration();
    // Fixed ports: the cluster takes the addresses below instead of the machine's host name
    conf.setBoolean(YarnConfiguration.YARN_MINICLUSTER_FIXED_PORTS, true);
    conf.set(YarnConfiguration.RM_WEBAPP_ADDRESS, "127.0.0.1:" + this.webPort);
    // The ResourceManager's ports are fixed, as it restarts below and the node manager finds it again
    for (String key : new String[]{YarnConfiguration.RM_ADDRESS, YarnConfiguration.RM_SCHEDULER_ADDRESS,
      YarnConfiguration.RM_RESOURCE_TRACKER_ADDRESS, YarnConfiguration.RM_ADMIN_ADDRESS}) {
      conf.set(key, "127.0.0.1:" + freePort());
    }
    // The node manager reaches it over RPC (not a direct call into the first instance), retrying quickly
    conf.setBoolean(YarnConfiguration.YARN_MINICLUSTER_USE_RPC, true);
    conf.setLong(YarnConfiguration.RESOURCEMANAGER_CONNECT_RETRY_INTERVAL_MS, 200);
    for (String key : new String[]{YarnConfiguration.NM_ADDRESS, YarnConfiguration.NM_LOCALIZER_ADDRESS,
      YarnConfiguration.NM_WEBAPP_ADDRESS, YarnConfiguration.NM_COLLECTOR_SERVICE_ADDRESS}) {
      conf.set(key, "127.0.0.1:0");
    }
    cluster = new MiniYARNCluster("yarn-server", 1, 1, 1);
    cluster.init(conf);
    cluster.start();
    // The node manager's web app, started last, took over the web apps' shared Guice pipeline; a fresh ResourceManager takes it back
    cluster.restartResourceManager(0);
    if (!cluster.waitForNodeManagersToConnect(30000)) throw new IllegalStateException("The node manager did not connect");
    client = YarnClient.createYarnClient();
    client.init(cluster.getConfig());
    client.start();
    submit("pi", "SPARK", "demo", FinalApplicationStatus.SUCCEEDED);
    submit("broken-etl", "MAPREDUCE", "nightly", FinalApplicationStatus.FAILED);
    submit("streaming", "SPARK", "demo", null);
    submit("waiting", "MAPREDUCE", "nightly", FinalApplicationStatus.UNDEFINED);
    client.killApplication(submit("cancelled", "MAPREDUCE", "nightly", FinalApplicationStatus.UNDEFINED));
  }

  /**
   * finish null: the master registers and stays; UNDEFINED: it never registers; else it registers and finishes so.
   */
  private ApplicationId submit(String name, String type, String tag, FinalApplicationStatus finish) throws Exception {
    ApplicationSubmissionContext ctx = client.createApplication().getApplicationSubmissionContext();
    ctx.setApplicationName(name);
    ctx.setApplicationType(type);
    ctx.setApplicationTags(Set.of(tag));
    ctx.setUnmanagedAM(true);
    ctx.setResource(Resource.newInstance(256, 1));
    ctx.setAMContainerSpec(ContainerLaunchContext.newInstance(null, null, null, null, null, null));
    ApplicationId id = ctx.getApplicationId();
    client.submitApplication(ctx);
    if (finish == FinalApplicationStatus.UNDEFINED) return id;
    ApplicationReport report = client.getApplicationReport(id);
    while (report.getCurrentApplicationAttemptId() == null
           || client.getApplicationAttemptReport(report.getCurrentApplicationAttemptId()).getYarnApplicationAttemptState()
              != YarnApplicationAttemptState.LAUNCHED) {
      Thread.sleep(50);
      report = client.getApplicationReport(id);
    }
    Token<?> token = client.getAMRMToken(id);
    UserGroupInformation ugi = UserGroupInformation.createRemoteUser(report.getCurrentApplicationAttemptId().toString());
    ugi.addToken(token);
    AMRMClient<AMRMClient.ContainerRequest> am = AMRMClient.createAMRMClient();
    ugi.doAs((PrivilegedExceptionAction<Void>) () -> {
      am.init(cluster.getConfig());
      am.start();
      am.registerApplicationMaster("127.0.0.1", 0, "");
      if (finish != null) {
        am.unregisterApplicationMaster(finish, name + " " + finish, "");
        am.stop();
      }
      return null;
    });
    // The running application's master heartbeats, or the ResourceManager expires it after ten minutes
    if (finish == null) {
      Thread beat = new Thread(() -> {
        try {
          while (true) {
            Thread.sleep(10000);
            ugi.doAs((PrivilegedExceptionAction<Object>) () -> am.allocate(0.5f));
          }
        } catch (Exception ignored) { }
      });
      beat.setDaemon(true);
      beat.start();
    }
    return id;
  }

  private static int freePort() throws IOException {
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      return socket.getLocalPort();
    }
  }

  /** http://127.0.0.1:port, the ResourceManager's REST base (without /ws/v1/cluster). */
  public String getUrl() {
    return "http://127.0.0.1:" + webPort;
  }

  public int getPort() {
    return webPort;
  }

  public void stop() {
    client.stop();
    cluster.stop();
  }

  public static void main(String[] args) throws Exception {
    YarnServer server;
    try {
      server = new YarnServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
    } catch (Exception e) {
      // the cluster's own threads would keep a failed start running
      e.printStackTrace();
      System.exit(1);
      return;
    }
    Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    System.out.println("YARN ResourceManager: " + server.getUrl());
    Thread.currentThread().join();
  }
}
