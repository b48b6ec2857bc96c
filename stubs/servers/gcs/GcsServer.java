// Stand-in for the Google Cloud Storage JSON API (and its OAuth token endpoint): only the calls the GCS driver and copy handlers make.
package gcs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32C;
import java.util.zip.GZIPInputStream;

/**
 * Usage: GcsServer [port (4443; 0 picks a free one)] [key file to write (gcs-key.json)].
 * Objects are kept in memory; every bucket exists. The key file is a throw-away service-account JSON whose token
 * URI is this server. A GCS connection reaches the server with its "URL" setting set to the printed address.
 */
public class GcsServer {
  private static final Gson GSON = new Gson();
  private final HttpServer server;
  private final Map<String, TreeMap<String, Obj>> buckets = new HashMap<>();
  private final Map<String, Obj> uploads = new HashMap<>();
  private final AtomicLong generation = new AtomicLong(1);

  private static final class Obj {
    String bucket, name, contentType = "application/octet-stream";
    byte[] data = new byte[0];
    long generation;
    Instant updated = Instant.now();
  }

  public GcsServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/", ex -> {
      try {
        handle(ex);
      }
      catch (Exception e) {
        send(ex, 500, "{\"error\":{\"code\":500,\"message\":" + GSON.toJson(String.valueOf(e)) + "}}");
      }
      finally {
        ex.close();
      }
    });
    server.start();
  }

  public String getUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** Writes a throw-away service-account key (a fresh RSA key) whose token URI is this server. */
  public void writeKeyFile(File file) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    String pem = "-----BEGIN PRIVATE KEY-----\n" +
                 Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(generator.generateKeyPair().getPrivate().getEncoded()) +
                 "\n-----END PRIVATE KEY-----\n";
    JsonObject key = new JsonObject();
    key.addProperty("type", "service_account");
    key.addProperty("project_id", "standin");
    key.addProperty("private_key_id", "standin");
    key.addProperty("private_key", pem);
    key.addProperty("client_email", "runner@standin.local");
    key.addProperty("client_id", "1");
    key.addProperty("token_uri", getUrl() + "/token");
    Files.writeString(file.toPath(), GSON.toJson(key));
  }

  private synchronized TreeMap<String, Obj> bucket(String name) {
    return buckets.computeIfAbsent(name, n -> new TreeMap<>());
  }

  private void handle(HttpExchange ex) throws Exception {
    String method = ex.getRequestMethod();
    String path = ex.getRequestURI().getRawPath();
    Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
    byte[] body = readBody(ex);
    List<String> seg = new ArrayList<>();
    for (String s : path.split("/")) {
      if (!s.isEmpty()) seg.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
    }
    // media downloads come to /download/storage/v1/...
    if (!seg.isEmpty() && seg.get(0).equals("download")) seg.remove(0);
    if (path.equals("/token")) {
      send(ex, 200, "{\"access_token\":\"standin\",\"expires_in\":3600,\"token_type\":\"Bearer\"}");
      return;
    }
    // /upload/storage/v1/b/{bucket}/o
    if (seg.size() == 6 && seg.get(0).equals("upload") && seg.get(3).equals("b") && seg.get(5).equals("o")) {
      upload(ex, seg.get(4), method, query, body);
      return;
    }
    if (seg.size() < 4 || !seg.get(0).equals("storage") || !seg.get(2).equals("b")) {
      send(ex, 404, "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}");
      return;
    }
    TreeMap<String, Obj> bucket = bucket(seg.get(3));
    if (seg.size() == 5 && method.equals("GET")) {
      list(ex, bucket, query);
      return;
    }
    // /storage/v1/b/{bucket}/o/{object}/rewriteTo/b/{bucket}/o/{object}
    if (seg.size() == 11 && seg.get(6).equals("rewriteTo")) {
      Obj src;
      synchronized (this) { src = bucket.get(seg.get(5)); }
      if (src == null) {
        notFound(ex);
        return;
      }
      Obj copy = store(seg.get(8), seg.get(10), src.data, src.contentType);
      send(ex, 200, "{\"kind\":\"storage#rewriteResponse\",\"totalBytesRewritten\":\"" + copy.data.length + "\",\"objectSize\":\"" +
                    copy.data.length + "\",\"done\":true,\"resource\":" + json(copy) + "}");
      return;
    }
    if (seg.size() != 6) {
      notFound(ex);
      return;
    }
    Obj obj;
    synchronized (this) {
      obj = method.equals("DELETE") ? bucket.remove(seg.get(5)) : bucket.get(seg.get(5));
    }
    if (obj == null) {
      notFound(ex);
    }
    else if (method.equals("DELETE")) {
      ex.sendResponseHeaders(204, -1);
    }
    else if ("media".equals(query.get("alt"))) {
      download(ex, obj);
    }
    else {
      send(ex, 200, json(obj));
    }
  }

  private void list(HttpExchange ex, TreeMap<String, Obj> bucket, Map<String, String> query) throws IOException {
    String prefix = query.getOrDefault("prefix", "");
    String delimiter = query.get("delimiter");
    List<String> items = new ArrayList<>();
    SortedSet<String> prefixes = new TreeSet<>();
    synchronized (this) {
      for (Obj o : bucket.tailMap(prefix).values()) {
        if (!o.name.startsWith(prefix)) break;
        int cut = delimiter == null || delimiter.isEmpty() ? -1 : o.name.indexOf(delimiter, prefix.length());
        if (cut >= 0 && cut + delimiter.length() < o.name.length()) {
          prefixes.add(o.name.substring(0, cut + delimiter.length()));
        }
        else if (cut >= 0 && !o.name.equals(prefix)) {
          // "dir/" markers directly under the prefix are listed as prefixes, as GCS does
          prefixes.add(o.name);
        }
        else {
          items.add(json(o));
        }
      }
    }
    StringBuilder sb = new StringBuilder("{\"kind\":\"storage#objects\",\"items\":[").append(String.join(",", items)).append("]");
    if (!prefixes.isEmpty()) {
      List<String> quoted = new ArrayList<>();
      for (String p : prefixes) quoted.add(GSON.toJson(p));
      sb.append(",\"prefixes\":[").append(String.join(",", quoted)).append("]");
    }
    send(ex, 200, sb.append("}").toString());
  }

  private void download(HttpExchange ex, Obj obj) throws IOException {
    long from = 0;
    long to = obj.data.length - 1;
    String range = ex.getRequestHeaders().getFirst("Range");
    boolean partial = range != null && range.startsWith("bytes=");
    if (partial) {
      String[] r = range.substring(6).split("-", -1);
      from = Long.parseLong(r[0]);
      if (!r[1].isEmpty()) to = Math.min(to, Long.parseLong(r[1]));
      if (from > to && obj.data.length > 0) {
        send(ex, 416, "{\"error\":{\"code\":416,\"message\":\"Requested range not satisfiable\"}}");
        return;
      }
    }
    byte[] part = Arrays.copyOfRange(obj.data, (int)Math.min(from, obj.data.length), (int)Math.max(from, to + 1));
    ex.getResponseHeaders().add("Content-Type", obj.contentType);
    ex.getResponseHeaders().add("x-goog-generation", String.valueOf(obj.generation));
    ex.getResponseHeaders().add("x-goog-stored-content-length", String.valueOf(obj.data.length));
    if (partial && part.length > 0) {
      ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + obj.data.length);
    }
    else {
      ex.getResponseHeaders().add("x-goog-hash", "crc32c=" + crc32c(obj.data) + ",md5=" + md5(obj.data));
    }
    ex.sendResponseHeaders(partial && part.length > 0 ? 206 : 200, part.length == 0 ? -1 : part.length);
    if (part.length > 0) ex.getResponseBody().write(part);
  }

  private void upload(HttpExchange ex, String bucketName, String method, Map<String, String> query, byte[] body) throws IOException {
    String type = query.getOrDefault("uploadType", "media");
    if (type.equals("resumable") && query.containsKey("upload_id")) {
      Obj pending;
      synchronized (this) { pending = uploads.get(query.get("upload_id")); }
      if (pending == null) {
        notFound(ex);
        return;
      }
      pending.data = concat(pending.data, body);
      String contentRange = ex.getRequestHeaders().getFirst("Content-Range");
      if (contentRange != null && contentRange.endsWith("/*")) {
        if (pending.data.length > 0) ex.getResponseHeaders().add("Range", "bytes=0-" + (pending.data.length - 1));
        ex.sendResponseHeaders(308, -1);
        return;
      }
      synchronized (this) { uploads.remove(query.get("upload_id")); }
      send(ex, 200, json(store(bucketName, pending.name, pending.data, pending.contentType)));
      return;
    }
    JsonObject meta = null;
    byte[] data = body;
    String contentType = ex.getRequestHeaders().getFirst("Content-Type");
    if (type.equals("multipart")) {
      String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
      List<byte[]> parts = splitMultipart(body, boundary);
      meta = GSON.fromJson(new String(parts.get(0), StandardCharsets.UTF_8), JsonObject.class);
      data = parts.size() > 1 ? parts.get(1) : new byte[0];
      contentType = null;
    }
    else if (type.equals("resumable")) {
      meta = body.length == 0 ? new JsonObject() : GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
    }
    String name = meta != null && meta.has("name") ? meta.get("name").getAsString() : query.get("name");
    if (meta != null && meta.has("contentType")) contentType = meta.get("contentType").getAsString();
    if (contentType == null || contentType.startsWith("application/json")) contentType = "application/octet-stream";
    if (type.equals("resumable")) {
      Obj pending = new Obj();
      pending.name = name;
      pending.contentType = contentType;
      String id = UUID.randomUUID().toString();
      synchronized (this) { uploads.put(id, pending); }
      ex.getResponseHeaders().add("Location", getUrl() + "/upload/storage/v1/b/" + bucketName + "/o?uploadType=resumable&upload_id=" + id);
      ex.sendResponseHeaders(200, -1);
      return;
    }
    send(ex, 200, json(store(bucketName, name, data, contentType)));
  }

  private Obj store(String bucketName, String name, byte[] data, String contentType) {
    Obj o = new Obj();
    o.bucket = bucketName;
    o.name = name;
    o.data = data;
    o.contentType = contentType;
    o.generation = generation.incrementAndGet();
    TreeMap<String, Obj> bucket = bucket(bucketName);
    synchronized (this) { bucket.put(name, o); }
    return o;
  }

  private static String json(Obj o) {
    JsonObject j = new JsonObject();
    j.addProperty("kind", "storage#object");
    j.addProperty("id", o.bucket + "/" + o.name + "/" + o.generation);
    j.addProperty("name", o.name);
    j.addProperty("bucket", o.bucket);
    j.addProperty("generation", String.valueOf(o.generation));
    j.addProperty("metageneration", "1");
    j.addProperty("contentType", o.contentType);
    j.addProperty("size", String.valueOf(o.data.length));
    j.addProperty("crc32c", crc32c(o.data));
    j.addProperty("md5Hash", md5(o.data));
    j.addProperty("timeCreated", o.updated.toString());
    j.addProperty("updated", o.updated.toString());
    j.addProperty("storageClass", "STANDARD");
    return GSON.toJson(j);
  }

  private static String crc32c(byte[] data) {
    CRC32C crc = new CRC32C();
    crc.update(data);
    long v = crc.getValue();
    return Base64.getEncoder().encodeToString(new byte[]{(byte)(v >> 24), (byte)(v >> 16), (byte)(v >> 8), (byte)v});
  }

  private static String md5(byte[] data) {
    try {
      return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(data));
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static List<byte[]> splitMultipart(byte[] body, String boundary) {
    byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    List<byte[]> parts = new ArrayList<>();
    int start = indexOf(body, marker, 0);
    while (start >= 0) {
      int headersStart = start + marker.length;
      if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') break;
      int contentStart = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart) + 4;
      int next = indexOf(body, marker, contentStart);
      int contentEnd = next - 2; // the CRLF before the next boundary
      parts.add(Arrays.copyOfRange(body, contentStart, Math.max(contentStart, contentEnd)));
      start = next;
    }
    return parts;
  }

  private static int indexOf(byte[] data, byte[] pattern, int from) {
    outer:
    for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) continue outer;
      }
      return i;
    }
    return -1;
  }

  private static byte[] concat(byte[] a, byte[] b) {
    byte[] r = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }

  private static Map<String, String> parseQuery(String raw) {
    Map<String, String> q = new HashMap<>();
    if (raw == null) return q;
    for (String p : raw.split("&")) {
      int eq = p.indexOf('=');
      if (eq > 0) q.put(URLDecoder.decode(p.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return q;
  }

  private static byte[] readBody(HttpExchange ex) throws IOException {
    InputStream in = ex.getRequestBody();
    if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    in.transferTo(out);
    return out.toByteArray();
  }

  private static void notFound(HttpExchange ex) throws IOException {
    send(ex, 404, "{\"error\":{\"code\":404,\"message\":\"No such object\"}}");
  }

  private static void send(HttpExchange ex, int code, String json) throws IOException {
    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    ex.sendResponseHeaders(code, bytes.length);
    ex.getResponseBody().write(bytes);
  }

  public static void main(String[] args) throws Exception {
    GcsServer server = new GcsServer(args.length > 0 ? Integer.parseInt(args[0]) : 4443);
    File key = new File(args.length > 1 ? args[1] : "gcs-key.json").getAbsoluteFile();
    server.writeKeyFile(key);
    System.out.println("GCS stand-in at " + server.getUrl() + " (the connection's URL); throw-away key file: " + key);
  }
}
