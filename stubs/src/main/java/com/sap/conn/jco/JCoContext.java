// Stand-in for SAP JCo (sapjco3): real signatures, only the members this project calls.
package com.sap.conn.jco;

import java.util.ArrayList;

public final class JCoContext {

    // The destination keeps one session until end.
    public static void begin(final JCoDestination destination) {
        ((StandInSapSystem.Destination) destination).session = new ArrayList<String>();
    }

    // Drops the session with its work not committed.
    public static void end(final JCoDestination destination) throws JCoException {
        ((StandInSapSystem.Destination) destination).session = null;
    }

}
