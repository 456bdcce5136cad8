/*
 * Drives the command-line client the way a user would. One class-wide HTTP server is started on a
 * free port with two location specs. Each test calls main with typed arguments, then checks either
 * the captured standard output or the applications read back through BrooklynApi. All tests share
 * that one server, so each test uses its own application name to keep their state apart.
 */
package io.synora.brooklyn.rest.client.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import brooklyn.rest.client.BrooklynApi;
import brooklyn.rest.domain.ApplicationSummary;
import brooklyn.rest.domain.EntitySpec;
import brooklyn.rest.domain.Status;

import com.google.common.collect.ImmutableSet;
import com.sun.net.httpserver.HttpServer;

import io.airlift.command.ParseOptionMissingException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.jboss.resteasy.client.ClientResponseFailure;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the client as a user does, against the Brooklyn stand-in in stubs/. */
public class BrooklynRestClientTest {

    /**
     * Shared by every test, so an application created in one test stays visible to the others
     * until it is deleted.
     */
    private static HttpServer server;
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BrooklynServer.start(0, Arrays.asList("localhost", "aws-ec2:us-east-1"));
        // Port 0 asked for any free port, so the bound port is read back here. The URL has no
        // trailing slash, and get adds one itself.
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Swaps System.out for a buffer around main and restores it in finally. An exception from main
     * still reaches the test, and output is never left redirected.
     */
    private static String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            BrooklynRestClient.main(args);
        } finally {
            System.setOut(out);
        }
        return captured.toString();
    }

    private static ApplicationSummary get(String name) {
        return new BrooklynApi(url + "/").getApplicationApi().get(name);
    }

    /**
     * Passes only if the lookup fails with HTTP 404. If get returns normally, fail reports the
     * summary that is still stored.
     */
    private static void assertNotFound(String name) {
        try {
            fail("still there: " + get(name));
        } catch (ClientResponseFailure expected) {
            assertEquals(404, expected.getResponse().getStatus());
        }
    }

    @Test
    public void helpPrintsUsageAndRequiresHost() {
        // With no arguments, main prints usage text that must name all three command groups. A
        // command missing -h must throw instead.
        String usage = run();
        for (String command : new String[] { "application", "help", "location" }) {
            assertTrue(usage, usage.contains(command));
        }
        try {
            run("location", "list");
            fail();
        } catch (ParseOptionMissingException expected) {
        }
    }

    @Test
    public void createSendsEntitiesAndLocation() {
        run("application", "create", "shop", "-h", url, "-e", "web=a.Web,db=a.Db", "-l", "localhost");
        ApplicationSummary summary = get("shop");
        assertEquals(Status.RUNNING, summary.getStatus());
        assertEquals(ImmutableSet.of(new EntitySpec("web", "a.Web"), new EntitySpec("db", "a.Db")),
                summary.getSpec().getEntities());
        assertEquals(ImmutableSet.of("localhost"), summary.getSpec().getLocations());
    }

    @Test
    public void createRefusesEntityWithoutType() {
        try {
            run("application", "create", "broken", "-h", url, "-e", "web", "-l", "localhost");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The entity spec "web" has no type, so nothing named broken may exist on the server
        // afterwards.
        assertNotFound("broken");
    }

    @Test
    public void createFailsWhenServerRefuses() {
        try {
            // The /nothing prefix moves the request off the server's known paths, so it answers
            // 404, which the client must turn into IllegalStateException.
            run("application", "create", "lost", "-h", url + "/nothing", "-e", "web=a.Web", "-l", "localhost");
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void deleteStopsThenRemovesApplication() throws Exception {
        run("application", "create", "old", "-h", url, "-e", "web=a.Web", "-l", "localhost");
        run("application", "delete", "old", "-h", url);
        // Right after delete, the server reports STOPPING, and removal follows about three seconds
        // later.
        assertEquals(Status.STOPPING, get("old").getStatus());
        // Polls up to 20 times at 500 ms, about ten seconds in all, and leaves as soon as a lookup
        // throws because the application is gone.
        for (int i = 0; i < 20; i++) {
            try {
                get("old");
                Thread.sleep(500);
            } catch (ClientResponseFailure gone) {
                break;
            }
        }
        assertNotFound("old");
    }

    @Test
    public void locationListPrintsEachLocation() {
        String lines = run("location", "list", "-h", url);
        // Ids follow the order of the specs given to start, so localhost is 1 and
        // aws-ec2:us-east-1 is 2.
        assertTrue(lines, lines.contains("LocationSummary{id='1'name='localhost'"));
        assertTrue(lines, lines.contains("LocationSummary{id='2'name='aws-ec2:us-east-1'"));
    }
}
