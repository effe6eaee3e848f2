/*
 * The flag is true when assertions were not enabled for this class at the time it loaded.
 */
package miteren;

public class AssertionProbeE {
	static final boolean assertionsDisabled = !AssertionProbeE.class.desiredAssertionStatus();
}
