/*
 * Implements the delete command. It asks the server to delete the named application, then polls
 * for that application's summary and returns as soon as one is obtained or the attempts run out.
 * Any failure is rethrown unchecked from run.
 */
package io.synora.brooklyn.rest.client.cli.commands;

import brooklyn.rest.domain.ApplicationSummary;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;

import io.airlift.command.Arguments;
import io.airlift.command.Command;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Command(name = "delete", description = "Delete application")
public class DeleteApplication extends BrooklynRestClientCommand {

    private static final Logger log = LoggerFactory.getLogger(CreateApplication.class);

    @Arguments(description = "Application name")
    public String name;

    @Override
    public void run() {
        log.info("Delete  application: " + name);
        super.run();

        try {
            deleteApplication();
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    private ApplicationSummary deleteApplication() {
        // Throws NullPointerException if the delete call returns null.
        Preconditions.checkNotNull(api.getApplicationApi().delete(name));
        ApplicationSummary summary = null;
        try {
            // Allows up to 100 fetches with a 500 ms sleep after each, so at most about 50
            // seconds, and stops at the first non-null summary.
            for (int i = 0; i < 100; i++) {
                if (summary == null) {
                    summary = api.getApplicationApi().get(name);
                    Thread.sleep(500);
                } else {
                    break;
                }
            }
        } catch (Exception failure) {
            throw Throwables.propagate(failure);
        }
        return summary;
    }
}
