// Stand-in for SAP JCo (sapjco3): real signatures, only the members this project calls.
package com.sap.conn.jco;

import java.util.Properties;

public final class JCoDestinationManager {

    // Asks the DestinationDataProvider on each call; the destination logs on as jco.client.user.
    public static JCoDestination getDestination(final String destinationName) throws JCoException {

        final Properties properties = StandInSapSystem.provider.getDestinationProperties(destinationName);
        if (properties == null) {
            throw new JCoException("Destination " + destinationName + " does not exist");
        }

        return new StandInSapSystem.Destination(properties.getProperty("jco.client.user"));
    }

}
