/*
 * All requests run on one single-threaded executor, so route handlers run one at a time over the
 * shared Store. serve dispatches by path. A POST to the base path goes through api, which checks
 * client_id, recomputes the sign, finds the route by type and decrypts data into the Call. Every
 * outcome, refusals included, is a 200 JSON reply, and only a RuntimeException gives a 500.
 */
package stubs.backend;

import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.utils.Sha1Md5Util;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend server (the real one can't be had here): one HTTP server on loopback.
 * POST {base}/index.php with type, data, sign: the data is decrypted, the sign checked, and the call
 * answered by the route of its type from the in-memory store, seeded from stubs/data/backend.json.
 * Also serves the uploads ({base}/index.php/File/upload), the web pages ({base}/index.php/Webview/...)
 * and images (any other path: an uploaded file, else a plain generated picture).
 * The wire format is in stubs/README.md.
 */
public class Backend
{
    private static final String BASE = "/index.php";

    public final Store store;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, PageHandler> pages = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private Backend() throws IOException
    {
        try (InputStream in = Backend.class.getResourceAsStream("/stubs/backend.json"))
        {
            store = new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
        CoreApi.register(this);
        ShellApi.register(this);
        AccountApi.register(this);
        ShopApi.register(this);
        OrdersApi.register(this);
        ForumApi.register(this);
        MeApi.register(this);
        DeviceApi.register(this);
    }

    /** Starts a stand-in with a fresh store and points the app's addresses at it. */
    public static Backend start()
    {
        try
        {
            Backend b = new Backend();
            b.server.start();
            NetPublicConstant.URL = b.url() + BASE;
            NetPublicConstant.secondUrl = b.url() + BASE;
            NetPublicConstant.IMAGE_URL = b.url() + "/";
            return b;
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public String url()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A stored picture's path as a full address; an empty or full one stays as it is. */
    String image(String path)
    {
        return path.isEmpty() || path.startsWith("http") ? path : url() + "/" + path;
    }

    /** Stops serving; the app's requests still in flight are cancelled, so that none answers after this. */
    public void stop()
    {
        HttpRequest.getDefaultRequestQueue().cancelAll(request -> true);
        server.stop(0);
        executor.shutdownNow();
    }

    public void route(String type, Handler handler)
    {
        routes.put(type, handler);
    }

    /** A page under secondUrl, e.g. "/Webview/Post/viewPost". */
    public void page(String path, PageHandler handler)
    {
        pages.put(path, handler);
    }

    private void serve(HttpExchange ex) throws IOException
    {
        try
        {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.equals(BASE) && ex.getRequestMethod().equals("POST"))
                send(ex, 200, "application/json", api(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))));
            else if (path.equals(BASE + "/File/upload"))
                send(ex, 200, "application/json", upload(ex));
            else if (path.startsWith(BASE) && pages.containsKey(path.substring(BASE.length())))
            {
                // a signed-in page takes its psw from a POST body
                query.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                send(ex, 200, "text/html; charset=utf-8", page(pages.get(path.substring(BASE.length())), query));
            }
            else if (files.containsKey(path))
                send(ex, 200, "image/png", files.get(path));
            else if (path.matches(".*\\.(png|jpg|jpeg|gif)$") || path.startsWith(BASE + "/Picture/index"))
                send(ex, 200, "image/png", picture(path + query));
            else
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] api(Map<String, String> form)
    {
        JsonObject answer = new JsonObject();
        try
        {
            JsonObject client = store.obj("client");
            String secret = client.get("secret").getAsString();
            if (!client.get("id").getAsString().equals(form.get("client_id")))
                throw new ApiError(40002, "客户端无效");
            String data = form.get("data");
            // The sign covers the still-encrypted data. Concatenation turns a missing field into
            // the text null, which is then signed as that word.
            String sign = Sha1Md5Util.MD5(form.get("time") + form.get("type") + data + form.get("client_id") + form.get("notify_id") + secret);
            if (data == null || !sign.equals(form.get("sign")))
                throw new ApiError(40001, "签名错误");
            Handler handler = routes.get(form.get("type"));
            if (handler == null)
                throw new ApiError(40004, "未知的请求类型 " + form.get("type"));
            Object result = handler.handle(new Call(decrypt(data, secret), store));
            answer.addProperty("code", 0);
            answer.addProperty("msg", "ok");
            answer.add("data", new Gson().toJsonTree(result));
        }
        catch (ApiError e)
        {
            answer.addProperty("code", e.code);
            answer.addProperty("msg", e.getMessage());
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] page(PageHandler handler, Map<String, String> query)
    {
        try
        {
            return handler.handle(new Call(query, store)).getBytes(StandardCharsets.UTF_8);
        }
        catch (ApiError e)
        {
            return ("<html><body><p>" + e.getMessage() + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
    }

    /** multipart/form-data: text fields and one file; the file is kept and served at its id. */
    private byte[] upload(HttpExchange ex) throws IOException
    {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        JsonObject answer = new JsonObject();
        if (type == null || !type.contains("boundary="))
        {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "没有文件");
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so the file part converts back to exactly the
        // bytes sent.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject upload = new JsonObject();
        byte[] file = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary)))
        {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0)
                continue;
            String head = part.substring(0, split);
            // Drops the CRLF before the next boundary; Math.max keeps a too-short part from giving
            // a negative end.
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find())
                continue;
            if (head.contains("filename="))
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            else
                upload.addProperty(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        if (file == null || file.length == 0)
        {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "没有文件");
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        // Every upload is kept under a .png id and served as image/png, whatever was sent.
        String id = "upload/" + store.nextId("uploads") + ".png";
        upload.addProperty("id", id);
        store.list("uploads").add(upload);
        files.put("/" + id, file);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> decrypt(String data, String secret) throws ApiError
    {
        try
        {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The AES key is the 16-byte MD5 digest of the secret. Any failure, from Base64 to
            // JSON, becomes error 40003.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8)), "AES"));
            JsonObject json = JsonParser.parseString(new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, String> params = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json.entrySet())
                params.put(e.getKey(), e.getValue().getAsString());
            return params;
        }
        catch (Exception e)
        {
            throw new ApiError(40003, "数据无法解密");
        }
    }

    private static Map<String, String> form(String raw)
    {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty())
            return map;
        for (String pair : raw.split("&"))
        {
            int eq = pair.indexOf('=');
            try
            {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            catch (IOException e)
            {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(body);
        }
    }

    /** A plain 64x64 picture in one colour taken from its name. */
    private static byte[] picture(String name)
    {
        // The low 24 bits of the name's hash give the colour. The name includes the query map's
        // text, so another query gives another colour.
        int rgb = name.hashCode() & 0xffffff;
        // Each of the 64 rows is a filter byte 0 followed by 64 RGB triples: 64 * 193 = 12352
        // bytes.
        byte[] raw = new byte[64 * (1 + 64 * 3)];
        for (int y = 0, i = 0; y < 64; y++)
        {
            raw[i++] = 0;
            for (int x = 0; x < 64; x++)
            {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(png, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data)
    {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        for (int shift = 24; shift >= 0; shift -= 8)
            out.write(data.length >>> shift);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        for (int shift = 24; shift >= 0; shift -= 8)
            out.write((int) (crc.getValue() >>> shift));
    }
}
