/*
 * Executes one remote function over JCo, with destination properties chosen per call. The static
 * provider gives JCo the properties of the action in progress on the current thread, and execute
 * sets them before it looks up the destination. If the request carries a SapManualContexts map,
 * the destination is reused from that map, or begun as a JCo context and stored there, so later
 * actions on the same connection in that request share one session. onConnection runs before the
 * lookup and onRequest runs just before the function executes.
 */
package ixtazo.internal.sap;

import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;

import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import ixtazo.hubedition.http.HttpContext;

// Runs the SAP function named actionName, in the request's manual context where one was begun.
public class SAPAction {

    static {
        // JCo asks for the properties of the action in progress on this thread.
        Environment.registerDestinationDataProvider(new DestinationDataProvider() {
            public Properties getDestinationProperties(final String destinationName) {
                // This is reached from JCoDestinationManager.getDestination inside execute, so it
                // relies on the SAPInternalContext that execute made on this thread.
                return SAPInternalContext.getCurrent().getDestinationProperties();
            }
        });
    }

    private String connectionName = null;
    private Properties destinationProperties = null;
    private String actionName = null;

    public SAPAction(final String connectionName, final Properties destinationProperties, final String actionName) {
        this.connectionName = connectionName;
        this.destinationProperties = destinationProperties;
        this.actionName = actionName;
    }

    // While it runs, SAPConnection.getCurrent() can change the destination properties.
    protected void onConnection() {
    }

    // While it runs, SAPRequest.getCurrent() gives the function about to be executed.
    protected void onRequest() {
    }

    public JCoFunction execute() throws JCoException {

        final SAPInternalContext sapContext = new SAPInternalContext(this.actionName);
        try {
            sapContext.setDestinationProperties(this.destinationProperties);
            this.onConnection();

            // This is a precondition: execute must run on a thread serving a request through
            // HttpContextFilter, otherwise there is no current HttpContext.
            final HttpServletRequest request = HttpContext.getCurrent().getRequest();
            final HashMap<String, JCoDestination> manualContexts = (HashMap<String, JCoDestination>) request.getAttribute("SapManualContexts");

            JCoDestination destination = null;
            if(manualContexts != null) {
                // A destination stored under this name means a context was joined earlier in the
                // same request, so its session is reused.
                destination = manualContexts.get(this.connectionName);
            }

            // Otherwise the destination comes from JCo, which asks the provider and so sees any
            // properties changed in onConnection.
            if(destination == null) {
                destination = JCoDestinationManager.getDestination(this.connectionName);

                // Joins the manual context begun for this connection, or for all of them
                if(manualContexts != null && (manualContexts.containsKey(this.connectionName) || request.getAttribute("SapGlobalManualContext") != null)) {
                    JCoContext.begin(destination);
                    manualContexts.put(this.connectionName, destination);
                }
            }

            final JCoFunction jcoFunction = destination.getRepository().getFunction(sapContext.getActionName());
            // A missing function becomes a RuntimeException that names both the function and the
            // connection.
            if(jcoFunction == null) {
                throw new RuntimeException("Unable to find the function " + sapContext.getActionName() + " on connection: " + this.connectionName);
            }
            sapContext.setJCoFunction(jcoFunction);
            this.onRequest();

            jcoFunction.execute(destination);
            return jcoFunction;
        }
        finally {
            // Runs on both success and failure, so the context made at the start of execute never
            // outlives the call.
            sapContext.dispose();
        }
    }

}
