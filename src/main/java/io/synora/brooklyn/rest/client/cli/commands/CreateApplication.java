/*
 * Implements the create command. It turns the entity option into entity specs, combines them with
 * the application name and a single location into an application spec, and sends that through the
 * client built by the base class. The command counts as successful only when the server answers
 * 201 Created.
 */
package io.synora.brooklyn.rest.client.cli.commands;

import brooklyn.rest.domain.ApplicationSpec;
import brooklyn.rest.domain.EntitySpec;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import io.airlift.command.Arguments;
import io.airlift.command.Command;
import io.airlift.command.Option;

import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Command(name = "create", description = "Create application")
public class CreateApplication extends BrooklynRestClientCommand {

    private static final Logger log = LoggerFactory.getLogger(CreateApplication.class);

    @Arguments(description = "Application name")
    public String name;

    @Option(name = { "-e", "--entities" }, description = "Entities for the application", required = true)
    public String entityNamesAndTypes;

    @Option(name = { "-l", "--location" }, description = "Location", required = true)
    public String location;

    @Override
    public void run() {
        log.info("Create an application: " + name + " in " + location);
        super.run();

        try {
            // checkState's IllegalStateException and any unchecked failure from the call are
            // rethrown as they are by propagate, while checked exceptions are wrapped in a
            // RuntimeException.
            Preconditions.checkState(createApplication(), "Application %s was not created", name);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    private boolean createApplication() {
        Set<EntitySpec> entitySpecs = Sets.newHashSet();

        // The option is read as comma-separated name=type pairs, so "web=a.B,db=c.D" gives web
        // mapped to a.B and db mapped to c.D. Guava's map splitter throws IllegalArgumentException
        // for a pair without exactly one "=" and for a repeated name.
        Map<String, String> entityNamesAndTypesMap = Splitter.on(",").withKeyValueSeparator("=").split(entityNamesAndTypes);
        for (Map.Entry<String, String> entityNameAndType : entityNamesAndTypesMap.entrySet()) {
            entitySpecs.add(new EntitySpec(entityNameAndType.getKey(), entityNameAndType.getValue()));
        }

        // The location option becomes a one-element set. name is null when no argument was given,
        // since the argument is not required.
        ApplicationSpec applicationSpec = ApplicationSpec.builder().name(name)
                .entities(entitySpecs)
                .locations(ImmutableSet.of(location))
                .build();
        Response response = api.getApplicationApi().create(applicationSpec);
        // True only for 201 Created. run fails on any other status.
        return response.getStatus() == Response.Status.CREATED.getStatusCode();
    }


}
