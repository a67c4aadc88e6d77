package com.bratenor.srvr;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with com.caucho's Hessian loaded by the JVM's class loader rather than the
 * sandbox's: Hessian reads its serializer list through every class loader up the chain and refuses
 * classes of a loader other than its own, which fails when the sandbox holds a second copy. Robolectric
 * reuses a sandbox whose configuration is equal, and the package list is not part of that equality:
 * a class left out as well gives this runner a sandbox of its own.
 */
public class HessianTestRunner extends RobolectricTestRunner
{
	public HessianTestRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.caucho.")
				.doNotAcquireClass("com.caucho.hessian.io.Serializer")
				.build();
	}
}
