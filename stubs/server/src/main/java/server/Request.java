package server;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Replaces: nothing of the app; part of the replacement of the app's backend (not available).
 * One parsed request as the handlers see it: path parameters ({name} segments of the route),
 * query parameters, form fields (application/x-www-form-urlencoded, as Retrofit's @Field/@FieldMap
 * send them, or the plain parts of multipart/form-data), uploaded files (multipart parts with a
 * file name), a JSON body (@Body), the headers, and the user of a valid access token.
 */
public class Request {

    /** A multipart part that carries a file. */
    public static class FilePart {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] content;

        FilePart(String name, String fileName, String contentType, byte[] content) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.content = content;
        }
    }

    final String method;
    final HttpExchange exchange;
    final Map<String, String> pathParams;
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> form = new LinkedHashMap<>();
    final List<FilePart> files = new ArrayList<>();
    JsonElement json;
    /** Set by the server before a protected handler runs. */
    Store.User user;
    /** The access token of the Authorization header, on protected routes. */
    String token;

    Request(HttpExchange exchange, Map<String, String> pathParams) throws IOException, ApiError {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        this.pathParams = pathParams;
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), query);
        byte[] body = readAll(exchange.getRequestBody());
        String type = header("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (body.length == 0) {
            return;
        }
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        } else if (lower.startsWith("multipart/")) {
            parseMultipart(body, type);
        } else if (lower.contains("json")) {
            try {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                throw ApiError.badRequest("BAD_JSON", "The request body is not valid JSON");
            }
        } else if (lower.isEmpty()) {
            try {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                json = null; // a body of no declared type that is not JSON is left unread
            }
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String path(String name) {
        return pathParams.get(name);
    }

    public String query(String name) {
        return query.get(name);
    }

    public JsonElement json() {
        return json;
    }

    public Store.User user() {
        return user;
    }

    /**
     * The first of the given names that the request carries, looked up in the form fields, then
     * the top level of a JSON object body, then the query; trimmed. Several names are accepted
     * where the app's request class is missing from the source and its field names are inferred.
     */
    public String field(String... names) {
        for (String name : names) {
            String value = form.get(name);
            if (value == null && json != null && json.isJsonObject()) {
                JsonElement element = ((JsonObject) json).get(name);
                if (element != null && element.isJsonPrimitive()) {
                    value = element.getAsString();
                }
            }
            if (value == null) {
                value = query.get(name);
            }
            if (value != null) {
                return value.trim();
            }
        }
        return null;
    }

    /** As field(), but a missing or empty value refuses the request (400). */
    public String required(String... names) throws ApiError {
        String value = field(names);
        if (value == null || value.isEmpty()) {
            throw ApiError.badRequest("MISSING_FIELD", "The field " + names[0] + " is required");
        }
        return value;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(key, value);
        }
    }

    /** multipart/form-data (Retrofit @Multipart/@Part): plain parts become fields, file parts files. */
    private void parseMultipart(byte[] body, String contentType) throws ApiError {
        String boundary = null;
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            throw ApiError.badRequest("BAD_MULTIPART", "The multipart body has no boundary");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break; // closing delimiter
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int partEnd = next - 2; // CRLF before the next delimiter
            byte[] crlf2 = {'\r', '\n', '\r', '\n'};
            int headersEnd = indexOf(body, crlf2, partStart);
            if (headersEnd < 0 || headersEnd > partEnd) {
                break;
            }
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, partEnd));
            String name = null;
            String fileName = null;
            String partType = null;
            for (String line : headers.split("\r\n")) {
                String l = line.toLowerCase(Locale.ROOT);
                if (l.startsWith("content-disposition:")) {
                    name = dispositionParam(line, "name");
                    fileName = dispositionParam(line, "filename");
                } else if (l.startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (fileName == null) {
                    form.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
                } else {
                    files.add(new FilePart(name, fileName, partType, content));
                }
            }
            start = next;
        }
    }

    private static String dispositionParam(String header, String param) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(param + "=")) {
                return p.substring(param.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
