/*
 * Plain holder of five public fields with no methods.
 */
package com.talviria.utils;

public class CellIDInfo {
	  public int cid;  
	  public int lac;   
	  public String mcc;   
	  public String mnc;  
	  public String radioType;  
}
