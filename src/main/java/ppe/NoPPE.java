/*
 * Represents the case with no protective equipment: it reports neither a distribution nor an own
 * value, and its distribution() returns null.
 */
package ppe;

import distribution.Distribution;

public class NoPPE extends PPE {

	@Override
	public boolean isDistribution() {
		return false;
	}

	@Override
	public boolean isOwnValue() {
		return false;
	}

	@Override
	public Distribution distribution() {
		return null;
	}

}
