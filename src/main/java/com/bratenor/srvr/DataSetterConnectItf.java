package com.bratenor.srvr;

/**
 * This interface is used by the party that passes connect information to ServerTalker
 * (ServerTalkerDataSupplierItf.GetConnectData).
 */
public interface DataSetterConnectItf extends DataSetterRegisterAndConnectItf
{
}
