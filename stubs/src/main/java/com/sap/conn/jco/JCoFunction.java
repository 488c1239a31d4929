// Stand-in for SAP JCo (sapjco3), which no registry serves: the real signatures, only the members
// this project calls.
package com.sap.conn.jco;

public interface JCoFunction {

    String getName();

    void execute(JCoDestination destination) throws JCoException;

}
