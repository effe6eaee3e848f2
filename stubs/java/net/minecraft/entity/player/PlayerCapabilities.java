// Stand-in for the host: a player's abilities, with the game's normal fly and walk speeds.
package net.minecraft.entity.player;

public class PlayerCapabilities {
	private float field_75096_f = 0.05f;
	private float field_75097_g = 0.1f;
}
