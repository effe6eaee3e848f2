/*
 * Set once, at class initialization, to true unless assertions are enabled for this class.
 */
package miteren;

public class AssertionProbeI {
	static final boolean assertionsDisabled = !AssertionProbeI.class.desiredAssertionStatus();
}
