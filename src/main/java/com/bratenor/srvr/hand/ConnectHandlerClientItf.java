/*
 * Declares the callbacks that report a successful connection, network timing settings, mobile
 * traffic-reduction parameters and a topology interval, on top of what HandlerBaseClientItf
 * declares.
 */
package com.bratenor.srvr.hand;

import com.bratenor.types.hes.TConnType;

import wefi.cl.AddressRes;
import wefi.cl.LocationRes;
import wefi.cl.MobileNetwork;
import wefi.cl.PublicInfoRes;
import wefi.cl.RssiLimit;

public interface ConnectHandlerClientItf  extends HandlerBaseClientItf
{
   /**
    * Carries the connection type, expected time, address, public info, location and session id of
    * one successful connect in a single call.
    */
   void ConnectHandler_OnSuccessfulConnect(TConnType connType,
                                           long expectedTime,
                                           AddressRes addr, 
                                           PublicInfoRes pubInfoRes,
                                           LocationRes locationL,
                                           String sessionId);

   void ConnectHandler_OnNetworkConfig(int scanInterval, 
                                       int reconnectInterval, 
                                       int idleTimeout, 
                                       int maxAttemptLease, 
                                       RssiLimit rssiLimit);

   void ConnectHandler_OnTrafficReductionParameters(MobileNetwork mobileNetwork);
   void ConnectHandler_OnTopologyInterval(int topologyInterval);
}
