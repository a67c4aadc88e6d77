package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;

/**
 * A resolved host address, made by WfNameResolverItf and read only by the platform (WfSocketItf.Connect).
 */
public interface WfHostAddressItf extends WfUnknownItf {
}
