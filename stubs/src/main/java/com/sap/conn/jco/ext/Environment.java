// Stand-in for SAP JCo (sapjco3): real signatures, only the members this project calls.
package com.sap.conn.jco.ext;

import com.sap.conn.jco.StandInSapSystem;

public final class Environment {

    public static void registerDestinationDataProvider(final DestinationDataProvider provider) {
        StandInSapSystem.provider = provider;
    }

}
