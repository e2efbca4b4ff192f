/*
 * Returns true only for command codes 19, 20 and 21, otherwise false.
 */
package com.elvoro.module.business.ptz;

public class PtzCommands {

	public static boolean isPtzCommand(int ptzCommand) {
		switch (ptzCommand) {
		case 19:
		case 20:
		case 21:
			return true;
		default:
			return false;
		}
	}
}
