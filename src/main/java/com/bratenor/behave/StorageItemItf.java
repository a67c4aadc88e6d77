package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;

import java.io.IOException;

/**
 * An item of the behaviour report that is kept in the report file.
 */
public interface StorageItemItf
{
	public void ToFile(WfBinFileWriter out) throws IOException;

	/**
	 * localMinusServer: local clock minus server clock (ms), for items that keep server times.
	 */
	public void FromFile(WfBinFileReader in, long localMinusServer) throws IOException;
}
