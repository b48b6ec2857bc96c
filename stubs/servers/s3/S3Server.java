// The S3 server for runs and tests: S3Proxy (org.gaul:s3proxy) on 127.0.0.1 over a jclouds transient (in memory) or filesystem blob store.
package s3;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

/**
 * Usage: S3Server [port (9000; 0 picks a free one)] [bucket (test-bucket)] [access key (access)] [secret key (secret)] [data folder].
 * Without a data folder the objects live in memory. Prints the endpoint and runs until stopped.
 * <p>
 * S3Proxy's jclouds needs an older Gson than the plug-in's, so S3Proxy runs from its self-contained jar
 * (s3proxy-jar-with-dependencies, copied by the build to s3proxy/s3proxy.jar beside test-classes) in a class loader of its own,
 * and is driven through reflection.
 */
public class S3Server {
  private final Object proxy;
  private final Object context;

  public S3Server(int port, String bucket, String accessKey, String secretKey, String dataDir) throws Exception {
    File classes = new File(S3Server.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    URL jar = new File(classes.getParentFile(), "s3proxy/s3proxy.jar").toURI().toURL();
    ClassLoader loader = new URLClassLoader(new URL[]{jar}, ClassLoader.getPlatformClassLoader());
    Thread thread = Thread.currentThread();
    ClassLoader previous = thread.getContextClassLoader();
    thread.setContextClassLoader(loader);
    try {
      Properties properties = new Properties();
      if (dataDir != null) properties.setProperty("jclouds.filesystem.basedir", dataDir);
      Class<?> contextBuilder = loader.loadClass("org.jclouds.ContextBuilder");
      Object builder = contextBuilder.getMethod("newBuilder", String.class).invoke(null, dataDir != null ? "filesystem" : "transient");
      contextBuilder.getMethod("credentials", String.class, String.class).invoke(builder, accessKey, secretKey);
      contextBuilder.getMethod("overrides", Properties.class).invoke(builder, properties);
      Class<?> contextClass = loader.loadClass("org.jclouds.blobstore.BlobStoreContext");
      context = contextBuilder.getMethod("build", Class.class).invoke(builder, contextClass);
      Object store = contextClass.getMethod("getBlobStore").invoke(context);
      Class<?> storeClass = loader.loadClass("org.jclouds.blobstore.BlobStore");
      storeClass.getMethod("createContainerInLocation", loader.loadClass("org.jclouds.domain.Location"), String.class)
        .invoke(store, null, bucket);

      Class<?> proxyClass = loader.loadClass("org.gaul.s3proxy.S3Proxy");
      Object proxyBuilder = proxyClass.getMethod("builder").invoke(null);
      Class<?> proxyBuilderClass = proxyBuilder.getClass();
      Class<?> authType = loader.loadClass("org.gaul.s3proxy.AuthenticationType");
      proxyBuilderClass.getMethod("blobStore", storeClass).invoke(proxyBuilder, store);
      proxyBuilderClass.getMethod("endpoint", URI.class).invoke(proxyBuilder, URI.create("http://127.0.0.1:" + port));
      proxyBuilderClass.getMethod("awsAuthentication", authType, String.class, String.class)
        .invoke(proxyBuilder, authType.getMethod("valueOf", String.class).invoke(null, "AWS_V2_OR_V4"), accessKey, secretKey);
      proxy = proxyBuilderClass.getMethod("build").invoke(proxyBuilder);
      proxyClass.getMethod("start").invoke(proxy);
      Method state = proxyClass.getMethod("getState");
      while (!"STARTED".equals(state.invoke(proxy))) Thread.sleep(10);
    } finally {
      thread.setContextClassLoader(previous);
    }
  }

  /** http://127.0.0.1:port, the connection's custom endpoint. */
  public String getEndpoint() throws Exception {
    return "http://127.0.0.1:" + proxy.getClass().getMethod("getPort").invoke(proxy);
  }

  public void stop() throws Exception {
    proxy.getClass().getMethod("stop").invoke(proxy);
    ((AutoCloseable) context).close();
  }

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
    String bucket = args.length > 1 ? args[1] : "test-bucket";
    String access = args.length > 2 ? args[2] : "access";
    String secret = args.length > 3 ? args[3] : "secret";
    S3Server server = new S3Server(port, bucket, access, secret, args.length > 4 ? args[4] : null);
    System.out.println("S3 endpoint " + server.getEndpoint() + ", bucket " + bucket + ", access key " + access + ", secret key " + secret);
    Thread.currentThread().join();
  }
}
