/*
 * Gives callers a view of the destination properties held by the current thread's internal
 * context; getCurrent() returns null when no context is active.
 */
package ixtazo.runtimepublic.sap;

import java.util.Properties;

import ixtazo.internal.sap.SAPInternalContext;

public class SAPConnection {

    private SAPInternalContext sapInternalContext = null;

    private SAPConnection(final SAPInternalContext context) {
        this.sapInternalContext = context;
    }

    public static SAPConnection getCurrent() {

        final SAPInternalContext sapContext = SAPInternalContext.getCurrent();
        if (sapContext != null) {
            return new SAPConnection(sapContext);
        }

        return null;
    }

    public Properties getDestinationProperties() {
        // Returns a copy, so changing it leaves the stored properties untouched; throws
        // NullPointerException if no properties were ever set.
        return (Properties) this.sapInternalContext.getDestinationProperties().clone();
    }

    public void setDestinationProperties(final Properties properties) {
        this.sapInternalContext.setDestinationProperties(properties);
    }

}
