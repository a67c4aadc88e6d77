package com.bratenor.core.impl;

import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The platform's package supplier with its packages in a fixed order (by package name), so that
 * the lists sent to the server (REGISTER's apps, appsOrder=1) do not depend on how the platform
 * happened to list them.
 */
public class WfOrderPackageSupplier implements WfPackageSupplierItf
{
	private WfPackageSupplierItf mSupplier;

	public static WfOrderPackageSupplier Create(WfPackageSupplierItf realSupplier)
	{
		WfOrderPackageSupplier self = new WfOrderPackageSupplier();
		self.mSupplier = realSupplier;
		return self;
	}

	private WfOrderPackageSupplier()
	{
	}

	@Override
	public WfPackageItf GetCurrentPackage()
	{
		return mSupplier.GetCurrentPackage();
	}

	@Override
	public ArrayList<WfPackageItf> GetPackages()
	{
		ArrayList<WfPackageItf> packages = mSupplier.GetPackages();
		if (packages == null)
			return null;
		ArrayList<WfPackageItf> ordered = new ArrayList<WfPackageItf>(packages);
		Collections.sort(ordered, new Comparator<WfPackageItf>()
		{
			@Override
			public int compare(WfPackageItf a, WfPackageItf b)
			{
				return String.valueOf(a.Name()).compareTo(String.valueOf(b.Name()));
			}
		});
		return ordered;
	}
}
