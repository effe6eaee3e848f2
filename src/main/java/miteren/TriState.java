/*
 * A three-way setting: False, True or Auto.
 */
package miteren;

public enum TriState {
	False, True, Auto
}
