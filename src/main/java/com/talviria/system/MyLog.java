/*
 * Keeps one process-wide list of log lines, each prefixed with the current time and "-->". addTag
 * appends a line and then calls save, which joins every line with CRLF.
 */
package com.talviria.system;

import com.talviria.methods.TimeMethods;

import java.util.ArrayList;
import java.util.Date;

public class MyLog {
	/**
	 * Shared static list; addTag appends to it and nothing here removes entries.
	 */
	static ArrayList<String> list = new ArrayList<String>();
	
	public static void addTag(String msg){
		list.add(TimeMethods.getStringSeconds(new Date(System.currentTimeMillis()))+"-->"+msg);
		save();
	}
	public static void save(){
		StringBuilder sb = new StringBuilder();
		for(String line:list){
			sb.append(line+"\r\n");
		}
	}
}
