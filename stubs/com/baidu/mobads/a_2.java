/*
 * Stand-in for the Baidu mobile ads SDK's start-up call (no registry serves that SDK). There is no
 * ad service to set up here, so it does nothing.
 */
package com.baidu.mobads;

public class a_2 {
	public static void a(String[] args) {
	}
}
