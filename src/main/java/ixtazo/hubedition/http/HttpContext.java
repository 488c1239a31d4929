package ixtazo.hubedition.http;

import javax.servlet.http.HttpServletRequest;

public final class HttpContext {

    private static final ThreadLocal<HttpContext> currentContext = new ThreadLocal<HttpContext>();

    private HttpContext previousContext = null;

    private HttpServletRequest request = null;

    public HttpContext(final HttpServletRequest request) {

        // Makes this context current for the request being served on this thread, until dispose.
        this.previousContext = HttpContext.currentContext.get();
        HttpContext.currentContext.set(this);

        this.request = request;
    }

    public void dispose() {
        HttpContext.currentContext.set(previousContext);
    }

    /**
     * Returns null outside a request served through HttpContextFilter.
     */
    public static HttpContext getCurrent() {
        return HttpContext.currentContext.get();
    }

    public HttpServletRequest getRequest() {
        return this.request;
    }

}
