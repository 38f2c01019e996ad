/*
 * Models head protection for two scenarios, mixing and loading and boom spraying, each a separate
 * instance tied to the respiratory model of the same scenario. The migration factor comes from a
 * constant table keyed by both the selected head covering and the selected respiratory mask, so
 * changing the mask changes the head result. The chosen covering also limits which distribution
 * types may be selected.
 */
package ppe;

import elroTec.DiscreteValueConstraint;
import elroTec.DiscreteValueModel;

import distribution.ConstantDistribution;
import distribution.Distribution;

import exceptions.RangeException;

import java.util.HashMap;

import utilities.KeyPair;

public class PPEHead extends PPE<DiscreteValueModel<PPEHead.ClothingType>, DiscreteValueModel<PPEHead.DistributionType>> {
	/**
	 * One lazily built instance per scenario, each created with the matching PPERespiratory
	 * instance.
	 */
	private static PPEHead ppeMixingLoading;
	private static PPEHead ppeBoomSpraying;
	/**
	 * Respiratory model whose clothing selection is read on every distribution() call.
	 */
	private PPERespiratory ppeRespiratory;

	/**
	 * toString returns the label text rather than the constant name; DistributionType follows the
	 * same pattern.
	 */
	public enum ClothingType {
		none("None *"), hoodVisor("Hood and visor"), hood("Hood");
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
	 * Fetching the respiratory instance first means the head and respiratory models of one
	 * scenario share a single PPERespiratory. A RangeException from either constructor leaves the
	 * field null, so a later call retries.
	 */
	public static PPEHead getMixingLoading() throws RangeException {
		if (ppeMixingLoading == null)
			ppeMixingLoading = new PPEHead(PPERespiratory.getMixingLoading());
		return ppeMixingLoading;
	}

	public static PPEHead getBoomSpraying() throws RangeException {
		if (ppeBoomSpraying == null)
			ppeBoomSpraying = new PPEHead(PPERespiratory.getBoomSpraying());
		return ppeBoomSpraying;
	}

	private PPEHead(PPERespiratory ppeRespiratory) throws RangeException {
		super();
		this.ppeRespiratory = ppeRespiratory;

		setLabels("PPE - head", "% migration");
		clothing = new DiscreteValueModel<ClothingType>(ClothingType.none, ClothingType.values());
		clothing.setLabels("", "% migration");

		// Distribution type
		distributionType = new DiscreteValueModel<DistributionType>(DistributionType.defaults, DistributionType.values());

		// Listeners
		distributionType.addUpdateListener(defaultValueListener);
		clothing.addUpdateListener(defaultValueListener);

		// Constants
		constantsMap = new HashMap<KeyPair<ClothingType, PPERespiratory.ClothingType>, Distribution>();
		// All nine head and mask combinations have an entry, so distribution() finds a value for
		// any pair. The covering sets the level: hood with any mask gives 0.5, while with no
		// covering a mask lowers 1.0 to 0.8.
		constantsMap.put(new KeyPair<ClothingType, PPERespiratory.ClothingType>(ClothingType.none, PPERespiratory.ClothingType.none), new ConstantDistribution(1.0));
		constantsMap.put(new KeyPair<ClothingType, PPERespiratory.ClothingType>(ClothingType.none, PPERespiratory.ClothingType.fp1p1), new ConstantDistribution(0.8));
		constantsMap.put(new KeyPair<ClothingType, PPERespiratory.ClothingType>(ClothingType.none, PPERespiratory.ClothingType.ffp2p2), new ConstantDistribution(0.8));
		constantsMap.put(new KeyPair<ClothingType, PPERespiratory.ClothingType>(ClothingType.hoodVisor, PPERespiratory.ClothingType.fp1p1), new ConstantDistribution(0.05));
		constantsMap.put(new KeyPair<ClothingType, PPERespiratory.ClothingType>(ClothingType.hoodVisor, PPERespiratory.ClothingType.ffp2p2), new ConstantDistribution(0.05));
		constantsMap.put(new KeyPair<ClothingType, PPERespiratory.ClothingType>(ClothingType.hoodVisor, PPERespiratory.ClothingType.none), new ConstantDistribution(0.05));
		constantsMap.put(new KeyPair<ClothingType, PPERespiratory.ClothingType>(ClothingType.hood, PPERespiratory.ClothingType.fp1p1), new ConstantDistribution(0.5));
		constantsMap.put(new KeyPair<ClothingType, PPERespiratory.ClothingType>(ClothingType.hood, PPERespiratory.ClothingType.ffp2p2), new ConstantDistribution(0.5));
		constantsMap.put(new KeyPair<ClothingType, PPERespiratory.ClothingType>(ClothingType.hood, PPERespiratory.ClothingType.none), new ConstantDistribution(0.5));

		// Constraints
		DiscreteValueConstraint<ClothingType, DistributionType> constraints = new DiscreteValueConstraint<PPEHead.ClothingType, PPEHead.DistributionType>(
				clothing, distributionType);
		// No covering allows defaults or ownValue; hood and hood with visor allow defaultEFSA or
		// ownValue.
		constraints.addAssociation(ClothingType.none, DistributionType.defaults);
		constraints.addAssociation(ClothingType.none, DistributionType.ownValue);
		constraints.addAssociation(ClothingType.hood, DistributionType.defaultEFSA);
		constraints.addAssociation(ClothingType.hood, DistributionType.ownValue);
		constraints.addAssociation(ClothingType.hoodVisor, DistributionType.defaultEFSA);
		constraints.addAssociation(ClothingType.hoodVisor, DistributionType.ownValue);

		constraints.applyNow();
	}

	@Override
	public Distribution distribution() {
		// Builds a fresh key from the current head and mask selections, e.g. hoodVisor with no
		// mask gives 0.05.
		ClothingType cl = clothing.getValue();
		PPERespiratory.ClothingType respCl = ppeRespiratory.clothing.getValue();
		return (Distribution) constantsMap.get(new KeyPair<PPEHead.ClothingType, PPERespiratory.ClothingType>(cl, respCl));

	}

	@Override
	public boolean isOwnValue() {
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
