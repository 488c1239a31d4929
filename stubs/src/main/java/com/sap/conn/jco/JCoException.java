// Stand-in for SAP JCo (sapjco3): real signatures, only the members this project calls.
package com.sap.conn.jco;

public class JCoException extends Exception {

    public JCoException(final String message) {
        super(message);
    }

}
