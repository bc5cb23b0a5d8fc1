/*
 * Stands in for the featured EQ download server behind FeaturedEqManager's base URL (the setting
 * key_setting_featured_eq_url points the program here): serves a folder of presets and its
 * manager.xml over HTTP on this machine. Run on its own:
 *   java FeaturedEqServer.java stubs/featuredeq/presets [port]
 */
package com.obmelio.jp.musicplayer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Serves the files of a folder - its manager.xml and the preset folders that lists - on the
 * loopback address; a missing file is 404.
 */
public final class FeaturedEqServer implements HttpHandler {
    private final File folder;
    private final HttpServer server;

    /**
     * Serves the folder on the port (0: one the system picks) until stopped.
     */
    public FeaturedEqServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The base URL, http://127.0.0.1:port/. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath());
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        exchange.sendResponseHeaders((body == null) ? 404 : 200, (body == null) ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        FeaturedEqServer server = new FeaturedEqServer(new File(args[0]), (args.length > 1) ? Integer.parseInt(args[1]) : 0);
        System.out.println("featured EQ presets at " + server.getUrl());
    }
}
