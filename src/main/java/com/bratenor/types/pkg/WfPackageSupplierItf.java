package com.bratenor.types.pkg;

import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * Supplies the packages installed on the device that use the engine, and the one running it.
 */
public interface WfPackageSupplierItf extends WfUnknownItf
{
	//* The package this engine runs for.
	WfPackageItf GetCurrentPackage();

	//* All packages on the device that use the engine.
	ArrayList<WfPackageItf> GetPackages();
}
