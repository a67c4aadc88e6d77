package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;

import java.io.IOException;

import wefi.cl.NoConnSession;

/*
 * Used by the "measurements" module to keep information gathered while not connected.
 */
public class NoConnMeasurement extends MsrBase {
	
	// disable default ctor
	private NoConnMeasurement(){
		// Construction alone leaves base fields unset; Create runs Initialize.
		mMeasurementName = "no-conn";
	}

	/**
	 * Create a new empty object and return its self pointer
	 */
	public static NoConnMeasurement Create() {
		NoConnMeasurement self = new NoConnMeasurement();
		self.Initialize();
		return self;
	}


	/**
	 * This overload always initializes as a non-virtual session, resetting session-wide fields
	 * too.
	 */
	public void Initialize() {
		super.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
		lastTimestamp = -1; 
	}

	public void Copy(NoConnMeasurement no_conn) {
		super.Copy(no_conn); // Copy base class parameters
		this.lastTimestamp = no_conn.lastTimestamp; 
	}

	/**
	 * Fill a Hessian NoConnSession object with no conn session values and return it
	 */
	public NoConnSession ToHessian() {
		NoConnSession hessianObj = new NoConnSession();
		super.ToHessian(hessianObj); // Copy base class fields
		return hessianObj;
	}


	@Override
	public void ToFile(WfBinFileWriter out) throws IOException {
		super.ToFile(out);
		// Written after the base fields, so FromFile must read it last.
		out.WriteInt64(lastTimestamp);
	}


	@Override
	public void FromFile(WfBinFileReader in,  long localMinusServer) throws IOException {
		super.FromFile(in, localMinusServer);
		// Must follow super.FromFile to match the order ToFile writes.
		lastTimestamp = in.ReadInt64();
	}


	public long lastTimestamp; 

}
