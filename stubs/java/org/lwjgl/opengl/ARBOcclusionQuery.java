// Stand-in for the host: GL occlusion queries, which have no GL to run on here.
package org.lwjgl.opengl;

import java.nio.IntBuffer;

public class ARBOcclusionQuery {
	/**
	 * Leaves the buffer untouched; LWJGL fills it with new query names.
	 */
	public static void glGenQueriesARB(IntBuffer ids) {
	}

	public static void glDeleteQueriesARB(IntBuffer ids) {
	}
}
