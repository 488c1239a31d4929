// Stand-in for SAP JCo (sapjco3): real signatures, only the members this project calls.
package com.sap.conn.jco;

public interface JCoFunction {

    String getName();

    void execute(JCoDestination destination) throws JCoException;

}
