// Stand-in for the app's HTTP backend, which can't be had here. It answers from stubs/backend/data.json
// and the request, keeps its counts, tokens (taken over TLS only) and messages in memory, and serves
// the PNGs under stubs/backend/images. The code's URLs stay as they are: start() sets the JVM's proxy
// properties so that every request reaches it, and answers the https URLs through a CONNECT tunnel
// with a certificate that the run then trusts. MockWebServer does the HTTP.
package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One dispatcher serves both mock servers. Plain requests reach it directly; the TLS server's peek
 * answers each CONNECT tunnel by switching to TLS, and then hands the requests inside it to the
 * same dispatch. Because both servers share one dispatch, they also share the same counts, tokens
 * and messages. Dispatch rebuilds an absolute URL from the request line, records its path and
 * query, and routes on the path. Any exception while answering, such as an unknown post id or a
 * non-numeric tag id, gives a 400 response with the exception's text, and an unmatched path gives
 * a 404. stop() clears the four proxy properties but leaves the trust store properties set.
 */
public class Backend extends Dispatcher {
    static final String DIR = "stubs/backend/";
    static final String IMAGES = "http://hotd.example/images/";
    static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    final JSONArray posts;
    final JSONArray tags;
    public final Map<String, Integer> shares = new HashMap<>();
    public final Map<String, Integer> downloads = new HashMap<>();
    public final List<String> tokens = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    final MockWebServer http = new MockWebServer();
    final MockWebServer https = new MockWebServer();

    Backend() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "data.json")), StandardCharsets.UTF_8));
        posts = data.getJSONArray("posts");
        tags = data.getJSONArray("tags");
    }

    /** Starts the backend and points this JVM's HTTP and HTTPS proxies at it. */
    public static Backend start() throws Exception {
        Backend backend = new Backend();
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("hotd.example")
                .addSubjectAlternativeName("app-server.example").addSubjectAlternativeName("hadith-api.example").build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate).build();
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("backend", certificate.certificate());
        File trustStore = File.createTempFile("backend", ".p12");
        trustStore.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, "backend".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "backend");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        backend.http.setDispatcher(backend);
        backend.http.start();
        backend.https.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return backend.dispatch(request);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        backend.https.useHttps(serverCertificates.sslSocketFactory(), true);
        backend.https.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        backend.https.start();
        System.setProperty("http.proxyHost", backend.http.getHostName());
        System.setProperty("http.proxyPort", "" + backend.http.getPort());
        System.setProperty("https.proxyHost", backend.https.getHostName());
        System.setProperty("https.proxyPort", "" + backend.https.getPort());
        return backend;
    }

    public void stop() throws Exception {
        for (String property : PROXY_PROPERTIES) {
            System.clearProperty(property);
        }
        http.shutdown();
        https.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (request.getMethod().equals("CONNECT")) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        String target = request.getRequestLine().split(" ")[1];
        HttpUrl url = HttpUrl.get(target.startsWith("/") ? "http://backend" + target : target);
        requests.add(url.encodedPath() + (url.query() == null ? "" : "?" + url.query()));
        String id = url.queryParameter("id");
        try {
            switch (url.encodedPath()) {
                case "/getData":
                    return json(new JSONObject().put("hadith", items(null, true)).put("tags", tagList()));
                case "/getrecent":
                    JSONArray recent = items(null, false);
                    int size = "all".equals(url.queryParameter("size")) ? recent.length() : 7;
                    while (recent.length() > size) {
                        recent.remove(size);
                    }
                    return json(new JSONObject().put("items", recent));
                case "/getpostsbytag":
                    return json(new JSONObject().put("items", items(Integer.parseInt(id), false)));
                case "/getposttags":
                    JSONObject post = post(id);
                    JSONArray postTags = new JSONArray();
                    for (int i = 0; i < post.getJSONArray("tags").length(); i++) {
                        postTags.put(new JSONObject().put("id", post.getJSONArray("tags").getInt(i)));
                    }
                    return json(new JSONObject().put("items", postTags)
                            .put("explaination", post.getString("explaination").isEmpty() ? 0 : 1));
                case "/get-exp":
                    return json(new JSONObject().put("explaination", post(id).getString("explaination")));
                case "/updateshares":
                    return json(new JSONObject().put("count", count(shares, post(id).getString("id"))));
                case "/updatedownloads":
                    return json(new JSONObject().put("count", count(downloads, post(id).getString("id"))));
                case "/addtoken":
                    // A push token is taken over TLS only.
                    if (request.getHandshake() == null) {
                        return new MockResponse().setResponseCode(403);
                    }
                    tokens.add(url.queryParameter("token"));
                    return json(new JSONObject().put("tokens", tokens.size()));
                case "/send":
                    String message = url.queryParameter("title") + ": " + url.queryParameter("message");
                    messages.add(message);
                    return json(new JSONObject().put("message", message).put("sent", tokens.size()));
                default:
                    if (url.encodedPath().startsWith("/images/")) {
                        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(
                                Files.readAllBytes(Paths.get(DIR + url.encodedPath().substring(1)))));
                    }
            }
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e));
        }
        return new MockResponse().setResponseCode(404);
    }

    static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    synchronized int count(Map<String, Integer> counts, String id) {
        counts.put(id, counts.containsKey(id) ? counts.get(id) + 1 : 1);
        return counts.get(id);
    }

    JSONObject post(String id) throws JSONException {
        for (int i = 0; i < posts.length(); i++) {
            if (posts.getJSONObject(i).getString("id").equals(id)) {
                return posts.getJSONObject(i);
            }
        }
        throw new JSONException("no post " + id);
    }

    static boolean tagged(JSONObject post, int tag) throws JSONException {
        for (int i = 0; i < post.getJSONArray("tags").length(); i++) {
            if (post.getJSONArray("tags").getInt(i) == tag) {
                return true;
            }
        }
        return false;
    }

    /** The posts, in the data file's order (newest first), of one tag or of all, in the form the app reads. */
    JSONArray items(Integer tag, boolean thumbs) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (tag != null && !tagged(post, tag)) {
                continue;
            }
            JSONObject item = new JSONObject();
            for (String field : new String[]{"id", "title", "user_id", "approved", "comment", "posted_at"}) {
                item.put(field, post.getString(field));
            }
            for (String field : new String[]{"created_at", "updated_at", "scheduled_at"}) {
                item.put(field, post.getString("posted_at"));
            }
            item.put("url", IMAGES + post.getString("image") + ".png");
            if (thumbs) {
                item.put("thumb_url", IMAGES + post.getString("image") + ".png");
            }
            items.put(item);
        }
        return items;
    }

    /** Each tag with the count of its posts in its text, when it has any. */
    JSONArray tagList() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < tags.length(); i++) {
            JSONObject tag = tags.getJSONObject(i);
            int count = items(tag.getInt("id"), false).length();
            String image = tag.getString("image");
            list.put(new JSONObject().put("id", tag.getInt("id"))
                    .put("tag", tag.getString("name") + (count > 0 ? " (" + count + ")" : ""))
                    .put("url", image.isEmpty() ? "" : IMAGES + image + ".png"));
        }
        return list;
    }
}
