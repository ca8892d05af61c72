/*
 * A loopback HTTP server on a port the system picks parses each POST form and looks up the notice
 * that post last stored for did. It returns that notice only when ac matches this hour's or the
 * previous hour's hash, with COMMENT holding JSON inside a JSON string. start is the only way in,
 * and it aims RUL_READ at the port.
 */
package stubs.aq;

import com.dalmenix.sunsun_china.www.aq.base.MD5;
import com.dalmenix.sunsun_china.www.aq.base.ServerInfoRead;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the device-info server (ServerInfoRead's read.php), on 127.0.0.1. POST /post/read.php
 * with did and ac (the lowercase hex MD5 of "%02d%02d" of the day of the month and the hour, this
 * hour or the last) answers the newest notice kept for that DID as
 * [{"COMMENT":"[{\"tm\":\"yyyy-MM-dd HH:mm\",\"body\":\"...\"}]"}], and [] when there is none or
 * ac is wrong. The notices are kept in memory (post). start() points ServerInfoRead.RUL_READ at it.
 */
public class InfoServer
{
    private final HttpServer server;
    private final Map<String, String[]> notices = new ConcurrentHashMap<String, String[]>();

    private InfoServer() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/post/read.php", new HttpHandler()
        {
            public void handle(HttpExchange ex) throws IOException
            {
                Map<String, String> form = form(ex.getRequestBody());
                String[] notice = notices.get(String.valueOf(form.get("did")));
                String answer = "[]";
                if (notice != null && (ac(0).equals(form.get("ac")) || ac(-1).equals(form.get("ac"))))
                {
                    Map<String, String> comment = new HashMap<String, String>();
                    comment.put("tm", notice[0]);
                    comment.put("body", notice[1]);
                    Gson gson = new Gson();
                    answer = gson.toJson(Collections.singletonList(
                            Collections.singletonMap("COMMENT", gson.toJson(Collections.singletonList(comment)))));
                }
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public static InfoServer start()
    {
        try
        {
            InfoServer s = new InfoServer();
            ServerInfoRead.RUL_READ = "http://127.0.0.1:" + s.server.getAddress().getPort() + "/post/read.php";
            return s;
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps a notice (time "yyyy-MM-dd HH:mm", text) as the newest for did. */
    public void post(String did, String tm, String body)
    {
        notices.put(did, new String[] {tm, body});
    }

    public void stop()
    {
        server.stop(0);
    }

    private static String ac(int hours)
    {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, hours);
        return MD5.get32Lowercase(String.format("%02d%02d", c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY))
                .getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(InputStream in) throws IOException
    {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            raw.write(buf, 0, n);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : raw.toString("UTF-8").split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
