// Stand-in for the host: the game's vertex batcher. It keeps the vertices it is given in its raw
// buffer, eight ints each (x, y, z, u, v as float bits, then the colour as ARGB), until draw().
package net.minecraft.client.renderer;

public class Tessellator {
	public static final Tessellator field_78398_a = new Tessellator(2097152);
	private final int[] field_147569_p;
	public int field_78406_i;
	public boolean isDrawing;
	private double u, v;
	private int color = -1;

	public Tessellator(int size) {
		field_147569_p = new int[size];
	}

	public void func_78382_b() {
		if (isDrawing) throw new IllegalStateException("Already tesselating!");
		isDrawing = true;
		field_78406_i = 0;
	}

	public int func_78381_a() {
		if (!isDrawing) throw new IllegalStateException("Not tesselating!");
		isDrawing = false;
		int bytes = field_78406_i * 32;
		field_78406_i = 0;
		return bytes;
	}

	public void func_78370_a(int r, int g, int b, int a) {
		color = clamp(a) << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
	}

	private static int clamp(int c) {
		return Math.max(0, Math.min(255, c));
	}

	public void func_78374_a(double x, double y, double z, double u, double v) {
		this.u = u;
		this.v = v;
		func_78377_a(x, y, z);
	}

	public void func_78377_a(double x, double y, double z) {
		// Does not grow: past the array's end this throws, while the game's Tessellator doubles
		// its buffer.
		int i = field_78406_i++ * 8;
		field_147569_p[i] = Float.floatToRawIntBits((float) x);
		field_147569_p[i + 1] = Float.floatToRawIntBits((float) y);
		field_147569_p[i + 2] = Float.floatToRawIntBits((float) z);
		field_147569_p[i + 3] = Float.floatToRawIntBits((float) u);
		field_147569_p[i + 4] = Float.floatToRawIntBits((float) v);
		field_147569_p[i + 5] = color;
	}
}
