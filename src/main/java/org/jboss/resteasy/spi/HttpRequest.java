package org.jboss.resteasy.spi;

import java.io.InputStream;
import java.net.URI;
import java.util.Enumeration;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MultivaluedMap;

/**
 * Request view used by injectors. Headers come in an immutable view and a separate mutable map.
 */
public interface HttpRequest {

    /**
     * Immutable http headers
     */
    HttpHeaders getHttpHeaders();

    /**
     * Mutable http headers.
     */
    MultivaluedMap<String, String> getMutableHeaders();

    /**
     * Access entity body from http requests and replies.
     *
     * @return the entity body stream
     */
    InputStream getInputStream();

    /**
     * Set the entity body from http requests and replies.
     */
    void setInputStream(InputStream in);

    ResteasyUriInfo getUri();

    String getHttpMethod();

    void setHttpMethod(String method);

    /**
     * Relative path (starting from baseUri) to be searched.
     *
     * @param relativePath
     * @throws IllegalStateException if this method is called other than before dispatch
     */
    void setRequestUri(URI relativePath) throws IllegalStateException;

    /**
     * Sets the base and the relative URI together. It declares the same IllegalStateException as
     * the one-argument form.
     */
    void setRequestUri(URI baseURI, URI relativePath) throws IllegalStateException;

    /**
     * If content-type is application/x-www-form-urlencoded, returns
     * a map of the form parameters.
     *
     * @return map of form parameters
     */
    MultivaluedMap<String, String> getFormParameters();

    /**
     * If content-type is application/x-www-form-urlencoded, returns
     * a map of the form parameters with their values decoded.
     *
     * @return map of form parameters with values decoded
     */
    MultivaluedMap<String, String> getDecodedFormParameters();

    /**
     * Retrieve attribute from request.
     *
     * @param attribute name of attribute
     * @return attribute
     */
    Object getAttribute(String attribute);

    /**
     * Attributes are keyed by name. getAttribute, removeAttribute and getAttributeNames all use
     * the same names.
     */
    void setAttribute(String name, Object value);

    void removeAttribute(String name);

    Enumeration<String> getAttributeNames();

    /**
     * Source of the async context that SuspendInjector suspends when it injects an
     * AsynchronousResponse.
     */
    ResteasyAsynchronousContext getAsyncContext();

    /**
     * Whether this request is the initial request
     *
     * @return true for the first request false otherwise
     */
    boolean isInitial();
}
