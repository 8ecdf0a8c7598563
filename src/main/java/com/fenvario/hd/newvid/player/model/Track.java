/*
 * Holds a track's id and type, set once in the constructor and only read afterward.
 */
package com.fenvario.hd.newvid.player.model;

public class Track {
	private String id;
	private String type;

	public Track(String id, String type) {
		this.id = id;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}
}
