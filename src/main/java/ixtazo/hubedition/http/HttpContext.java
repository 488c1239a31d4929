/*
 * Keeps the servlet request reachable from the thread serving it. Each new instance becomes
 * current and remembers the one it displaced, and dispose puts that one back, so nested contexts
 * must be disposed in the reverse order of their construction.
 */
package ixtazo.hubedition.http;

import javax.servlet.http.HttpServletRequest;

public final class HttpContext {

    private static final ThreadLocal<HttpContext> currentContext = new ThreadLocal<HttpContext>();

    /**
     * The instance that was current on this thread when this one was built, or null if there was
     * none.
     */
    private HttpContext previousContext = null;

    private HttpServletRequest request = null;

    public HttpContext(final HttpServletRequest request) {

        // Current on this thread until dispose, as SAPInternalContext.
        this.previousContext = HttpContext.currentContext.get();
        HttpContext.currentContext.set(this);

        this.request = request;
    }

    public void dispose() {
        HttpContext.currentContext.set(previousContext);
    }

    // Null outside a request served through HttpContextFilter.
    public static HttpContext getCurrent() {
        return HttpContext.currentContext.get();
    }

    public HttpServletRequest getRequest() {
        return this.request;
    }

}
