/*
 * Supplies the value for a parameter marked with @Suspend. For each request, it suspends the
 * request's asynchronous context with the stored timeout and returns an AsynchronousResponse whose
 * setResponse resumes that suspended response. The constructor rejects any parameter type other
 * than AsynchronousResponse, and injecting without a request always fails.
 */
package org.jboss.resteasy.core;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.Response;

import org.jboss.resteasy.spi.AsynchronousResponse;
import org.jboss.resteasy.spi.HttpRequest;
import org.jboss.resteasy.spi.HttpResponse;
import org.jboss.resteasy.spi.ResteasyAsynchronousContext;

public class SuspendInjector implements ValueInjector {
    private long suspend;

    public SuspendInjector(long suspend, Class type) {
        if (!type.equals(AsynchronousResponse.class))
            throw new IllegalArgumentException(type.getName() + " is not a valid injectable type for @Suspend");
        this.suspend = suspend;
    }

    @Override
    public Object inject() {
        throw new IllegalStateException("You cannot inject into a form outside the scope of an HTTP request");
    }

    @Override
    public Object inject(HttpRequest request, HttpResponse response) {
        final ResteasyAsynchronousContext asynchronousContext = request.getAsyncContext();
        // The context is suspended as soon as the argument is built. The anonymous wrapper
        // captures this AsyncResponse so that a later setResponse call can resume it.
        final AsyncResponse asynchronousResponse = asynchronousContext.suspend(suspend);

        return new AsynchronousResponse() {
            @Override
            public void setResponse(Response response) {
                asynchronousResponse.resume(response);
            }
        };
    }
}
