package com.talrirex;

import java.nio.file.Files;
import java.nio.file.Path;

import example.TalriRexExample;

/**
 * The mod booted once per test JVM on the stand-in host, the way the example boots it (the registries can be filled
 * only once). Tests share its world and should use their own spots or fresh entities.
 */
public final class TestHost {
    private static TalriRexExample host;

    private TestHost() {
    }

    public static synchronized TalriRexExample get() {
        if (host == null) {
            try {
                host = new TalriRexExample(Files.createTempDirectory("talrirex-test"));
                // The mass event's timer would otherwise fire into other tests; its own tests turn it on.
                host.server.getGameRules().getRule(TalriRex.RULE_DO_MASS_PETRIFICATION_EVENT).set(false, host.server);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
        return host;
    }

    /** Runs n full ticks (server, client, frame). */
    public static void tick(int n) {
        for (int i = 0; i < n; i++) get().tick();
    }
}
