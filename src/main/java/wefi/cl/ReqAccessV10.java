/*
 * Carries three request values, os, cnc and an AppInfo reference, on top of RequestV10, each
 * exposed only through a plain getter and setter with no validation.
 */
package wefi.cl;

public class ReqAccessV10 extends RequestV10 {
	private static final long serialVersionUID = 1L;

	private int os;
	
	private long cnc;		

     private AppInfo appInfo;
	
    public int getOs() {
		return this.os;
	}

	public void setOs(int os) {
		this.os = os;
	}


	public long getCnc() {
		return this.cnc;
	}

	public void setCnc(long cnc) {
		this.cnc = cnc;
	}
	
	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}
}
