/*
 * Implements the list command. After the base class builds the client, it fetches every location
 * from the server and logs each summary's string form at info level, rethrowing any failure
 * unchecked.
 */
package io.synora.brooklyn.rest.client.cli.commands;

import brooklyn.rest.domain.LocationSummary;

import com.google.common.base.Throwables;

import io.airlift.command.Command;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Command(name = "list", description = "List locations")
public class ListLocations extends BrooklynRestClientCommand {

    private static final Logger log = LoggerFactory.getLogger(CreateApplication.class);

    @Override
    public void run() {
        log.info("List locations");
        super.run();

        try {
            listLocations();
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    private void listLocations() {
        // An empty list logs nothing beyond the opening message.
        for (LocationSummary location : api.getLocationApi().list()) {
            log.info(location.toString());
        }

    }
}
