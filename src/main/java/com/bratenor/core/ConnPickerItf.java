package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.TConnMode;

/**
 * The connection picker: in automatic mode it chooses the Wi-Fi network to connect to (the AP
 * manager plays it).
 */
public interface ConnPickerItf extends WfUnknownItf
{
	TConnMode GetConnectionMode();
}
