/*
 * Keeps the context it is built with in a private field.
 */
package com.fenvario.hd.newvid.player.utils;

import android.content.Context;

public class MyImageUtil {
	private Context mContext;

	public MyImageUtil(Context context) {
		mContext = context;
	}
}
