/*
 * Keeps per-thread state for one named action, a set of destination properties and a JCo function,
 * that any code on the same thread can reach through getCurrent(). Each new instance becomes
 * current and remembers the one it replaced, and dispose() reinstates that one, so nested contexts
 * must be disposed in reverse order of creation.
 */
package ixtazo.internal.sap;

import com.sap.conn.jco.JCoFunction;

import java.util.Properties;

public final class SAPInternalContext {

    private static final ThreadLocal<SAPInternalContext> currentContext = new ThreadLocal<SAPInternalContext>();

    /**
     * The context replaced at construction, or null if there was none; dispose() puts it back as
     * current.
     */
    private SAPInternalContext previousContext = null;

    private String actionName = null;
    private Properties destinationProperties = null;
    private JCoFunction jcoFunction = null;

    public SAPInternalContext(final String actionName) {

        this.previousContext = SAPInternalContext.currentContext.get();
        SAPInternalContext.currentContext.set(this);

        this.actionName = actionName;
    }

    public void dispose() {
        SAPInternalContext.currentContext.set(previousContext);
    }

    public static SAPInternalContext getCurrent() {
        return SAPInternalContext.currentContext.get();
    }

    public String getActionName() {
        return this.actionName;
    }

    public Properties getDestinationProperties() {
        return this.destinationProperties;
    }

    public void setDestinationProperties(final Properties properties) {
        this.destinationProperties = properties;
    }

    public JCoFunction getJCoFunction() {
        return this.jcoFunction;
    }

    public void setJCoFunction(final JCoFunction jcoFunction) {
        this.jcoFunction = jcoFunction;
    }

}
