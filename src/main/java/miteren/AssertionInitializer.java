/*
 * Loading this class runs one query of its desired assertion status and keeps no result.
 */
package miteren;

public class AssertionInitializer {
	static {
		AssertionInitializer.class.desiredAssertionStatus();
	}
}
