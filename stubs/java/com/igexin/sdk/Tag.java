/*
 * Stand-in for the Getui push SDK's tag (the Getui SDK is served by no registry reachable here).
 */
package com.igexin.sdk;

public class Tag {
	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
