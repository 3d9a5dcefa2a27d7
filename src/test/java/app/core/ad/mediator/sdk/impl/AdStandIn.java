package app.core.ad.mediator.sdk.impl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import adserver.AdServer;
import app.core.ad.ability.impl.request.AdApi;

/** The ad server stand-in of stubs/ad-server, run on a free loopback port over a copy of its files. */
final class AdStandIn {
    final AdServer server;
    final Path dir;

    /** files: name, content, name, content... written over the copy; a null content deletes. */
    AdStandIn(String... files) throws IOException {
        dir = Files.createTempDirectory("ad-server");
        Path src = Paths.get("stubs/ad-server");
        try (Stream<Path> all = Files.walk(src)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path to = dir.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
            }
        }
        for (int i = 0; i < files.length; i += 2) {
            if (files[i + 1] == null) Files.delete(dir.resolve(files[i]));
            else Files.write(dir.resolve(files[i]), files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        server = new AdServer(dir, 0);
        server.start();
        System.setProperty("ad.server.url", server.baseUrl());
        AdApi.service = null;
    }

    String mediationUrl() {
        return server.baseUrl() + "api/adserver/mediation/get/";
    }

    /** The recorded requests whose text holds each of the given parts. */
    List<String> received(String... parts) {
        List<String> out = new ArrayList<>();
        for (String r : server.received()) {
            boolean all = true;
            for (String part : parts) all &= r.contains(part);
            if (all) out.add(r);
        }
        return out;
    }

    void stop() {
        server.stop();
        System.clearProperty("ad.server.url");
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
