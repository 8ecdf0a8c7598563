package com.fenvario.hd.newvid.player.model;

public class Constant {
	/** Preference key of the saved search order. */
	public static final String PREF_SEARCH_ORDERS = "search_orders";
}
