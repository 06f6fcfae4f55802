/*
 * Mutable pair of coordinates kept as wgLat and wgLon; toString joins them with a comma, so
 * Gps(31.2, 121.5) prints 31.2,121.5.
 */
package com.lanveria.androidim.utils;

public class Gps {
	private double wgLat;
	private double wgLon;
	
	public Gps(double wgLat, double wgLon) {
		setWgLat(wgLat);
		setWgLon(wgLon);
	}
	public double getWgLat() {
		return wgLat;
	}
	public double getWgLon() {
		return wgLon;
	}
	public void setWgLat(double wgLat) {
		this.wgLat = wgLat;
	}
	public void setWgLon(double wgLon) {
		this.wgLon = wgLon;
	}
	@Override
	public String toString() {
		return wgLat + "," + wgLon;
	}
}
