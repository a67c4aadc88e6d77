package com.bratenor.core.sys;

import com.bratenor.lang.WfUnknownItf;

/**
 * The AP manager as the Wi-Fi controller is given it.
 */
public interface WfWiFiControllerApSupplierItf extends WfUnknownItf
{
}
