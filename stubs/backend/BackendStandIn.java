/*
 * BackendStandIn: a stand-in for the app's HTTP backend (the *.php endpoints and the image URLs),
 * for tests and local runs. It is NOT the real server: it keeps its data in memory, seeded afresh
 * at each start, and computes every answer from the form that was sent and what the store holds.
 *
 * Run alone:  java stubs/backend/BackendStandIn.java [port]      (default 8080)
 * In tests:   BackendStandIn b = BackendStandIn.start(0); ... b.port() ... b.stop();
 *
 * The app's URLs are https. It reaches the stand-in through the JVM proxy setting
 * (https.proxyHost=127.0.0.1, https.proxyPort=port): the port answers each CONNECT and relays the
 * tunnel to an HTTPS server on loopback, whose certificate (backend.p12, self-signed, for the app's
 * hosts, a key for this stand-in alone) the client must trust: trusting() gives such a TLS context.
 * Routing uses the last part of the path (for images, the part after images/pub_img/ or
 * images/app_user/).
 * backend.p12 and the user photos are files beside this source: system property backend.dir, else
 * stubs/backend relative to the working directory.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class BackendStandIn {

    private static final int PAGE_SIZE = 5;
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private record User(int id, String prenom, String phone, String mdp, String photo) { }

    private record Category(int id, String libelle, String creer, String modifier) { }

    private static final class Pub {
        final int id, idUser, idCategory;
        final String creer, photo;
        String description;
        final Set<Integer> likes = new LinkedHashSet<>(), unlikes = new LinkedHashSet<>(), saves = new LinkedHashSet<>();

        Pub(int id, int idUser, int idCategory, String description, String creer, String photo) {
            this.id = id; this.idUser = idUser; this.idCategory = idCategory;
            this.description = description; this.creer = creer; this.photo = photo;
        }
    }

    private static final class Comment {
        final int id, idPub, idUser;
        final String creer;
        String description;
        final Set<Integer> likes = new LinkedHashSet<>(), unlikes = new LinkedHashSet<>();

        Comment(int id, int idPub, int idUser, String description, String creer) {
            this.id = id; this.idPub = idPub; this.idUser = idUser; this.description = description; this.creer = creer;
        }
    }

    private record Reply(int status, String type, byte[] body) { }

    private static final Reply NOT_FOUND = new Reply(404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Category> categories = new LinkedHashMap<>();
    private final TreeMap<Integer, Pub> pubs = new TreeMap<>();
    private final TreeMap<Integer, Comment> comments = new TreeMap<>();
    private final Map<String, byte[]> pubImages = new HashMap<>();
    private int nextPubId = 1, nextCommentId = 1;
    private static final Path DIR = Paths.get(System.getProperty("backend.dir", "stubs/backend"));
    private static final char[] KEY_PASSWORD = "stand-in".toCharArray();
    private final HttpsServer server;
    private final ServerSocket proxy;
    private final ExecutorService executor;

    private BackendStandIn(int port) throws IOException {
        seed();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setHttpsConfigurator(new HttpsConfigurator(tls(true)));
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        proxy = new ServerSocket();
        proxy.setReuseAddress(true);
        proxy.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        executor.execute(this::acceptTunnels);
    }

    /** A client TLS context that trusts the stand-in's certificate, and nothing else. */
    public static SSLContext trusting() throws IOException {
        return tls(false);
    }

    /** The JDK's own TLS (not another installed provider) from backend.p12: its key, or trust in its
     * certificate. */
    private static SSLContext tls(boolean server) throws IOException {
        try (InputStream in = Files.newInputStream(DIR.resolve("backend.p12"))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, KEY_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            if (server) {
                KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
                keys.init(store, KEY_PASSWORD);
                tls.init(keys.getKeyManagers(), null, null);
            } else {
                TrustManagerFactory trust = TrustManagerFactory.getInstance("SunX509");
                trust.init(store);
                tls.init(null, trust.getTrustManagers(), null);
            }
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Starts a stand-in with a fresh store on this port (0 = any free port). */
    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port);
    }

    public int port() {
        return proxy.getLocalPort();
    }

    /** Stops at once and releases the port. */
    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- proxy: CONNECT, then a byte relay to the HTTPS server ----------------------------------

    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                executor.execute(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            // skips the CONNECT request up to its blank line, whatever host it names
            for (int ends = 0, c; ends < 4 && (c = in.read()) >= 0; ) ends = c == '\r' || c == '\n' ? ends + 1 : 0;
            Socket tls = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            executor.execute(() -> relay(tls, client));
            relay(client, tls);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already gone
            }
        }
    }

    /** Copies until either side closes, then closes both. */
    private static void relay(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
            // the tunnel ends
        }
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in: HTTPS proxy port " + backend.port());
    }

    // ---- seed -------------------------------------------------------------------------------

    private void seed() {
        for (User u : new User[] {new User(1, "Awa", "0700000001", "awa123", ""),
                new User(2, "Koffi", "0700000002", "koffi123", "user2.png"), new User(3, "Mariam", "0700000003", "mariam123", "")}) {
            users.put(u.id(), u);
        }
        String[] libelles = {"simple", "conseil", "alerte"};
        for (int i = 1; i <= libelles.length; i++) categories.put(i, new Category(i, libelles[i - 1], "2024-01-15 08:00:00", "2024-01-15 08:00:00"));
        addPub(1, 1, "Bienvenue à tous dans la communauté !", "2024-06-01 09:00:00");
        addPub(2, 2, "Buvez au moins un litre et demi d'eau par jour quand il fait chaud.", "2024-06-02 10:30:00");
        addPub(3, 1, "Quelqu'un connaît un bon endroit pour faire un bilan de santé ?", "2024-06-03 11:15:00");
        addPub(2, 3, "Attention aux faux médicaments vendus dans la rue.", "2024-06-04 14:00:00");
        addPub(1, 2, "Un lavage des mains fréquent évite bien des maladies.", "2024-06-05 16:45:00");
        addPub(3, 1, "Merci pour vos conseils de la semaine.", "2024-06-06 18:20:00");
        Pub newest = addPub(2, 1, "Bonne semaine à toute la communauté.", "2024-06-07 08:10:00");
        newest.likes.add(3);
        addComment(newest.id, 1, "Merci, à toi aussi !", "2024-06-07 09:00:00").likes.add(3);
        addComment(newest.id, 3, "Bonne semaine !", "2024-06-07 09:30:00");
    }

    private Pub addPub(int idUser, int idCategory, String description, String creer) {
        Pub pub = new Pub(nextPubId++, idUser, idCategory, description, creer, "");
        pubs.put(pub.id, pub);
        return pub;
    }

    private Comment addComment(int idPub, int idUser, String description, String creer) {
        Comment c = new Comment(nextCommentId++, idPub, idUser, description, creer);
        comments.put(c.id, c);
        return c;
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath(), body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Reply reply;
            try {
                reply = respond(path == null ? "" : path, parseForm(body));
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body());
            }
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private synchronized Reply respond(String path, Map<String, String> p) {
        int at = path.indexOf("images/pub_img/");
        if (at >= 0) return image(pubImages.get(path.substring(at + "images/pub_img/".length())));
        at = path.indexOf("images/app_user/");
        if (at >= 0) return image(userPhoto(path.substring(at + "images/app_user/".length())));
        Map<String, Object> answer = switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "connexion.php" -> connexion(p);
            case "get_pub.php" -> getPub(p);
            case "create_pub.php" -> createPub(p);
            case "set_pub.php" -> setPub(p);
            case "del_pub.php" -> delPub(p);
            case "set_like_pub.php" -> votePub(p, true);
            case "set_unlike_pub.php" -> votePub(p, false);
            case "set_save_pub.php" -> savePub(p);
            case "get_commentaire.php" -> getCommentaire(p);
            case "create_commentaire.php" -> createCommentaire(p);
            case "set_commentaire.php" -> setCommentaire(p);
            case "del_commentaire.php" -> delCommentaire(p);
            case "set_like_commentaire.php" -> voteComment(p, true);
            case "set_unlike_commentaire.php" -> voteComment(p, false);
            default -> null;
        };
        return answer == null ? NOT_FOUND : new Reply(200, JSON_TYPE, writeJson(new StringBuilder(), answer).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply image(byte[] bytes) {
        return bytes == null ? NOT_FOUND : new Reply(200, isPng(bytes) ? "image/png" : "image/jpeg", bytes);
    }

    private static boolean isPng(byte[] b) {
        return b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    /** The photo file of the user whose photo has this name, or null. */
    private byte[] userPhoto(String name) {
        if (users.values().stream().noneMatch(u -> !u.photo().isEmpty() && u.photo().equals(name))) return null;
        try {
            return Files.readAllBytes(DIR.resolve(name));
        } catch (IOException e) {
            return null;
        }
    }

    // ---- endpoints --------------------------------------------------------------------------

    private Map<String, Object> connexion(Map<String, String> p) {
        for (User u : users.values()) {
            if (u.phone().equals(str(p, "phone").trim()) && u.mdp().equals(str(p, "mdp"))) {
                Map<String, Object> msg = obj("etat", "1", "id", String.valueOf(u.id()), "photo", u.photo());
                Map<String, Object> list = new LinkedHashMap<>();
                for (Category c : categories.values()) {
                    list.put(String.valueOf(list.size()), obj("id", c.id(), "libelle", c.libelle(), "etat", "1",
                            "creer", c.creer(), "modifier", c.modifier()));
                }
                return obj("msg", msg, "statut_pub", list);
            }
        }
        return refused();
    }

    private Map<String, Object> getPub(Map<String, String> p) {
        int asker = id(p, "id_user");
        String last = str(p, "id_last_pub").trim();
        int before = last.isEmpty() || last.equals("0") ? Integer.MAX_VALUE : num(last, Integer.MIN_VALUE);
        Map<String, Object> msg = obj("etat", "1");
        for (Pub pub : pubs.headMap(before, false).descendingMap().values()) {
            if (msg.size() > PAGE_SIZE) break;
            msg.put(String.valueOf(msg.size() - 1), pubJson(pub, asker));
        }
        return msg.size() > 1 ? obj("msg", msg) : refused();
    }

    private Map<String, Object> createPub(Map<String, String> p) {
        User user = users.get(id(p, "id_user"));
        int category = id(p, "id_statut_pub");
        if (category == 0) category = 1;
        String description = str(p, "pub_desc");
        if (user == null || !categories.containsKey(category) || description.trim().isEmpty()) return refused();
        byte[] bytes = null;
        if (!str(p, "image").trim().isEmpty()) {
            try {
                bytes = Base64.getMimeDecoder().decode(str(p, "image"));
            } catch (IllegalArgumentException e) {
                return refused();
            }
            if (bytes.length == 0) return refused();
        }
        int id = nextPubId++;
        String photo = bytes == null ? "" : "pub_" + id + (isPng(bytes) ? ".png" : ".jpg");
        if (bytes != null) pubImages.put(photo, bytes);
        Pub pub = new Pub(id, user.id(), category, description, LocalDateTime.now().format(DATE), photo);
        pubs.put(id, pub);
        return obj("msg", obj("etat", "1"), "pub", pubJson(pub, user.id()));
    }

    private Map<String, Object> setPub(Map<String, String> p) {
        Pub pub = pubs.get(id(p, "id_pub"));
        String desc = str(p, "desc");
        if (pub == null || desc.trim().isEmpty()) return refused();
        pub.description = desc;
        return obj("msg", echo(p, obj("etat", "1", "id_pub", pub.id, "desc", desc)));
    }

    private Map<String, Object> delPub(Map<String, String> p) {
        Pub pub = pubs.remove(id(p, "id_pub"));
        if (pub == null) return refused();
        comments.values().removeIf(c -> c.idPub == pub.id);
        pubImages.remove(pub.photo);
        return obj("msg", echo(p, obj("etat", "1", "id_pub", pub.id)));
    }

    private Map<String, Object> votePub(Map<String, String> p, boolean like) {
        Pub pub = pubs.get(id(p, "id_pub"));
        if (pub == null) return refused();
        return vote(p, obj("etat", "1", "id_pub", pub.id), pub.likes, pub.unlikes, like);
    }

    private Map<String, Object> voteComment(Map<String, String> p, boolean like) {
        Comment c = comments.get(id(p, "id_commentaire"));
        if (c == null) return refused();
        return vote(p, obj("etat", "1", "id_commentaire", c.id), c.likes, c.unlikes, like);
    }

    /** Sets the asking user's like (or dislike) to the state sent, "Oui" or "Non"; the two exclude each other. */
    private Map<String, Object> vote(Map<String, String> p, Map<String, Object> msg, Set<Integer> likes, Set<Integer> unlikes, boolean like) {
        User user = users.get(id(p, "id_user"));
        String wanted = str(p, like ? "statut_like" : "statut_unlike");
        if (user == null || !(wanted.equals("Oui") || wanted.equals("Non"))) return refused();
        Set<Integer> mine = like ? likes : unlikes, other = like ? unlikes : likes;
        if (wanted.equals("Oui")) other.remove(user.id());
        if (wanted.equals("Oui")) mine.add(user.id()); else mine.remove(user.id());
        msg.putAll(obj("statut_like", flag(likes.contains(user.id())), "statut_unlike", flag(unlikes.contains(user.id())),
                "nb_like", likes.size(), "nb_unlike", unlikes.size()));
        return obj("msg", echo(p, msg));
    }

    private Map<String, Object> savePub(Map<String, String> p) {
        Pub pub = pubs.get(id(p, "id_pub"));
        User user = users.get(id(p, "id_user"));
        String wanted = str(p, "statut_save");
        if (pub == null || user == null || !(wanted.equals("Oui") || wanted.equals("Non"))) return refused();
        if (wanted.equals("Oui")) pub.saves.add(user.id()); else pub.saves.remove(user.id());
        return obj("msg", echo(p, obj("etat", "1", "id_pub", pub.id, "statut_save", flag(pub.saves.contains(user.id())))));
    }

    private Map<String, Object> getCommentaire(Map<String, String> p) {
        Pub pub = pubs.get(id(p, "id_pub"));
        if (pub == null) return refused();
        int asker = id(p, "id_user");
        Map<String, Object> msg = obj("etat", "1");
        for (Comment c : comments.values()) {
            if (c.idPub == pub.id) msg.put(String.valueOf(msg.size() - 1), commentJson(c, asker));
        }
        return msg.size() > 1 ? obj("msg", msg) : refused();
    }

    private Map<String, Object> createCommentaire(Map<String, String> p) {
        Pub pub = pubs.get(id(p, "id_pub"));
        User user = users.get(id(p, "id_user"));
        String text = str(p, "commentaire");
        if (pub == null || user == null || text.trim().isEmpty()) return refused();
        Comment c = addComment(pub.id, user.id(), text, LocalDateTime.now().format(DATE));
        Map<String, Object> out = commentJson(c, user.id());
        out.put("nb_comment", commentCount(pub));
        out.put("statut_comment", flag(commented(pub, user.id())));
        return obj("msg", obj("etat", "1"), "commentaire", out);
    }

    private Map<String, Object> setCommentaire(Map<String, String> p) {
        Comment c = comments.get(id(p, "id_commentaire"));
        String desc = str(p, "desc");
        if (c == null || desc.trim().isEmpty()) return refused();
        c.description = desc;
        return obj("msg", echo(p, obj("etat", "1", "id_commentaire", c.id, "desc", desc)));
    }

    private Map<String, Object> delCommentaire(Map<String, String> p) {
        Comment c = comments.remove(id(p, "id_commentaire"));
        if (c == null) return refused();
        return obj("msg", echo(p, obj("etat", "1", "id_commentaire", c.id)));
    }

    // ---- JSON views of the store ------------------------------------------------------------

    private Map<String, Object> pubJson(Pub pub, int asker) {
        User author = users.get(pub.idUser);
        return obj("id", pub.id, "description", pub.description, "creer", pub.creer, "id_user", pub.idUser,
                "prenom", author.prenom(), "statut_pub", categories.get(pub.idCategory).libelle(),
                "photoUser", author.photo(), "photo", pub.photo,
                "nb_like", pub.likes.size(), "nb_unlike", pub.unlikes.size(), "nb_comment", commentCount(pub),
                "statut_like", flag(pub.likes.contains(asker)), "statut_unlike", flag(pub.unlikes.contains(asker)),
                "statut_comment", flag(commented(pub, asker)), "statut_share", "Non",
                "statut_save", flag(pub.saves.contains(asker)));
    }

    private Map<String, Object> commentJson(Comment c, int asker) {
        User author = users.get(c.idUser);
        return obj("id", c.id, "description", c.description, "creer", c.creer, "id_user", c.idUser,
                "prenom", author.prenom(), "photoUser", author.photo(),
                "nb_like", c.likes.size(), "nb_unlike", c.unlikes.size(),
                "statut_like", flag(c.likes.contains(asker)), "statut_unlike", flag(c.unlikes.contains(asker)));
    }

    private int commentCount(Pub pub) {
        return (int) comments.values().stream().filter(c -> c.idPub == pub.id).count();
    }

    private boolean commented(Pub pub, int user) {
        return comments.values().stream().anyMatch(c -> c.idPub == pub.id && c.idUser == user);
    }

    // ---- small helpers ----------------------------------------------------------------------

    private static Map<String, Object> refused() {
        return obj("msg", obj("etat", "0"));
    }

    private static String flag(boolean on) {
        return on ? "Oui" : "Non";
    }

    private static String str(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    /** The number sent under this key, or -1. */
    private static int id(Map<String, String> p, String key) {
        return num(str(p, key), -1);
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Adds the position sent, as a number when it is one, to an answer. */
    private static Map<String, Object> echo(Map<String, String> p, Map<String, Object> msg) {
        if (p.containsKey("position")) {
            String position = p.get("position");
            msg.put("position", position.trim().matches("-?\\d{1,9}") ? (Object) Integer.parseInt(position.trim()) : position);
        }
        return msg;
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static StringBuilder writeJson(StringBuilder sb, Object value) {
        if (value instanceof Map<?, ?> map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : map.entrySet()) {
                sb.append(sep);
                writeString(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value == null) {
            sb.append("null");
        } else {
            writeString(sb, value.toString());
        }
        return sb;
    }

    private static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c == '\r') sb.append("\\r");
            else if (c == '\t') sb.append("\\t");
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        sb.append('"');
    }
}
