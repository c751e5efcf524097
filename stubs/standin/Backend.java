// Stands in for the app's backend (every *.example host) and its SMS gateway: http on 127.0.0.1:80, https on 127.0.0.1:443.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    /** JVM-wide state, held in the system properties so every class loader finds it; only JDK types in it. */
    private static final String MARK = "standin.backend";
    private static Backend instance;

    private final Store store;
    private final Map<String, Object> shared;
    private final List<Object[]> routes = new ArrayList<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Backend(Store store, Map<String, Object> shared) {
        this.store = store;
        this.shared = shared;
    }

    @SuppressWarnings("unchecked")
    public static synchronized Backend start() {
        try {
            Map<String, Object> shared;
            synchronized (System.getProperties()) {
                shared = (Map<String, Object>) System.getProperties().get(MARK);
                if (shared == null) {
                    shared = new ConcurrentHashMap<>();
                    shared.put("sms", new ConcurrentHashMap<String, String>());
                    shared.put("sessions", new ConcurrentHashMap<String, Integer>());
                    shared.put("files", new ConcurrentHashMap<String, Object[]>());
                    System.getProperties().put(MARK, shared);
                }
            }
            synchronized (shared) {
                if (instance != null && shared.get("active") == instance) {
                    return instance;
                }
                // The stand-in of another class loader may be serving: take its state over, then serve with this one.
                Supplier<String> dump = (Supplier<String>) shared.get("dump");
                if (instance == null) {
                    Store store = dump == null ? Store.seeded(dir()) : new Store();
                    instance = new Backend(store, shared);
                    instance.registerApis();
                }
                if (dump != null) {
                    instance.store.replace(JsonParser.parseString(dump.get()).getAsJsonObject());
                }
                Backend b = instance;
                shared.put("dump", (Supplier<String>) b.store::dump);
                shared.put("handler", (HttpHandler) b::serve);
                shared.put("active", b);
                if (shared.get("http") == null) {
                    listen(shared);
                }
                return b;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Store store() {
        return store;
    }

    public void route(String method, String pathRegex, Handler h) {
        routes.add(new Object[]{method.toUpperCase(), Pattern.compile(pathRegex, Pattern.CASE_INSENSITIVE), h});
    }

    @SuppressWarnings("unchecked")
    public String smsCode(String phone) {
        return ((Map<String, String>) shared.get("sms")).get(bare(phone));
    }

    @SuppressWarnings("unchecked")
    public String sendSms(String phone) {
        // No text message is sent: the code is only kept in memory under the bare phone number,
        // printed to standard output and returned to the caller.
        String code = String.format("%06d", new Random().nextInt(1000000));
        ((Map<String, String>) shared.get("sms")).put(bare(phone), code);
        System.out.println("SMS to " + bare(phone) + ": " + code);
        return code;
    }

    /** Keeps an uploaded file in memory and gives the server-relative path it is served back at (on every host). */
    @SuppressWarnings("unchecked")
    public String putFile(String appName, String name, String contentType, byte[] data) {
        Map<String, Object[]> files = (Map<String, Object[]>) shared.get("files");
        String key = appName.replaceAll("[^A-Za-z0-9_-]", "_") + "/" + (files.size() + 1) + "/"
                + String.valueOf(name).replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, new Object[]{contentType, data});
        return "/files/" + key;
    }

    /** The phone as bare digits: without +86, 0086, 86 or + in front. */
    public static String bare(String phone) {
        if (phone == null) {
            return null;
        }
        String p = phone.replaceAll("[\\s-]", "");
        if (p.startsWith("+")) {
            p = p.substring(1);
        } else if (p.startsWith("00")) {
            p = p.substring(2);
        }
        if (p.startsWith("86") && p.length() > 11) {
            p = p.substring(2);
        }
        return p;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in serving http://127.0.0.1:80 and https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    private void registerApis() throws Exception {
        for (String api : new String[]{"AccountApi", "ProfileApi", "MsgApi", "ContentApi", "NewsApi", "TopicApi", "ActivityApi", "CourseApi"}) {
            Class<?> c;
            try {
                c = Class.forName("standin." + api, true, Backend.class.getClassLoader());
            } catch (ClassNotFoundException absent) {
                continue;
            }
            c.getDeclaredMethod("register", Backend.class).invoke(null, this);
        }
        route("GET", "/files/.+", req -> {
            Object[] f = (Object[]) ((Map<?, ?>) shared.get("files")).get(req.path().substring("/files/".length()));
            if (f == null) {
                throw new Fail("文件不存在");
            }
            return new Raw((String) f[0], (byte[]) f[1]);
        });
        // The seed's pictures (upload/{folder}/{name}.jpg): one plain picture per folder, kept in pictures/.
        route("GET", "/upload/(\\w+)/[\\w-]+\\.jpg", req -> {
            File f = new File(dir(), "pictures/" + req.path().split("/")[2] + ".jpg");
            if (!f.isFile()) {
                throw new Fail("文件不存在");
            }
            return new Raw("image/jpeg", Files.readAllBytes(f.toPath()));
        });
    }

    @SuppressWarnings("unchecked")
    private void serve(HttpExchange ex) {
        try {
            Object data;
            String message = "";
            boolean success = true;
            synchronized (store) {
                Req req = new Req(ex, (Map<String, Integer>) shared.get("sessions"));
                Handler h = null;
                for (Object[] r : routes) {
                    if ((r[0].equals("*") || r[0].equals(req.method())) && ((Pattern) r[1]).matcher(req.path()).matches()) {
                        h = (Handler) r[2];
                        break;
                    }
                }
                if (h == null) {
                    System.out.println("stand-in: 未知接口 " + req.method() + " " + req.host() + req.path());
                    success = false;
                    message = "未知接口 " + req.path();
                    data = null;
                } else {
                    try {
                        data = h.handle(req);
                        message = req.message;
                    } catch (Fail f) {
                        success = false;
                        message = f.getMessage();
                        data = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        success = false;
                        message = "服务器错误: " + e;
                        data = null;
                    }
                }
            }
            if (data instanceof Raw) {
                send(ex, ((Raw) data).contentType, ((Raw) data).body);
                return;
            }
            JsonObject env = new JsonObject();
            env.addProperty("success", success);
            env.addProperty("message", message);
            env.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
            send(ex, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String contentType, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The folder of the seeds: stubs/standin under the working directory (or a folder above it). */
    static File dir() {
        String set = System.getProperty("standin.dir");
        if (set != null) {
            return new File(set);
        }
        File d = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (int i = 0; d != null && i < 4; i++, d = d.getParentFile()) {
            if (new File(d, "stubs/standin").isDirectory()) {
                return new File(d, "stubs/standin");
            }
        }
        return new File("stubs/standin");
    }

    /** Binds both ports; the server threads are daemons, so they end with the JVM that started them. */
    private static void listen(Map<String, Object> shared) throws Exception {
        SSLContext ssl = serverSsl();
        HttpHandler dispatch = ex -> ((HttpHandler) shared.get("handler")).handle(ex);
        Exception[] failed = new Exception[1];
        Thread t = new Thread(() -> {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 100);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 100);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                for (HttpServer s : new HttpServer[]{http, https}) {
                    s.createContext("/", dispatch);
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread w = new Thread(r, "standin");
                        w.setDaemon(true);
                        return w;
                    }));
                    s.start();
                }
                shared.put("http", http);
                shared.put("https", https);
            } catch (Exception e) {
                failed[0] = e;
            }
        }, "standin-start");
        t.setDaemon(true);
        t.start();
        t.join();
        if (failed[0] != null) {
            throw failed[0];
        }
    }

    /**
     * The server's key, made once with keytool for every host of stubs/hosts, and the trust store the app's JVM
     * names in javax.net.ssl.trustStore, written before the JVM's default SSL context first reads it.
     */
    private static SSLContext serverSsl() throws Exception {
        File trust = new File(System.getProperty("javax.net.ssl.trustStore", "target/standin-trust.p12")).getAbsoluteFile();
        String trustPass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
        File key = new File(trust.getParentFile(), "standin-key.p12");
        if (!trust.exists() || !key.exists()) {
            trust.getParentFile().mkdirs();
            key.delete();
            trust.delete();
            File cert = new File(trust.getParentFile(), "standin.cer");
            StringBuilder san = new StringBuilder();
            File hosts = new File(System.getProperty("jdk.net.hosts.file", new File(dir().getParentFile(), "hosts").getPath()));
            for (String line : Files.readAllLines(hosts.toPath())) {
                String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
                for (int i = 1; i < words.length; i++) {
                    san.append("dns:").append(words[i]).append(',');
                }
            }
            if (san.indexOf("dns:localhost,") < 0) {
                san.append("dns:localhost,");
            }
            san.append("ip:127.0.0.1");
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            keytool(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=standin", "-ext", "SAN=" + san, "-storetype", "PKCS12", "-keystore", key.getPath(),
                    "-storepass", "changeit", "-keypass", "changeit");
            keytool(keytool, "-exportcert", "-alias", "standin", "-keystore", key.getPath(), "-storepass", "changeit",
                    "-file", cert.getPath());
            keytool(keytool, "-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(), "-storetype", "PKCS12",
                    "-keystore", trust.getPath(), "-storepass", trustPass);
            cert.delete();
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(key)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void keytool(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + out);
        }
    }
}
