package com.bratenor.conf.wrap;

/**
 * Typed views of parts of the config tree. Each view must be opened before use and closed
 * afterwards.
 */
public interface WfConfigWrapperItf
{
	WfRuntimeConfigItf GetRuntimeConfig();

	WfPreferencesItf GetPreferencesConfig();

	WfGlobalConfigItf GetGlobalConfig();

	WfConfidentialConfigItf GetConfidentialConfig();
}
