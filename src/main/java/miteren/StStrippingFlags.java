/*
 * True when the miteren.noStStripping system property is set at class load.
 */
package miteren;

public final class StStrippingFlags {
	final static boolean stStrippingDisabled = System.getProperty("miteren.noStStripping") != null;
}
