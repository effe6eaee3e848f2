// Stand-in for the host: a saved copy of the tessellator's vertices.
package net.minecraft.client.shader;

public class TesselatorVertexState {
	private final int[] rawBuffer;
	private final int rawBufferIndex, vertexCount;

	public TesselatorVertexState(int[] rawBuffer, int rawBufferIndex, int vertexCount) {
		this.rawBuffer = rawBuffer;
		this.rawBufferIndex = rawBufferIndex;
		this.vertexCount = vertexCount;
	}

	public int[] func_147572_a() {
		return rawBuffer;
	}
}
