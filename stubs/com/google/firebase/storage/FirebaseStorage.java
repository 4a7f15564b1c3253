/*
 * Files are served with no access rules and no content type, over plain HTTP on a free port that
 * the system picks at the first getInstance.
 */
package com.google.firebase.storage;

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
 * Stand-in for Firebase Storage, a server: the files are those under the folder that the system
 * property "firebase.storage.dir" names, and a small HTTP server on 127.0.0.1, started on first
 * use, serves them at their paths.
 */
public class FirebaseStorage {

    private static FirebaseStorage instance;

    final int port;

    private FirebaseStorage() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = file(exchange.getRequestURI().getPath());
                boolean found = file.isFile();
                byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(found ? 200 : 404, body.length > 0 ? body.length : -1);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        port = server.getAddress().getPort();
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            try {
                instance = new FirebaseStorage();
            } catch (IOException e) {
                throw new IllegalStateException("Storage server did not start", e);
            }
        }
        return instance;
    }

    static File file(String path) {
        return new File(System.getProperty("firebase.storage.dir", "storage"), path);
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
