/*
 * Base class for every command: it holds the required host-and-port option and, when run, builds
 * the REST client that subclasses use.
 */
package io.synora.brooklyn.rest.client.cli.commands;

import brooklyn.rest.client.BrooklynApi;

import io.airlift.command.Option;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrooklynRestClientCommand implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(BrooklynRestClientCommand.class);

    @Option(name = { "-h", "--hostAndPort" }, description = "Brooklyn host and port", required = true)
    public String hostAndPort;

    /**
     * Null until run executes, so subclasses call super.run() before touching it.
     */
    protected BrooklynApi api;

    @Override
    public void run() {
        log.info("BrooklynRestClientCommand");
        api = new BrooklynApi(hostAndPort + "/");
    }
}
