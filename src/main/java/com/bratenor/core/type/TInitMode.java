package com.bratenor.core.type;

/**
 * The kind of start the core makes; the first run after an install checks old data for
 * compatibility.
 */
public enum TInitMode
{
	INM_NORMAL,
	INM_FIRST_RUN_AFTER_INSTALL;
}
