package com.bratenor.types.pkg;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.WfVersion;
import com.bratenor.types.hes.TFeature;
import com.bratenor.util.WfBox;

import java.util.ArrayList;

/**
 * An application package built on the WeFi engine, as the server and the UXT files describe it.
 */
public interface WfPackageItf extends WfUnknownItf
{
	//* Domain (vendor) the package belongs to.
	String Domain();

	//* Package name.
	String Name();

	//* Tag of the installation (campaign or distribution channel).
	String InstallationTag();

	//* Id the server knows the package by.
	String ServerId();

	WfVersion ApplicationVersion();

	WfVersion WeFiEngineVersion();

	WfVersion CrossPlatformVersion();

	//* The features the package supports, or null.
	ArrayList<WfBox<TFeature>> Features();
}
