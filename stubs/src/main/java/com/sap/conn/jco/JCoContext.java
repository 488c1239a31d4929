// Stand-in for SAP JCo (sapjco3), which no registry serves: the real signatures, only the members
// this project calls.
package com.sap.conn.jco;

import java.util.ArrayList;

public final class JCoContext {

    /**
     * Keeps one session of the stand-in SAP system on this destination until end.
     */
    public static void begin(final JCoDestination destination) {
        ((StandInSapSystem.Destination) destination).session = new ArrayList<String>();
    }

    /**
     * Drops the session and the work in it that was not committed.
     */
    public static void end(final JCoDestination destination) throws JCoException {
        ((StandInSapSystem.Destination) destination).session = null;
    }

}
