package miteren;

/**
 * Access changes that AccessSetPatch and SetPatch make to a member.
 */
public enum AccessFlag {
	/**
	 * EnumSet walks these in this order, the access levels before Final and UnFinal.
	 */
	Public, Protected, Default, Private, Final, UnFinal
}
