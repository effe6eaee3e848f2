// Stand-in for the host: OpenGL. There is no GL context here; it keeps the little state the code
// reads back (integers, the two matrices) and the texture uploads it was given.
package org.lwjgl.opengl;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GL11 {
	public static final int GL_TEXTURE_2D = 0x0DE1, GL_BLEND = 0x0BE2, GL_ALPHA_TEST = 0x0BC0;
	public static final int GL_COLOR_BUFFER_BIT = 0x4000, GL_DEPTH_BUFFER_BIT = 0x0100;
	public static final int GL_FRONT_AND_BACK = 0x0408, GL_LINE = 0x1B01, GL_FILL = 0x1B02, GL_POLYGON_MODE = 0x0B40;
	public static final int GL_TEXTURE_ENV = 0x2300, GL_TEXTURE_ENV_MODE = 0x2200, GL_ADD = 0x0104, GL_MODULATE = 0x2100;
	public static final int GL_MODELVIEW = 0x1700, GL_PROJECTION = 0x1701;
	public static final int GL_MODELVIEW_MATRIX = 0x0BA6, GL_PROJECTION_MATRIX = 0x0BA7;
	public static final int GL_MAX_TEXTURE_SIZE = 0x0D33, GL_TEXTURE_BINDING_2D = 0x8069;
	public static final int GL_TEXTURE_MIN_FILTER = 0x2801, GL_TEXTURE_MAG_FILTER = 0x2800, GL_LINEAR = 0x2601, GL_NEAREST = 0x2600;
	public static final int GL_TEXTURE_WRAP_S = 0x2802, GL_TEXTURE_WRAP_T = 0x2803, GL_CLAMP = 0x2900, GL_REPEAT = 0x2901;

	private static final Map<Integer, Integer> integers = new HashMap<Integer, Integer>();
	private static final Map<Integer, float[]> matrices = new HashMap<Integer, float[]>();
	private static int matrixMode = GL_MODELVIEW;
	/** Each upload as {texture, level, x, y, width, height}. */
	public static final List<int[]> uploads = new ArrayList<int[]>();
	/** The pixels of each upload, in the same order. */
	public static final List<IntBuffer> uploadedPixels = new ArrayList<IntBuffer>();

	static {
		// A fixed maximum texture size, where real GL reports the driver's own.
		integers.put(GL_MAX_TEXTURE_SIZE, 8192);
		integers.put(GL_POLYGON_MODE, GL_FILL);
		matrices.put(GL_MODELVIEW_MATRIX, new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});
		matrices.put(GL_PROJECTION_MATRIX, matrices.get(GL_MODELVIEW_MATRIX).clone());
	}

	public static int glGetInteger(int name) {
		Integer value = integers.get(name);
		return value == null ? 0 : value;
	}

	/** Sets what glGetInteger reports, as a driver would. */
	public static void setInteger(int name, int value) {
		integers.put(name, value);
	}

	public static void glGetFloat(int name, FloatBuffer out) {
		// Unlike LWJGL, this writes from the buffer's position and then flips it, leaving its
		// limit at 16.
		out.put(matrices.get(name));
		out.flip();
	}

	public static void glMatrixMode(int mode) {
		matrixMode = mode;
	}

	public static void glLoadMatrix(FloatBuffer matrix) {
		// Reading the 16 floats advances the buffer, which LWJGL does not; any mode but projection
		// fills the modelview slot.
		float[] values = new float[16];
		matrix.get(values);
		matrices.put(matrixMode == GL_PROJECTION ? GL_PROJECTION_MATRIX : GL_MODELVIEW_MATRIX, values);
	}

	public static void glPolygonMode(int face, int mode) {
		integers.put(GL_POLYGON_MODE, mode);
	}

	public static void glBindTexture(int target, int texture) {
		integers.put(GL_TEXTURE_BINDING_2D, texture);
	}

	public static void glTexSubImage2D(int target, int level, int x, int y, int width, int height, int format, int type, IntBuffer pixels) {
		// Only records the upload under the bound texture; target, format and type are ignored.
		uploads.add(new int[] {glGetInteger(GL_TEXTURE_BINDING_2D), level, x, y, width, height});
		uploadedPixels.add(pixels);
	}

	public static void glTexParameteri(int target, int name, int value) {
	}

	public static void glTexEnvi(int target, int name, int value) {
	}

	public static void glEnable(int cap) {
	}

	public static void glDisable(int cap) {
	}

	public static void glColor4f(float r, float g, float b, float a) {
	}

	public static void glPushAttrib(int mask) {
	}

	public static void glPopAttrib() {
	}
}
