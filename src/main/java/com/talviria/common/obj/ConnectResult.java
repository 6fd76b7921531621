/*
 * Holds whether a network call succeeded, together with an error code; both values are fixed at
 * construction.
 */
package com.talviria.common.obj;

/**
 * 封装网络连接结果
 * 
 */
public class ConnectResult {

	private boolean ok;
	private String errCode;
	
	public boolean isOk() {
		return ok;
	}

	public String getErrCode() {
		return errCode;
	}

	public ConnectResult(boolean ok,String errCode)
	{
		this.ok=ok;
		this.errCode=errCode;
	}
}
