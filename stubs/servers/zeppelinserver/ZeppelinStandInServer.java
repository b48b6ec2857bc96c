// Stand-in for an Apache Zeppelin 0.8.2 server (REST + websocket on 127.0.0.1): only what the plug-in's client sends is answered.
package zeppelinserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Notes live in memory; a note's name is its path ("folder/sub/note"), "~Trash/" marks the trash.
 * Paragraph runs: %md gives HTML of the text, %sh runs on this machine and gives TEXT (or TABLE/HTML
 * when the output starts with %table/%html); anything else ends in ERROR.
 * Start: java zeppelinserver.ZeppelinStandInServer [port] [--user name:password]
 */
public class ZeppelinStandInServer {
  static final String VERSION = "0.8.2";
  static final String TRASH = "~Trash";
  private static final Gson GSON = new GsonBuilder().serializeNulls().create();

  private final Server server;
  private final Map<String, String> users = new HashMap<>();
  private final Map<String, String> tickets = new ConcurrentHashMap<>(); // ticket -> principal
  final Map<String, JsonObject> notes = Collections.synchronizedMap(new LinkedHashMap<>());
  private final Map<String, List<String>> bindings = new ConcurrentHashMap<>();
  private final List<JsonObject> settings = new CopyOnWriteArrayList<>();
  private final List<JsonObject> repositories = new CopyOnWriteArrayList<>();
  private final List<Socket> sockets = new CopyOnWriteArrayList<>();
  /**
   * One thread runs every paragraph of every note in turn, so a long %sh paragraph holds up all
   * the others, while Zeppelin keeps a scheduler for each interpreter.
   */
  private final ExecutorService runner = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "zeppelin-standin-runner");
    t.setDaemon(true);
    return t;
  });
  private final Map<String, Future<?>> runs = new ConcurrentHashMap<>();
  private final Map<String, Process> processes = new ConcurrentHashMap<>();

  public ZeppelinStandInServer(int port) {
    settings.add(setting("spark", "spark", "spark", true, "scala"));
    settings.get(0).getAsJsonArray("interpreterGroup").add(group("pyspark", false, "python"));
    settings.get(0).getAsJsonArray("interpreterGroup").add(group("sql", false, "sql"));
    settings.add(setting("md", "md", "md", false, "markdown"));
    settings.add(setting("sh", "sh", "sh", false, "sh"));
    JsonObject central = new JsonObject();
    central.addProperty("id", "central");
    central.addProperty("type", "default");
    central.addProperty("url", "https://repo1.maven.org/maven2/");
    repositories.add(central);

    server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    connector.setPort(port);
    server.addConnector(connector);
    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.setContextPath("/");
    context.addServlet(new ServletHolder(new RestServlet()), "/api/*");
    context.addServlet(new ServletHolder(new WebSocketServlet() {
      @Override
      public void configure(WebSocketServletFactory factory) {
        factory.getPolicy().setIdleTimeout(TimeUnit.MINUTES.toMillis(10));
        factory.setCreator((req, resp) -> new Socket());
      }
    }), "/ws");
    server.setHandler(context);
  }

  public ZeppelinStandInServer withUser(String name, String password) {
    users.put(name, password);
    return this;
  }

  public ZeppelinStandInServer start() throws Exception {
    server.start();
    return this;
  }

  public int getPort() {
    return ((ServerConnector)server.getConnectors()[0]).getLocalPort();
  }

  public String getUrl() {
    return "http://127.0.0.1:" + getPort();
  }

  public void stop() throws Exception {
    runner.shutdownNow();
    server.stop();
  }

  public static void main(String[] args) throws Exception {
    int port = 8080;
    List<String[]> accounts = new ArrayList<>();
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("--user") && i + 1 < args.length) accounts.add(args[++i].split(":", 2));
      else port = Integer.parseInt(args[i]);
    }
    ZeppelinStandInServer s = new ZeppelinStandInServer(port);
    for (String[] a : accounts) s.withUser(a[0], a.length > 1 ? a[1] : "");
    s.start();
    System.out.println("Zeppelin stand-in " + VERSION + " listening on " + s.getUrl());
    s.server.join();
  }

  // ---------------------------------------------------------------- model

  private static JsonObject group(String name, boolean isDefault, String language) {
    JsonObject g = new JsonObject();
    g.addProperty("name", name);
    g.addProperty("class", "standin." + name);
    g.addProperty("defaultInterpreter", isDefault);
    JsonObject editor = new JsonObject();
    editor.addProperty("language", language);
    editor.addProperty("editOnDblClick", false);
    g.add("editor", editor);
    return g;
  }

  private static JsonObject setting(String id, String name, String grp, boolean isDefault, String language) {
    JsonObject s = new JsonObject();
    s.addProperty("id", id);
    s.addProperty("name", name);
    s.addProperty("group", grp);
    // Each setting starts with no properties or dependencies, whereas Zeppelin's interpreter
    // settings carry the interpreter's configured properties.
    s.add("properties", new JsonObject());
    s.add("dependencies", new JsonArray());
    s.add("option", new JsonObject());
    JsonArray groups = new JsonArray();
    groups.add(group(name, isDefault, language));
    s.add("interpreterGroup", groups);
    return s;
  }

  private static String now() {
    return new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.US).format(new Date());
  }

  private static String newId() {
    return UUID.randomUUID().toString().replace("-", "").substring(0, 9).toUpperCase(Locale.ROOT);
  }

  static String normalizeName(String name) {
    StringBuilder sb = new StringBuilder();
    for (String part : name.split("/")) {
      if (part.trim().isEmpty()) continue;
      if (sb.length() > 0) sb.append('/');
      sb.append(part.trim());
    }
    return sb.length() == 0 ? "Untitled Note" : sb.toString();
  }

  private JsonObject newParagraph(String text) {
    JsonObject p = new JsonObject();
    p.addProperty("id", "paragraph_" + System.nanoTime() + "_" + newId());
    p.addProperty("text", text);
    p.addProperty("status", "READY");
    p.addProperty("dateUpdated", now());
    p.add("config", new JsonObject());
    JsonObject settingsObj = new JsonObject();
    settingsObj.add("params", new JsonObject());
    settingsObj.add("forms", new JsonObject());
    p.add("settings", settingsObj);
    p.add("apps", new JsonArray());
    p.addProperty("progressUpdateIntervalMs", 500);
    return p;
  }

  public JsonObject createNote(String name, JsonArray paragraphs) {
    JsonObject note = new JsonObject();
    String id = newId();
    note.addProperty("id", id);
    note.addProperty("name", normalizeName(name));
    note.add("paragraphs", paragraphs != null ? paragraphs : new JsonArray());
    if (note.getAsJsonArray("paragraphs").size() == 0) note.getAsJsonArray("paragraphs").add(newParagraph(""));
    note.add("noteParams", new JsonObject());
    note.add("noteForms", new JsonObject());
    note.add("config", new JsonObject());
    note.add("info", new JsonObject());
    notes.put(id, note);
    return note;
  }

  private JsonObject notesInfo() {
    JsonArray list = new JsonArray();
    synchronized (notes) {
      for (JsonObject n : notes.values()) {
        JsonObject info = new JsonObject();
        info.addProperty("id", n.get("id").getAsString());
        info.addProperty("name", n.get("name").getAsString());
        list.add(info);
      }
    }
    JsonObject data = new JsonObject();
    data.add("notes", list);
    return data;
  }

  private JsonObject findParagraph(JsonObject note, String id) {
    if (note == null || id == null) return null;
    for (JsonElement e : note.getAsJsonArray("paragraphs")) {
      if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
    }
    return null;
  }

  private JsonObject noteOfParagraph(String paragraphId) {
    synchronized (notes) {
      for (JsonObject n : notes.values()) if (findParagraph(n, paragraphId) != null) return n;
    }
    return null;
  }

  private static boolean inFolder(String name, String folder) {
    return name.startsWith(folder + "/");
  }

  private List<JsonObject> notesUnder(String folder) {
    List<JsonObject> result = new ArrayList<>();
    synchronized (notes) {
      for (JsonObject n : notes.values()) if (inFolder(n.get("name").getAsString(), folder)) result.add(n);
    }
    return result;
  }

  private static String str(JsonObject o, String key) {
    JsonElement e = o == null ? null : o.get(key);
    return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  // ---------------------------------------------------------------- websocket

  private void send(Socket socket, String op, JsonObject data) {
    JsonObject msg = new JsonObject();
    msg.addProperty("op", op);
    msg.add("data", data);
    socket.sendText(GSON.toJson(msg));
  }

  private void broadcast(String op, JsonObject data) {
    for (Socket s : sockets) send(s, op, data);
  }

  private void broadcastNote(String noteId, String op, JsonObject data) {
    for (Socket s : sockets) if (noteId != null && noteId.equals(s.openNoteId)) send(s, op, data);
  }

  private void broadcastNotesInfo() {
    broadcast("NOTES_INFO", notesInfo());
  }

  private void sendNote(Socket socket, JsonObject note) {
    JsonObject data = new JsonObject();
    data.add("note", note);
    send(socket, "NOTE", data);
  }

  private void broadcastParagraph(String noteId, JsonObject paragraph) {
    JsonObject data = new JsonObject();
    data.add("paragraph", paragraph);
    broadcastNote(noteId, "PARAGRAPH", data);
  }

  private void error(Socket socket, String info) {
    JsonObject data = new JsonObject();
    data.addProperty("info", info);
    send(socket, "ERROR_INFO", data);
  }

  public class Socket extends WebSocketAdapter {
    volatile String openNoteId;

    @Override
    public void onWebSocketConnect(Session sess) {
      super.onWebSocketConnect(sess);
      sockets.add(this);
    }

    @Override
    public void onWebSocketClose(int statusCode, String reason) {
      sockets.remove(this);
      super.onWebSocketClose(statusCode, reason);
    }

    @Override
    public void onWebSocketText(String message) {
      try {
        JsonObject msg = JsonParser.parseString(message).getAsJsonObject();
        String op = str(msg, "op");
        JsonObject data = msg.has("data") && msg.get("data").isJsonObject() ? msg.getAsJsonObject("data") : new JsonObject();
        // Any known ticket opens and changes every note, because there are no owners, writers or
        // readers for each note as Zeppelin checks them.
        if (!users.isEmpty() && !"PING".equals(op) && !tickets.containsKey(String.valueOf(str(msg, "ticket")))) {
          error(this, "Insufficient privileges");
          return;
        }
        handle(this, op, data);
      }
      catch (Exception e) {
        error(this, "Cannot handle message: " + e);
      }
    }

    void sendText(String text) {
      Session s = getSession();
      if (s == null || !s.isOpen()) return;
      synchronized (this) {
        try {
          s.getRemote().sendString(text);
        }
        catch (IOException ignored) {
        }
      }
    }
  }

  private void handle(Socket socket, String op, JsonObject data) {
    if (op == null) return;
    String id = str(data, "id");
    switch (op) {
      case "PING":
        return;
      case "LIST_NOTES":
        send(socket, "NOTES_INFO", notesInfo());
        return;
      case "GET_NOTE": {
        JsonObject note = notes.get(id);
        if (note == null) {
          error(socket, "Note " + id + " not found");
          return;
        }
        socket.openNoteId = id;
        sendNote(socket, note);
        return;
      }
      case "NEW_NOTE": {
        JsonObject note = createNote(String.valueOf(str(data, "name")), null);
        socket.openNoteId = note.get("id").getAsString();
        JsonObject reply = new JsonObject();
        reply.add("note", note);
        send(socket, "NEW_NOTE", reply);
        broadcastNotesInfo();
        return;
      }
      case "NOTE_RENAME": {
        JsonObject note = notes.get(id);
        if (note == null) break;
        note.addProperty("name", normalizeName(str(data, "name")));
        JsonObject reply = new JsonObject();
        reply.add("note", note);
        broadcastNote(id, "NOTE", reply);
        broadcastNotesInfo();
        return;
      }
      case "FOLDER_RENAME": {
        String from = normalizeName(id), to = normalizeName(str(data, "name"));
        for (JsonObject n : notesUnder(from)) n.addProperty("name", to + n.get("name").getAsString().substring(from.length()));
        broadcastNotesInfo();
        return;
      }
      case "MOVE_NOTE_TO_TRASH": {
        JsonObject note = notes.get(id);
        if (note == null) break;
        note.addProperty("name", TRASH + "/" + note.get("name").getAsString());
        broadcastNotesInfo();
        return;
      }
      case "MOVE_FOLDER_TO_TRASH": {
        String folder = normalizeName(id);
        for (JsonObject n : notesUnder(folder)) n.addProperty("name", TRASH + "/" + n.get("name").getAsString());
        broadcastNotesInfo();
        return;
      }
      case "RESTORE_NOTE": {
        JsonObject note = notes.get(id);
        if (note == null) break;
        note.addProperty("name", restoredName(note.get("name").getAsString()));
        broadcastNotesInfo();
        return;
      }
      case "RESTORE_FOLDER": {
        String folder = normalizeName(id);
        if (!folder.startsWith(TRASH)) folder = TRASH + "/" + folder;
        for (JsonObject n : notesUnder(folder)) n.addProperty("name", restoredName(n.get("name").getAsString()));
        broadcastNotesInfo();
        return;
      }
      case "RESTORE_ALL":
        for (JsonObject n : notesUnder(TRASH)) n.addProperty("name", restoredName(n.get("name").getAsString()));
        broadcastNotesInfo();
        return;
      case "DEL_NOTE":
        if (notes.remove(id) == null) break;
        broadcastNotesInfo();
        return;
      case "REMOVE_FOLDER":
        for (JsonObject n : notesUnder(normalizeName(id))) notes.remove(n.get("id").getAsString());
        broadcastNotesInfo();
        return;
      case "EMPTY_TRASH":
        for (JsonObject n : notesUnder(TRASH)) notes.remove(n.get("id").getAsString());
        broadcastNotesInfo();
        return;
      case "INSERT_PARAGRAPH": {
        String noteId = str(data, "noteId") != null ? str(data, "noteId") : socket.openNoteId;
        JsonObject note = notes.get(noteId);
        if (note == null) break;
        JsonArray paragraphs = note.getAsJsonArray("paragraphs");
        int index = Math.max(0, Math.min(data.has("index") ? data.get("index").getAsInt() : paragraphs.size(), paragraphs.size()));
        JsonObject p = newParagraph(str(data, "paragraph") != null ? str(data, "paragraph") : "");
        if (data.has("config") && data.get("config").isJsonObject()) p.add("config", data.get("config"));
        if (str(data, "title") != null) p.addProperty("title", str(data, "title"));
        List<JsonElement> list = new ArrayList<>();
        paragraphs.forEach(list::add);
        list.add(index, p);
        JsonArray updated = new JsonArray();
        list.forEach(updated::add);
        note.add("paragraphs", updated);
        JsonObject reply = new JsonObject();
        reply.add("paragraph", p);
        reply.addProperty("index", index);
        broadcastNote(noteId, "PARAGRAPH_ADDED", reply);
        return;
      }
      case "PARAGRAPH_REMOVE": {
        JsonObject note = noteOfParagraph(id);
        if (note == null) break;
        JsonArray paragraphs = note.getAsJsonArray("paragraphs");
        paragraphs.remove(findParagraph(note, id));
        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        broadcastNote(note.get("id").getAsString(), "PARAGRAPH_REMOVED", reply);
        return;
      }
      case "COMMIT_PARAGRAPH": {
        JsonObject note = noteOfParagraph(id);
        if (note == null) break;
        JsonObject p = findParagraph(note, id);
        applyParagraphData(p, data);
        broadcastParagraph(note.get("id").getAsString(), p);
        return;
      }
      case "PATCH_PARAGRAPH": {
        JsonObject note = noteOfParagraph(id);
        if (note == null) break;
        JsonObject p = findParagraph(note, id);
        p.addProperty("text", Patches.apply(str(data, "patch"), String.valueOf(str(p, "text"))));
        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        reply.addProperty("noteId", note.get("id").getAsString());
        reply.addProperty("patch", str(data, "patch"));
        for (Socket s : sockets) if (s != socket && note.get("id").getAsString().equals(s.openNoteId)) send(s, "PATCH_PARAGRAPH", reply);
        return;
      }
      case "RUN_PARAGRAPH": {
        JsonObject note = noteOfParagraph(id);
        if (note == null) break;
        JsonObject p = findParagraph(note, id);
        applyParagraphData(p, data);
        schedule(note, p);
        return;
      }
      case "RUN_ALL_PARAGRAPHS": {
        JsonObject note = notes.get(str(data, "noteId"));
        if (note == null) break;
        JsonElement list = data.get("paragraphs");
        JsonArray array = list == null ? new JsonArray() : list.isJsonArray() ? list.getAsJsonArray() : JsonParser.parseString(list.getAsString()).getAsJsonArray();
        for (JsonElement e : array) {
          JsonObject p = findParagraph(note, str(e.getAsJsonObject(), "id"));
          if (p == null) continue;
          applyParagraphData(p, e.getAsJsonObject());
          schedule(note, p);
        }
        return;
      }
      case "CANCEL_PARAGRAPH": {
        JsonObject note = noteOfParagraph(id);
        if (note == null) break;
        cancel(note, findParagraph(note, id));
        return;
      }
      case "PARAGRAPH_CLEAR_OUTPUT": {
        JsonObject note = noteOfParagraph(id);
        if (note == null) break;
        JsonObject p = findParagraph(note, id);
        p.remove("results");
        broadcastParagraph(note.get("id").getAsString(), p);
        return;
      }
      case "PARAGRAPH_CLEAR_ALL_OUTPUT": {
        JsonObject note = notes.get(id);
        if (note == null) break;
        for (JsonElement e : note.getAsJsonArray("paragraphs")) e.getAsJsonObject().remove("results");
        JsonObject reply = new JsonObject();
        reply.add("note", note);
        broadcastNote(id, "NOTE", reply);
        return;
      }
      case "GET_INTERPRETER_BINDINGS":
        send(socket, "INTERPRETER_BINDINGS", bindingsOf(str(data, "noteId")));
        return;
      case "SAVE_INTERPRETER_BINDINGS": {
        String noteId = str(data, "noteId");
        List<String> selected = new ArrayList<>();
        if (data.has("selectedSettingIds")) data.getAsJsonArray("selectedSettingIds").forEach(e -> selected.add(e.getAsString()));
        bindings.put(noteId, selected);
        send(socket, "INTERPRETER_BINDINGS", bindingsOf(noteId));
        return;
      }
      case "GET_INTERPRETER_SETTINGS": {
        JsonObject reply = new JsonObject();
        JsonArray list = new JsonArray();
        settings.forEach(list::add);
        reply.add("interpreterSettings", list);
        send(socket, "INTERPRETER_SETTINGS", reply);
        return;
      }
      case "LIST_CONFIGURATIONS": {
        // Only these two fixed entries are returned, not Zeppelin's full server configuration.
        JsonObject conf = new JsonObject();
        conf.addProperty("zeppelin.server.addr", "127.0.0.1");
        conf.addProperty("zeppelin.notebook.storage", "in-memory stand-in");
        JsonObject reply = new JsonObject();
        reply.add("configurations", conf);
        send(socket, "CONFIGURATIONS_INFO", reply);
        return;
      }
      default:
        // Operations that Zeppelin handles beyond the cases above, such as cloning a note, get an
        // ERROR_INFO reply here.
        error(socket, "Operation " + op + " is not supported");
        return;
    }
    error(socket, op + ": not found " + id);
  }

  private static String restoredName(String name) {
    return name.startsWith(TRASH + "/") ? name.substring(TRASH.length() + 1) : name;
  }

  private static void applyParagraphData(JsonObject p, JsonObject data) {
    if (data.has("paragraph")) p.addProperty("text", str(data, "paragraph"));
    if (data.has("title")) p.add("title", data.get("title"));
    if (data.has("config") && data.get("config").isJsonObject()) p.add("config", data.get("config"));
    if (data.has("params") && data.get("params").isJsonObject()) p.getAsJsonObject("settings").add("params", data.get("params"));
    p.addProperty("dateUpdated", now());
  }

  private JsonObject bindingsOf(String noteId) {
    List<String> selected = bindings.get(noteId);
    JsonArray list = new JsonArray();
    List<JsonObject> ordered = new ArrayList<>(settings);
    if (selected != null) ordered.sort(Comparator.comparingInt(s -> {
      int i = selected.indexOf(s.get("id").getAsString());
      return i < 0 ? Integer.MAX_VALUE : i;
    }));
    for (JsonObject s : ordered) {
      JsonObject b = new JsonObject();
      b.add("id", s.get("id"));
      b.add("name", s.get("name"));
      b.addProperty("selected", selected == null || selected.contains(s.get("id").getAsString()));
      JsonArray interpreters = new JsonArray();
      for (JsonElement g : s.getAsJsonArray("interpreterGroup")) {
        JsonObject i = new JsonObject();
        i.add("name", g.getAsJsonObject().get("name"));
        i.add("class", g.getAsJsonObject().get("class"));
        i.add("defaultInterpreter", g.getAsJsonObject().get("defaultInterpreter"));
        interpreters.add(i);
      }
      b.add("interpreters", interpreters);
      list.add(b);
    }
    JsonObject reply = new JsonObject();
    reply.add("interpreterBindings", list);
    return reply;
  }

  // ---------------------------------------------------------------- runs

  private void setStatus(JsonObject note, JsonObject p, String status) {
    p.addProperty("status", status);
    broadcastParagraph(note.get("id").getAsString(), p);
  }

  private void schedule(JsonObject note, JsonObject p) {
    String pid = p.get("id").getAsString();
    p.remove("results");
    setStatus(note, p, "PENDING");
    FutureTask<Void> task = new FutureTask<>(() -> run(note, p), null);
    runs.put(pid, task);
    runner.execute(task);
  }

  private void cancel(JsonObject note, JsonObject p) {
    String pid = p.get("id").getAsString();
    Future<?> f = runs.remove(pid);
    Process process = processes.remove(pid);
    if (process != null) process.destroyForcibly();
    if (f != null) f.cancel(false);
    if (f != null || "RUNNING".equals(str(p, "status")) || "PENDING".equals(str(p, "status"))) {
      p.addProperty("dateFinished", now());
      setStatus(note, p, "ABORT");
    }
  }

  private void progress(JsonObject p, int value) {
    JsonObject data = new JsonObject();
    data.addProperty("id", p.get("id").getAsString());
    data.addProperty("progress", value);
    broadcast("PROGRESS", data);
  }

  private void run(JsonObject note, JsonObject p) {
    String pid = p.get("id").getAsString();
    if (!"PENDING".equals(str(p, "status"))) return;
    p.addProperty("dateStarted", now());
    setStatus(note, p, "RUNNING");
    // Progress is sent only as 0 here and 100 on completion, while Zeppelin reports the
    // interpreter's progress as the paragraph runs.
    progress(p, 0);
    String text = String.valueOf(str(p, "text")).trim();
    String marker = text.startsWith("%") ? text.split("\\s", 2)[0].substring(1) : "spark";
    String body = text.startsWith("%") ? (text.contains("\n") || text.contains(" ") ? text.substring(marker.length() + 1).trim() : "") : text;
    String code = "SUCCESS";
    String type;
    String out;
    if (marker.equals("md")) {
      type = "HTML";
      out = Markdown.toHtml(body);
    }
    else if (marker.equals("sh")) {
      String[] result = shell(pid, body);
      code = result[0];
      out = result[1];
      type = "TEXT";
      if (out.startsWith("%table")) {
        type = "TABLE";
        out = out.substring("%table".length()).replaceFirst("^[ \n]", "");
      }
      else if (out.startsWith("%html")) {
        type = "HTML";
        out = out.substring("%html".length()).trim();
      }
    }
    else {
      // The spark, pyspark and sql settings are listed, but their paragraphs end here in ERROR
      // instead of running. Text with no leading %marker counts as spark, so it ends in ERROR too.
      code = "ERROR";
      type = "TEXT";
      out = "Interpreter " + marker + " is not available on this stand-in server";
    }
    if (runs.remove(pid) == null || "ABORT".equals(str(p, "status"))) return;
    progress(p, 100);
    JsonObject results = new JsonObject();
    results.addProperty("code", code);
    JsonArray msg = new JsonArray();
    JsonObject m = new JsonObject();
    m.addProperty("type", type);
    m.addProperty("data", out);
    msg.add(m);
    results.add("msg", msg);
    p.add("results", results);
    p.addProperty("dateFinished", now());
    setStatus(note, p, code.equals("SUCCESS") ? "FINISHED" : "ERROR");
  }

  private String[] shell(String pid, String script) {
    try {
      // The script runs with no time limit, and its output is sent only after it exits. Zeppelin's
      // sh interpreter stops a command after a configurable timeout.
      Process process = new ProcessBuilder("sh", "-c", script).redirectErrorStream(true).start();
      processes.put(pid, process);
      byte[] bytes;
      try (InputStream in = process.getInputStream()) {
        bytes = in.readAllBytes();
      }
      int exit = process.waitFor();
      processes.remove(pid);
      String out = new String(bytes, StandardCharsets.UTF_8);
      return new String[]{exit == 0 ? "SUCCESS" : "ERROR", exit == 0 ? out : out + "ExitValue: " + exit};
    }
    catch (Exception e) {
      return new String[]{"ERROR", String.valueOf(e)};
    }
  }

  // ---------------------------------------------------------------- REST

  private class RestServlet extends HttpServlet {
    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
      String path = req.getPathInfo() == null ? "" : req.getPathInfo();
      String method = req.getMethod();
      String body = readBody(req);
      resp.setContentType("application/json;charset=UTF-8");
      try {
        if (path.equals("/version") && method.equals("GET")) {
          JsonObject v = new JsonObject();
          v.addProperty("version", VERSION);
          // A fixed placeholder, where Zeppelin reports the commit it was built from; the
          // timestamp is left empty.
          v.addProperty("git-commit-id", "standin");
          v.addProperty("git-timestamp", "");
          ok(resp, v);
        }
        else if (path.equals("/login") && method.equals("POST")) {
          String user = req.getParameter("userName"), password = req.getParameter("password");
          if (user == null || !users.containsKey(user) || !users.get(user).equals(password)) {
            reply(resp, 403, "FORBIDDEN", null);
            return;
          }
          req.getSession(true).setAttribute("principal", user);
          ok(resp, ticket(user, UUID.randomUUID().toString()));
        }
        else if (path.equals("/security/ticket") && method.equals("GET")) {
          Object principal = req.getSession(true).getAttribute("principal");
          if (principal == null && !users.isEmpty()) {
            reply(resp, 401, "UNAUTHORIZED", null);
            return;
          }
          String ticket = principal == null ? "anonymous" : ticketOf(principal.toString());
          ok(resp, ticket(principal == null ? "anonymous" : principal.toString(), ticket));
        }
        else if (!users.isEmpty() && req.getSession(true).getAttribute("principal") == null) {
          reply(resp, 401, "UNAUTHORIZED", null);
        }
        else if (path.startsWith("/notebook/job/") && method.equals("DELETE")) {
          JsonObject note = notes.get(path.substring("/notebook/job/".length()));
          if (note == null) {
            reply(resp, 404, "NOT_FOUND", null);
            return;
          }
          for (JsonElement e : note.getAsJsonArray("paragraphs")) cancel(note, e.getAsJsonObject());
          ok(resp, null);
        }
        else if (path.startsWith("/notebook/export/") && method.equals("GET")) {
          JsonObject note = notes.get(path.substring("/notebook/export/".length()));
          if (note == null) reply(resp, 404, "NOT_FOUND", null);
          else ok(resp, new com.google.gson.JsonPrimitive(GSON.toJson(note)));
        }
        else if (path.equals("/notebook/import") && method.equals("POST")) {
          JsonObject imported = JsonParser.parseString(body).getAsJsonObject();
          JsonArray paragraphs = imported.has("paragraphs") ? imported.getAsJsonArray("paragraphs") : new JsonArray();
          JsonObject note = createNote(String.valueOf(str(imported, "name")), paragraphs.deepCopy());
          if (imported.has("noteParams")) note.add("noteParams", imported.get("noteParams"));
          broadcastNotesInfo();
          ok(resp, note.get("id"));
        }
        else if (path.equals("/interpreter/setting") && method.equals("GET")) {
          JsonArray list = new JsonArray();
          settings.forEach(list::add);
          ok(resp, list);
        }
        else if (path.startsWith("/interpreter/setting/restart/") && method.equals("PUT")) {
          // Nothing is restarted here. The setting comes back unchanged, while Zeppelin restarts
          // the interpreter's processes.
          JsonObject s = settingById(path.substring("/interpreter/setting/restart/".length()));
          if (s == null) reply(resp, 404, "NOT_FOUND", null);
          else ok(resp, s);
        }
        else if (path.startsWith("/interpreter/setting/")) {
          JsonObject s = settingById(path.substring("/interpreter/setting/".length()));
          if (s == null) reply(resp, 404, "NOT_FOUND", null);
          else if (method.equals("GET")) ok(resp, s);
          else if (method.equals("PUT")) {
            JsonObject update = JsonParser.parseString(body).getAsJsonObject();
            for (String key : new String[]{"properties", "dependencies", "option"}) {
              if (update.has(key)) s.add(key, update.get(key));
            }
            ok(resp, s);
          }
          else reply(resp, 405, "METHOD_NOT_ALLOWED", null);
        }
        else if (path.equals("/interpreter/repository") && method.equals("GET")) {
          JsonArray list = new JsonArray();
          repositories.forEach(list::add);
          ok(resp, list);
        }
        else if (path.equals("/interpreter/repository") && method.equals("POST")) {
          JsonObject repo = JsonParser.parseString(body).getAsJsonObject();
          repositories.removeIf(r -> str(r, "id").equals(str(repo, "id")));
          repositories.add(repo);
          reply(resp, 201, "CREATED", null);
        }
        else {
          // Other paths get 404 here, including ones Zeppelin serves, such as the notebook list at
          // /notebook.
          reply(resp, 404, "NOT_FOUND", null);
        }
      }
      catch (RuntimeException e) {
        reply(resp, 500, "INTERNAL_SERVER_ERROR", null);
      }
    }
  }

  private JsonObject settingById(String id) {
    for (JsonObject s : settings) if (s.get("id").getAsString().equals(id)) return s;
    return null;
  }

  private String ticketOf(String principal) {
    for (Map.Entry<String, String> e : tickets.entrySet()) if (e.getValue().equals(principal)) return e.getKey();
    String ticket = UUID.randomUUID().toString();
    tickets.put(ticket, principal);
    return ticket;
  }

  private JsonObject ticket(String principal, String ticket) {
    if (!principal.equals("anonymous")) {
      tickets.values().removeIf(principal::equals);
      tickets.put(ticket, principal);
    }
    JsonObject t = new JsonObject();
    t.addProperty("principal", principal);
    t.addProperty("ticket", ticket);
    t.addProperty("roles", "[]");
    return t;
  }

  private static String readBody(HttpServletRequest req) throws IOException {
    if ("application/x-www-form-urlencoded".equalsIgnoreCase(String.valueOf(req.getContentType()).split(";")[0])) return "";
    StringBuilder sb = new StringBuilder();
    try (BufferedReader reader = req.getReader()) {
      String line;
      while ((line = reader.readLine()) != null) sb.append(line).append('\n');
    }
    return sb.toString();
  }

  private static void ok(HttpServletResponse resp, JsonElement body) throws IOException {
    reply(resp, 200, "OK", body);
  }

  private static void reply(HttpServletResponse resp, int code, String status, JsonElement body) throws IOException {
    JsonObject r = new JsonObject();
    r.addProperty("status", status);
    r.addProperty("message", "");
    if (body != null) r.add("body", body);
    resp.setStatus(code);
    resp.getWriter().write(GSON.toJson(r));
  }

  // ---------------------------------------------------------------- helpers

  /** Markdown as plain HTML: headings, paragraphs, emphasis and code spans. */
  static class Markdown {
    static String toHtml(String text) {
      // Lists, links, tables and code blocks are not converted and stay paragraph text, while
      // Zeppelin's md interpreter renders them.
      StringBuilder html = new StringBuilder("<div class=\"markdown-body\">\n");
      // a heading is its own line, the rest of a block a paragraph
      for (String block : text.replaceAll("(?m)^(#{1,6} .*)$", "\n$1\n").split("\\n\\s*\\n")) {
        String b = block.trim();
        if (b.isEmpty()) continue;
        int level = 0;
        while (level < b.length() && level < 6 && b.charAt(level) == '#') level++;
        if (level > 0 && b.length() > level && b.charAt(level) == ' ') {
          html.append("<h").append(level).append('>').append(inline(b.substring(level + 1).trim())).append("</h").append(level).append(">\n");
        }
        else {
          html.append("<p>").append(inline(b)).append("</p>\n");
        }
      }
      return html.append("</div>").toString();
    }

    private static String inline(String s) {
      String e = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
      return e.replaceAll("\\*\\*(.+?)\\*\\*", "<strong>$1</strong>").replaceAll("\\*(.+?)\\*", "<em>$1</em>")
        .replaceAll("`(.+?)`", "<code>$1</code>");
    }
  }

  /** Applies diff-match-patch text patches as the web client sends them. */
  static class Patches {
    static String apply(String patch, String text) {
      if (patch == null || patch.isEmpty()) return text;
      org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch dmp = new org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch();
      return (String)dmp.patchApply(new LinkedList<>(dmp.patchFromText(patch)), text)[0];
    }
  }
}
