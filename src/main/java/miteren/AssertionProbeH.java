/*
 * Holds true when assertions were not enabled for this class when it was initialized.
 */
package miteren;

public class AssertionProbeH {
	static final boolean assertionsDisabled = !AssertionProbeH.class.desiredAssertionStatus();
}
