/*
 * Holds one installer release read from the server: target phone name, download link, description,
 * version string and size. Values are set once in the constructor and only read through the
 * getters.
 */
package com.talviria.system;

import java.net.URL;

public class InstallerInfo {
	String phoneName = null;
	URL installerUrl = null;
	String description = null;
	String versionNumber = null;
	/**
	 * GetLatestInstallerJson divides this by 1000 or 1000000 to show it as K or M.
	 */
	int size;
	
	public InstallerInfo(String phoneName, URL installerUrl,
			String description, String versionNumber, int size) {
		this.phoneName = phoneName;
		this.installerUrl = installerUrl;
		this.description = description;
		this.versionNumber = versionNumber;
		this.size = size;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public URL getInstallerUrl() {
		return installerUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getVersionNumber() {
		return versionNumber;
	}

	public int getSize() {
		return size;
	}
	
	
}
