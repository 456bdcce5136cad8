/*
 * Builds an airline command-line parser with a top-level help command and two command groups,
 * application and location, then parses the arguments and runs the chosen command on the calling
 * thread. With no command given, help runs. Within a group given no subcommand, that group's
 * default runs: create for application and list for location.
 */
package io.synora.brooklyn.rest.client.cli;

import io.airlift.command.Cli;
import io.airlift.command.Help;
import io.synora.brooklyn.rest.client.cli.commands.CreateApplication;
import io.synora.brooklyn.rest.client.cli.commands.DeleteApplication;
import io.synora.brooklyn.rest.client.cli.commands.ListLocations;

public class BrooklynRestClient {

    public static void main(String[] args) {
        Cli.CliBuilder<Runnable> builder = Cli.<Runnable>builder("brooklyn-rest-client")
                .withDescription("Brooklyn Rest client")
                .withDefaultCommand(Help.class)
                .withCommands(Help.class);

        builder.withGroup("application")
                .withDescription("Manage applications")
                .withDefaultCommand(CreateApplication.class)
                .withCommands(CreateApplication.class, DeleteApplication.class, Help.class);

        builder.withGroup("location")
                .withDescription("Manage locations")
                .withDefaultCommand(ListLocations.class)
                .withCommands(ListLocations.class,Help.class);

        Cli<Runnable> parser = builder.build();
        // parse returns the chosen command object with its options filled in, and run then does
        // the work, so any exception from the command escapes main.
        parser.parse(args).run();

    }
}
