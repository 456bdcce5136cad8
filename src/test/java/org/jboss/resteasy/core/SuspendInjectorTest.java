/*
 * Checks how RESTEasy handles a resource parameter marked @Suspend. Through a mock dispatcher, a
 * GET whose method sets a response on the injected AsynchronousResponse must return that response.
 * Registering a resource whose suspended parameter has another type must be refused, and a
 * SuspendInjector asked to inject with no request in progress must throw.
 */
package org.jboss.resteasy.core;

import static org.junit.Assert.assertEquals;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

import org.jboss.resteasy.annotations.Suspend;
import org.jboss.resteasy.mock.MockDispatcherFactory;
import org.jboss.resteasy.mock.MockHttpRequest;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.jboss.resteasy.spi.AsynchronousResponse;
import org.junit.Test;

public class SuspendInjectorTest {

    @Path("/")
    public static class Suspended {
        @GET
        public void answer(@Suspend(2000) AsynchronousResponse response) {
            response.setResponse(Response.status(202).entity("later").type("text/plain").build());
        }
    }

    @Path("/")
    public static class WrongType {
        @GET
        public void answer(@Suspend(2000) String response) {
        }
    }

    @Test
    public void resourceAnswersWithResponseItSets() throws Exception {
        Dispatcher dispatcher = MockDispatcherFactory.createDispatcher();
        dispatcher.getRegistry().addPerRequestResource(Suspended.class);
        MockHttpRequest request = MockHttpRequest.get("/");
        MockHttpResponse response = new MockHttpResponse();
        // The context is attached to the request before dispatch, because the test reads status
        // and body straight after invoke returns.
        request.setAsynchronousContext(
                new SynchronousExecutionContext((SynchronousDispatcher) dispatcher, request, response));
        dispatcher.invoke(request, response);
        assertEquals(202, response.getStatus());
        assertEquals("later", response.getContentAsString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void otherParameterTypeIsRefused() {
        // Registration alone must fail, before any request is made, because the String parameter
        // cannot receive the suspended response.
        MockDispatcherFactory.createDispatcher().getRegistry().addPerRequestResource(WrongType.class);
    }

    @Test(expected = IllegalStateException.class)
    public void injectWithoutRequestFails() {
        // 2000 is the suspend timeout in milliseconds, as in the annotations above. Injecting with
        // no request in progress leaves nothing to suspend.
        new SuspendInjector(2000, AsynchronousResponse.class).inject();
    }
}
