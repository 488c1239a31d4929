/*
 * Lets request code end, commit and roll back SAP JCo sessions by connection name within one HTTP
 * request. All state lives in a map from connection name to JCoDestination, kept as the request
 * attribute SapManualContexts. beginContext creates that map and registers names with a null
 * destination. The named operations throw RuntimeException when the map is absent or the name has
 * no destination. The no-argument forms act on every entry that holds a destination.
 */
package ixtazo.runtimepublic.sap;

import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;

import java.util.HashMap;
import java.util.Map;

import ixtazo.hubedition.http.HttpContext;

public class SAPContext
{
    /**
     * Returns the map stored on the current request, or null when beginContext has not yet run
     * during this request.
     */
    private static HashMap<String, JCoDestination> getSapManualContexts() {

        HashMap<String, JCoDestination> result = null;

        final HttpContext context = HttpContext.getCurrent();
        if(context.getRequest().getAttribute("SapManualContexts") != null) {
            result = (HashMap<String, JCoDestination>) context.getRequest().getAttribute("SapManualContexts");
        }

        return result;
    }

    public static void beginContext(String connectionName) {

        final HttpContext context = HttpContext.getCurrent();

        // There is no manually controlled context, so we will create it
        if(SAPContext.getSapManualContexts() == null) {
            // The map is created once per request; later calls reuse it, so names registered by
            // earlier calls are kept.
            context.getRequest().setAttribute("SapManualContexts", new HashMap<String, JCoDestination>());
        }

        if(connectionName != null) {

            HashMap<String, JCoDestination> manualContexts = (HashMap<String, JCoDestination>) context.getRequest().getAttribute("SapManualContexts");
            // Registers the name with no destination yet. A name already present has its
            // destination replaced by null, so the named operations below throw for it until a
            // destination is stored again.
            manualContexts.put(connectionName, null);
        }
    }


    public static void beginContext() {

        // create the context
        SAPContext.beginContext(null);

        // mark it as a global one
        final HttpContext context = HttpContext.getCurrent();

        // The flag is set to true only when absent; no method in this class reads or clears it,
        // and unlike beginContext(String) no connection name is registered.
        if(context.getRequest().getAttribute("SapGlobalManualContext") == null) {
            context.getRequest().setAttribute("SapGlobalManualContext", true);
        }
    }

    /**
     * Precondition: beginContext ran in this request and a destination is stored under
     * connectionName. JCoContext.end closes the stateful session on that destination, but the
     * entry stays in the map.
     */
    public static void endContext(String connectionName) throws JCoException {

        HashMap<String, JCoDestination> sapManualContexts = SAPContext.getSapManualContexts();
        if(sapManualContexts != null) {

            final JCoDestination destination = sapManualContexts.get(connectionName);
            if(destination != null) {
                JCoContext.end(destination);
            }
            else {
                // Reached by a name registered through beginContext but never given a destination,
                // and by a name never registered at all.
                throw new RuntimeException("Unable to access the remote destination on connection: " + connectionName);
            }
        }
        else {
            throw new RuntimeException("No manually controlled context found for the connection: " + connectionName);
        }
    }

    public static void endContext() throws JCoException {

        HashMap<String, JCoDestination> sapManualContexts = SAPContext.getSapManualContexts();
        if(sapManualContexts != null) {

            // Skips names begun without a destination: they hold no stateful context.
            for(Map.Entry<String, JCoDestination> manualContext : sapManualContexts.entrySet()) {
                if(manualContext.getValue() != null) {
                    // A JCoException from one entry propagates at once, so entries after it in the
                    // loop are not ended.
                    SAPContext.endContext(manualContext.getKey());
                }
            }
        }
        else {
            throw new RuntimeException("No manually controlled context found.");
        }
    }

    public static void commit(String connectionName) throws JCoException {

        HashMap<String, JCoDestination> sapManualContexts = SAPContext.getSapManualContexts();
        if(sapManualContexts != null) {

            final JCoDestination destination = sapManualContexts.get(connectionName);
            if(destination != null) {

                // Looks up BAPI_TRANSACTION_COMMIT in the destination's function repository and
                // executes it on that same destination.
                JCoFunction jcoFunction = destination.getRepository().getFunction("BAPI_TRANSACTION_COMMIT");
                if(jcoFunction != null) {
                    jcoFunction.execute(destination);
                }
                else {
                    throw new RuntimeException("Unable execute the commit function on connection: " + connectionName);
                }
            }
            else {
                throw new RuntimeException("Unable to access the remote destination on connection: " + connectionName);
            }
        }
        else {
            throw new RuntimeException("No manually controlled context found for the connection: " + connectionName);
        }
    }

    public static void commit() throws JCoException {

        // Unlike endContext(), this does nothing when no map exists. Names without a destination
        // are skipped.
        HashMap<String, JCoDestination> sapManualContexts = SAPContext.getSapManualContexts();
        if(sapManualContexts != null) {

            // Example: with A mapped to a destination and B mapped to null, only A has
            // BAPI_TRANSACTION_COMMIT executed.
            for(Map.Entry<String, JCoDestination> manualContext : sapManualContexts.entrySet()) {
                if(manualContext.getValue() != null) {
                    SAPContext.commit(manualContext.getKey());
                }
            }
        }
    }

    public static void rollback(String connectionName) throws JCoException {

        HashMap<String, JCoDestination> sapManualContexts = SAPContext.getSapManualContexts();
        if(sapManualContexts != null) {

            final JCoDestination destination = sapManualContexts.get(connectionName);
            if(destination != null) {

                // Mirrors commit(String) but runs BAPI_TRANSACTION_ROLLBACK; the same three
                // failure cases throw RuntimeException with matching messages.
                JCoFunction jcoFunction = destination.getRepository().getFunction("BAPI_TRANSACTION_ROLLBACK");
                if(jcoFunction != null) {
                    jcoFunction.execute(destination);
                }
                else {
                    throw new RuntimeException("Unable execute the rollback function on connection: " + connectionName);
                }
            }
            else {
                throw new RuntimeException("Unable to access the remote destination on connection: " + connectionName);
            }
        }
        else {
            throw new RuntimeException("No manually controlled context found for the connection: " + connectionName);
        }
    }

    public static void rollback() throws JCoException {

        // As with commit(), a missing map and names without a destination are skipped.
        HashMap<String, JCoDestination> sapManualContexts = SAPContext.getSapManualContexts();
        if(sapManualContexts != null) {

            for(Map.Entry<String, JCoDestination> manualContext : sapManualContexts.entrySet()) {
                if(manualContext.getValue() != null) {
                    SAPContext.rollback(manualContext.getKey());
                }
            }
        }
    }



}
