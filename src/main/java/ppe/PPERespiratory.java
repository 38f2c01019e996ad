/*
 * Models respiratory protection as two independent instances, one for mixing and loading and one
 * for boom spraying, each with its own mask and distribution-type selections. The factor is a
 * constant looked up by the selected mask alone: none gives 1.0, FP1/P1 masks 0.25 and FFP2/P2
 * masks 0.1. PPEHead reads this model's clothing selection to choose its own constant.
 */
package ppe;

import elroTec.DiscreteValueConstraint;
import elroTec.DiscreteValueModel;

import distribution.ConstantDistribution;
import distribution.Distribution;

import exceptions.RangeException;

import java.util.HashMap;

public class PPERespiratory extends PPE<DiscreteValueModel<PPERespiratory.ClothingType>, DiscreteValueModel<PPERespiratory.DistributionType>> {
	/**
	 * Separate instances per scenario, so a mask chosen for one scenario does not change the
	 * other.
	 */
	private static PPERespiratory ppeMixingLoading;
	private static PPERespiratory ppeBoomSpraying;

	public enum ClothingType {
		none("None *"), fp1p1("Half and full face masks (FP1, P1 and similar)"), ffp2p2("Half and full face masks (FFP2, P2 and similar)");
		private final String text;

		ClothingType(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	public enum DistributionType {
		defaults("Constant *"), defaultEFSA("Constant - EFSA"), ownValue("Constant - own value");
		private final String text;

		DistributionType(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * Creates the instance on the first call and reuses it afterwards; a RangeException leaves the
	 * field null, so a later call retries.
	 */
	public static PPERespiratory getMixingLoading() throws RangeException {
		if (ppeMixingLoading == null)
			ppeMixingLoading = new PPERespiratory();
		return ppeMixingLoading;
	}

	public static PPERespiratory getBoomSpraying() throws RangeException {
		if (ppeBoomSpraying == null)
			ppeBoomSpraying = new PPERespiratory();
		return ppeBoomSpraying;
	}

	private PPERespiratory() throws RangeException {
		super();

		setLabels("PPE - respiratory", "% migration");
		clothing = new DiscreteValueModel<ClothingType>(ClothingType.none, ClothingType.values());
		clothing.setLabels("", "% migration");

		// Distribution type
		distributionType = new DiscreteValueModel<DistributionType>(DistributionType.defaults, DistributionType.values());

		// Listeners
		distributionType.addUpdateListener(defaultValueListener);
		clothing.addUpdateListener(defaultValueListener);

		// Constants
		constantsMap = new HashMap<PPERespiratory.ClothingType, Distribution>();
		constantsMap.put(ClothingType.none, new ConstantDistribution(1.0));
		constantsMap.put(ClothingType.fp1p1, new ConstantDistribution(0.25));
		constantsMap.put(ClothingType.ffp2p2, new ConstantDistribution(0.1));

		// Constraints
		DiscreteValueConstraint<ClothingType, DistributionType> constraints = new DiscreteValueConstraint<PPERespiratory.ClothingType, PPERespiratory.DistributionType>(
				clothing, distributionType);
		// No mask allows defaults or ownValue; either mask type allows defaultEFSA or ownValue.
		constraints.addAssociation(ClothingType.none, DistributionType.defaults);
		constraints.addAssociation(ClothingType.none, DistributionType.ownValue);
		constraints.addAssociation(ClothingType.fp1p1, DistributionType.defaultEFSA);
		constraints.addAssociation(ClothingType.fp1p1, DistributionType.ownValue);
		constraints.addAssociation(ClothingType.ffp2p2, DistributionType.defaultEFSA);
		constraints.addAssociation(ClothingType.ffp2p2, DistributionType.ownValue);

		constraints.applyNow();
	}

	@Override
	public Distribution distribution() {
		// Every ClothingType value has an entry, so the lookup finds a distribution for any
		// selection.
		return (Distribution) constantsMap.get(clothing.getValue());
	}

	@Override
	public boolean isOwnValue() {
		// True only when the selected distribution type is ownValue.
		if (distributionType.getValue() == DistributionType.ownValue)
			return true;
		else
			return false;
	}

	@Override
	public boolean isDistribution() {
		return false;
	}
}
