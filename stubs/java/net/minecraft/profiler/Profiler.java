// Stand-in for the host: the game's profiler, which records nothing while profiling is off, as here.
package net.minecraft.profiler;

public class Profiler {
	public void func_76320_a(String section) {
	}

	public void func_76318_c(String section) {
	}

	public void func_76319_b() {
	}
}
