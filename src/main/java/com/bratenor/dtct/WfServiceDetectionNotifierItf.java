package com.bratenor.dtct;

import com.bratenor.lang.WfUnknownItf;

/**
 * The engine-side notifier that the core hands to the service detector; ServiceDetector keeps it
 * and gives it back through GetNotifier.
 */
public interface WfServiceDetectionNotifierItf extends WfUnknownItf
{
}
