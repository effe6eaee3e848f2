// Stand-in for the host: the mouse, which is never grabbed here.
package org.lwjgl.input;

public class Mouse {
	/**
	 * Does nothing; LWJGL hides and captures the cursor.
	 */
	public static void setGrabbed(boolean grab) {
	}
}
