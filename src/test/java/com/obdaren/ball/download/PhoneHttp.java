/*
 * Installs, once per JVM, an http URL handler that opens the JVM's own connection and wraps it in
 * Conn, whose header map ignores the case of keys. The JDK accepts URL.setURLStreamHandlerFactory
 * only once, so install returns early once the system property records a done install. Requests
 * for any other protocol go to the JVM's default handlers. Conn forwards every call it overrides
 * to the wrapped connection and changes only getHeaderFields.
 */
package com.obdaren.ball.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The phone's HttpURLConnection in place of the JVM's: Android's answers getHeaderFields() with a
 * map whose keys ignore case, and Aria looks up "Content-Length" there. Everything else is the JVM's
 * own connection.
 */
final class PhoneHttp {

    private PhoneHttp() {}

    /**
     * The synchronized lock and the property check keep a second caller from trying to set the
     * factory, which the JDK would reject with an Error.
     */
    static synchronized void install() throws IOException {
        if (Boolean.getBoolean("phonehttp.installed")) {
            return;
        }
        // Built before the factory is set, so this URL keeps the JVM's built-in http handler; a
        // URL made with it as context and with the same protocol reuses that handler rather than
        // calling the factory again.
        URL jvmHttp = new URL("http://localhost/");
        // Returning null for any protocol other than http leaves it to the JVM's defaults.
        URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                // u.toString() is absolute, so the host and path come from u and only the handler
                // comes from jvmHttp.
                return new Conn((HttpURLConnection) new URL(jvmHttp, u.toString()).openConnection());
            }

            @Override
            protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                return new Conn((HttpURLConnection) new URL(jvmHttp, u.toString()).openConnection(p));
            }
        });
        // Set only after the factory call returns, so a failed install is tried again on the next
        // call.
        System.setProperty("phonehttp.installed", "true");
    }

    /**
     * All request and response state lives in the wrapped connection c, and Conn takes its URL
     * from it.
     */
    private static final class Conn extends HttpURLConnection {
        private final HttpURLConnection c;

        Conn(HttpURLConnection c) {
            super(c.getURL());
            this.c = c;
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            // CASE_INSENSITIVE_ORDER makes "content-length" and "Content-Length" the same key, so
            // a lookup with either spelling finds the header.
            Map<String, List<String>> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            c.getHeaderFields().forEach((k, v) -> {
                // The JVM's map files the status line under a null key, and a TreeMap with this
                // comparator cannot hold null, so that entry is skipped.
                if (k != null) {
                    map.put(k, v);
                }
            });
            return map;
        }

        /**
         * The remaining overrides forward straight to c, so sending, timeouts, redirects and body
         * streams behave as the JVM's own connection does.
         */
        @Override public void connect() throws IOException { c.connect(); }
        @Override public void disconnect() { c.disconnect(); }
        @Override public boolean usingProxy() { return c.usingProxy(); }
        @Override public String getHeaderField(String name) { return c.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return c.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return c.getHeaderFieldKey(n); }
        @Override public InputStream getInputStream() throws IOException { return c.getInputStream(); }
        @Override public InputStream getErrorStream() { return c.getErrorStream(); }
        @Override public OutputStream getOutputStream() throws IOException { return c.getOutputStream(); }
        @Override public int getResponseCode() throws IOException { return c.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return c.getResponseMessage(); }
        @Override public long getContentLengthLong() { return c.getContentLengthLong(); }
        @Override public int getContentLength() { return c.getContentLength(); }
        @Override public String getContentType() { return c.getContentType(); }
        @Override public String getRequestProperty(String key) { return c.getRequestProperty(key); }
        @Override public Map<String, List<String>> getRequestProperties() { return c.getRequestProperties(); }
        @Override public void setRequestProperty(String key, String value) { c.setRequestProperty(key, value); }
        @Override public void addRequestProperty(String key, String value) { c.addRequestProperty(key, value); }
        @Override public void setRequestMethod(String method) throws java.net.ProtocolException { c.setRequestMethod(method); }
        @Override public String getRequestMethod() { return c.getRequestMethod(); }
        @Override public void setConnectTimeout(int timeout) { c.setConnectTimeout(timeout); }
        @Override public int getConnectTimeout() { return c.getConnectTimeout(); }
        @Override public void setReadTimeout(int timeout) { c.setReadTimeout(timeout); }
        @Override public int getReadTimeout() { return c.getReadTimeout(); }
        @Override public void setDoInput(boolean doInput) { c.setDoInput(doInput); }
        @Override public void setDoOutput(boolean doOutput) { c.setDoOutput(doOutput); }
        @Override public boolean getDoOutput() { return c.getDoOutput(); }
        @Override public void setUseCaches(boolean useCaches) { c.setUseCaches(useCaches); }
        @Override public void setInstanceFollowRedirects(boolean follow) { c.setInstanceFollowRedirects(follow); }
        @Override public boolean getInstanceFollowRedirects() { return c.getInstanceFollowRedirects(); }
        @Override public void setChunkedStreamingMode(int chunk) { c.setChunkedStreamingMode(chunk); }
        @Override public void setFixedLengthStreamingMode(long length) { c.setFixedLengthStreamingMode(length); }
        @Override public URL getURL() { return c.getURL(); }
    }
}
