/*
 * Exposes the JCo function stored in the current thread's internal context; getCurrent() returns
 * null when no context is active on this thread.
 */
package ixtazo.runtimepublic.sap;

import com.sap.conn.jco.JCoFunction;

import ixtazo.internal.sap.SAPInternalContext;

public class SAPRequest {

    private SAPInternalContext sapInternalContext = null;

    private SAPRequest(final SAPInternalContext context) {
        this.sapInternalContext = context;
    }

    public static SAPRequest getCurrent() {

        final SAPInternalContext sapContext = SAPInternalContext.getCurrent();
        if (sapContext != null) {
            return new SAPRequest(sapContext);
        }

        return null;
    }

    public JCoFunction getJCoFunction() {
        // Null until a function has been stored in the context.
        return this.sapInternalContext.getJCoFunction();
    }

}
