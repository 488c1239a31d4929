// Stand-in for the SAP system behind JCo: in-memory sessions whose pending work (USER:FUNCTION)
// BAPI_TRANSACTION_COMMIT moves to COMMITTED and BAPI_TRANSACTION_ROLLBACK drops.
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sap.conn.jco.ext.DestinationDataProvider;

public final class StandInSapSystem {

    public static final List<String> COMMITTED = Collections.synchronizedList(new ArrayList<String>());

    // Set by Environment.registerDestinationDataProvider.
    public static DestinationDataProvider provider = null;

    static final class Destination implements JCoDestination, JCoRepository {

        private final String user;

        // Kept between JCoContext.begin and end; else each execute runs in a session of its own.
        List<String> session = null;

        Destination(final String user) {
            this.user = user;
        }

        public JCoRepository getRepository() {
            return this;
        }

        public JCoFunction getFunction(final String functionName) {
            return new Function(functionName);
        }

    }

    static final class Function implements JCoFunction {

        private final String name;

        Function(final String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public void execute(final JCoDestination destination) {

            final Destination sapDestination = (Destination) destination;
            final List<String> session = sapDestination.session != null ? sapDestination.session : new ArrayList<String>();

            if ("BAPI_TRANSACTION_COMMIT".equals(this.name)) {
                StandInSapSystem.COMMITTED.addAll(session);
                session.clear();
            }
            else if ("BAPI_TRANSACTION_ROLLBACK".equals(this.name)) {
                session.clear();
            }
            else {
                session.add(sapDestination.user + ":" + this.name);
            }
        }

    }

}
