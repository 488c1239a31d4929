// Stand-in for SAP JCo (sapjco3), which no registry serves: the real signatures, only the members
// this project calls.
package com.sap.conn.jco;

import java.util.Properties;

public final class JCoDestinationManager {

    /**
     * Asks the registered DestinationDataProvider for the properties on each call; the destination
     * logs on to the stand-in SAP system as their jco.client.user.
     */
    public static JCoDestination getDestination(final String destinationName) throws JCoException {

        Properties properties = null;
        if (StandInSapSystem.provider != null) {
            properties = StandInSapSystem.provider.getDestinationProperties(destinationName);
        }
        if (properties == null) {
            throw new JCoException("Destination " + destinationName + " does not exist");
        }

        return new StandInSapSystem.Destination(properties.getProperty("jco.client.user"));
    }

}
