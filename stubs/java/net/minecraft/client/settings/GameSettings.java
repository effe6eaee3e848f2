// Stand-in for the host: the game's video settings, with the game's defaults.
package net.minecraft.client.settings;

public class GameSettings {
	public boolean field_74347_j = true;
	public int field_151451_c = 12;
	public int field_74320_O;
	public int field_74350_i = 120;
}
