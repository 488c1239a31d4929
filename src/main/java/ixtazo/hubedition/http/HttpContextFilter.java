/*
 * Wraps each request that passes through the filter in an HttpContext, so code on the serving
 * thread can read the request through HttpContext.getCurrent. The finally block disposes the
 * context even when the chain throws.
 */
package ixtazo.hubedition.http;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;

// Makes an HttpContext current for each request while the chain serves it.
@WebFilter("/*")
public class HttpContextFilter implements Filter {

    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain) throws IOException, ServletException {

        // The cast assumes an HTTP request; any other request type fails here before a context is
        // made.
        final HttpContext context = new HttpContext((HttpServletRequest) request);
        try {
            chain.doFilter(request, response);
        }
        finally {
            context.dispose();
        }
    }

}
