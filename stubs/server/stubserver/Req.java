// Stand-in for the app's backend server (reportercenter-api) for local development; not the real server.
// Reads one request: query string, form body, multipart body (text and file parts) or JSON body, and headers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    /** One uploaded file part. */
    static final class Part {
        final String name, type;
        final byte[] data;
        Part(String name, String type, byte[] data) { this.name = name; this.type = type; this.data = data; }
    }

    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Part> files = new LinkedHashMap<>();
    JsonObject json;

    Req(HttpExchange ex, String path) throws IOException {
        this.path = path;
        for (String h : new String[]{"userId", "token"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null) params.put(h, v);
        }
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (ct.startsWith("multipart/")) {
            parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
        } else if (ct.contains("json") || text.startsWith("{")) {
            try {
                JsonElement e = new JsonParser().parse(text);
                if (e.isJsonObject()) {
                    json = e.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> en : json.entrySet())
                        if (en.getValue().isJsonPrimitive()) params.put(en.getKey(), en.getValue().getAsString());
                }
            } catch (RuntimeException ignored) { /* not JSON after all */ }
        } else if (!text.isEmpty()) {
            parseForm(text);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = dec(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : dec(pair.substring(i + 1));
            if (!k.isEmpty()) params.putIfAbsent(k, v);
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private void parseMultipart(byte[] body, String ctHeader) {
        int bi = ctHeader.toLowerCase().indexOf("boundary=");
        if (bi < 0) return;
        String b = ctHeader.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        // ISO-8859-1 maps bytes 1:1 to chars, so indexes found in the string are byte offsets
        String s = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + b;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;
            int hEnd = s.indexOf("\r\n\r\n", start);
            int next = s.indexOf("\r\n" + delim, hEnd < 0 ? start : hEnd);
            if (hEnd < 0 || next < 0) break;
            String headers = new String(Arrays.copyOfRange(body, start, hEnd), StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, hEnd + 4, next);
            String name = attr(headers, "name"), fname = attr(headers, "filename"), type = "application/octet-stream";
            for (String line : headers.split("\r\n"))
                if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
            if (name != null) {
                if (fname != null) files.put(name, new Part(fname, type, data));
                else params.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    /** A parameter (name, filename) of the Content-Disposition header of a part, or null. */
    private static String attr(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) continue;
            Matcher m = Pattern.compile("[;\\s]" + key + "=(\"([^\"]*)\"|[^;\\s]*)").matcher(line);
            if (m.find()) return m.group(2) != null ? m.group(2) : m.group(1);
        }
        return null;
    }

    /** The value, or null when absent; the text "null" counts as absent. */
    String get(String k) {
        String v = params.get(k);
        return v == null || v.equals("null") ? null : v;
    }

    /** The value, or "" when absent. */
    String str(String k) { String v = get(k); return v == null ? "" : v.trim(); }

    int num(String k, int def) {
        try { return Integer.parseInt(str(k)); } catch (NumberFormatException e) { return def; }
    }

    boolean has(String k) { return get(k) != null; }

    /** A list from a JSON array in the body, or from a parameter holding a JSON array as text; null when absent. */
    List<String> list(String k) {
        JsonElement e = json != null ? json.get(k) : null;
        if (e == null && has(k)) {
            try { e = new JsonParser().parse(get(k)); } catch (RuntimeException ex) { return null; }
        }
        if (e == null || !e.isJsonArray()) return null;
        List<String> out = new ArrayList<>();
        for (JsonElement x : (JsonArray) e) out.add(x == null || x.isJsonNull() ? "" : x.getAsString());
        return out;
    }
}
