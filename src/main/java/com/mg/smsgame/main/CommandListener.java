/*
 * Callback for a command code together with the index of the selection that raised it.
 */
package com.mg.smsgame.main;

public interface CommandListener {
	
	public void onCommand(int select,int command);
}
