/*
 * Stand-in for the Baidu mobile ads SDK's start-up call (no registry serves that SDK). It only
 * keeps the arguments it is given; there is no ad service to set up here.
 */
package com.baidu.mobads;

public class a_2 {
	static String[] settings;

	public static void a(String[] args) {
		settings = args;
	}
}
