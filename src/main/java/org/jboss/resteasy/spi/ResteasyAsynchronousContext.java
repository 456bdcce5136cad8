/*
 * Gives per-request control over asynchronous processing. It reports whether the request is
 * suspended, exposes its asynchronous response, and suspends it with no time given, with a bare
 * duration, or with a duration and unit, each returning the AsyncResponse to resume later.
 */
package org.jboss.resteasy.spi;

import java.util.concurrent.TimeUnit;

import javax.ws.rs.container.AsyncResponse;

public interface ResteasyAsynchronousContext {

	/**
	 * Is async controller suspended?
	 * 
	 * @return true if suspended
	 */
	boolean isSuspended();

	ResteasyAsynchronousResponse getAsyncResponse();

	AsyncResponse suspend() throws IllegalStateException;

	AsyncResponse suspend(long time) throws IllegalStateException;

	AsyncResponse suspend(long time, TimeUnit unit) throws IllegalStateException;
}
