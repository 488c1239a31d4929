// Stand-in for SAP JCo (sapjco3): real signatures, only the members this project calls.
package com.sap.conn.jco.ext;

import java.util.Properties;

public interface DestinationDataProvider {

    Properties getDestinationProperties(String destinationName);

}
