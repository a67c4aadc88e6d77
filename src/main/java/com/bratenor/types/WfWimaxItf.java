package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;

/**
 * The WiMAX network the device uses, as the WiMAX manager reports it to the behaviour
 * measurements.
 */
public interface WfWimaxItf extends WfUnknownItf
{
}
