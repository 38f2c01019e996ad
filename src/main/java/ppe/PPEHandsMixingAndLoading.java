/*
 * Builds the single hand-protection model for mixing and loading, mapping each pair of product
 * formulation and glove type to a migration factor. The constructor fills two tables inherited
 * from PPEHands. distributionMap gets log-normal distributions for the five glove pairs that have
 * data. constantsMap gets constant factors for nine pairs, including no protection and
 * chemical-resistant gloves. It then treats the current formulation and the selected clothing as
 * one pair and ties that pair to the distribution types it allows, so the distribution-type choice
 * depends on both the product and the gloves.
 */
package ppe;

import elroTec.DiscreteValueConstraint;
import elroTec.DiscreteValueModelPair;

import distribution.ConstantDistribution;
import distribution.Distribution;
import distribution.LogNormalDistribution;

import exceptions.RangeException;

import java.util.HashMap;

import simulator.Product;
import simulator.Product.FormulationType;

import utilities.KeyPair;

public class PPEHandsMixingAndLoading extends PPEHands {
	/**
	 * Log-normal spread for each formulation and glove pair that has measured data; the two
	 * numbers go to LogNormalDistribution unchanged. Solid latex has no entry here.
	 */
	private final Distribution LiqGlovesUnspec = new LogNormalDistribution(-7.06, 2.3);
	private final Distribution SolGlovesUnspec = new LogNormalDistribution(-5.06, 1.96);
	private final Distribution LiqLatex = new LogNormalDistribution(-8.31, 2.46);
	private final Distribution LiqNitrile = new LogNormalDistribution(-6.82, 2.27);
	private final Distribution SolNitrile = new LogNormalDistribution(-5.1, 1.98);

	/**
	 * Fixed factors used as constants, with 1.0 for no protection and fractions below it for the
	 * others. Each glove type has its own liquid and solid value, e.g. liquid nitrile 0.0085
	 * against solid nitrile 0.0415.
	 */
	private final Distribution NO_PROTECTION = new ConstantDistribution(1.0);
	private final Distribution LIQUID_CHEMICALRESIST = new ConstantDistribution(0.1);
	private final Distribution SOLID_CHEMICALRESIST = new ConstantDistribution(0.05);
	private final Distribution LIQUID_GLOVES_UNSPECIFIED = new ConstantDistribution(0.0085);
	private final Distribution SOLID_GLOVES_UNSPECIFIED = new ConstantDistribution(0.0452);
	private final Distribution LIQUID_LATEX = new ConstantDistribution(0.0018);
	private final Distribution LIQUID_NITRILE = new ConstantDistribution(0.0085);
	private final Distribution SOLID_NITRILE = new ConstantDistribution(0.0415);

	/**
	 * Lazily created instance shared by every caller of getMixingLoading.
	 */
	private static PPEHandsMixingAndLoading ppeMixingLoading;

	/**
	 * Creates the instance on the first call and returns the same one afterwards. If the
	 * constructor throws RangeException, the field stays null, so the next call tries again.
	 */
	public static PPEHandsMixingAndLoading getMixingLoading() throws RangeException {
		if (ppeMixingLoading == null)
			ppeMixingLoading = new PPEHandsMixingAndLoading();
		return ppeMixingLoading;
	}

	private PPEHandsMixingAndLoading() throws RangeException {
		// clothing and distributionType are inherited fields, and the constraint below reads them
		// only after the parent constructor has run.
		super();

		setLabels("Hands - mixing & loading", "% migration");

		// Distribution
		distributionMap = new HashMap<KeyPair<FormulationType, ClothingType>, Distribution>();
		distributionMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid,
				ClothingType.glovesUnspecified), LiqGlovesUnspec);
		distributionMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.solid,
				ClothingType.glovesUnspecified), SolGlovesUnspec);
		distributionMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.latex), LiqLatex);
		distributionMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.nitrile), LiqNitrile);
		distributionMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.solid, ClothingType.nitrile), SolNitrile);

		// Constants
		constantsMap = new HashMap<KeyPair<FormulationType, ClothingType>, Distribution>();
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.none), NO_PROTECTION);
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.solid, ClothingType.none), NO_PROTECTION);
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid,
				ClothingType.chemicalResist), LIQUID_CHEMICALRESIST);
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.solid,
				ClothingType.chemicalResist), SOLID_CHEMICALRESIST);
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid,
				ClothingType.glovesUnspecified), LIQUID_GLOVES_UNSPECIFIED);
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.solid,
				ClothingType.glovesUnspecified), SOLID_GLOVES_UNSPECIFIED);
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.latex),
				LIQUID_LATEX);
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.nitrile),
				LIQUID_NITRILE);
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.solid, ClothingType.nitrile),
				SOLID_NITRILE);

		// Constraints
		Product product = Product.getProduct();
		DiscreteValueConstraint<KeyPair<FormulationType, ClothingType>, DistributionType> constraints = new DiscreteValueConstraint<
				KeyPair<FormulationType, ClothingType>, DistributionType>(new DiscreteValueModelPair<FormulationType, ClothingType>(
				product.formulationType(), clothing), distributionType);
		// Each pair is listed once per allowed distribution type: no protection allows defaults or
		// ownValue, chemical resistant allows defaultEFSA or ownValue, and the glove types allow
		// seventyFifth, distribution or ownValue.
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.none), DistributionType.defaults);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.solid, ClothingType.none), DistributionType.defaults);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.none), DistributionType.ownValue);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.solid, ClothingType.none), DistributionType.ownValue);
		constraints
				.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.chemicalResist),
						DistributionType.defaultEFSA);
		constraints
				.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.solid, ClothingType.chemicalResist),
						DistributionType.defaultEFSA);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.chemicalResist),
				DistributionType.ownValue);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.solid, ClothingType.chemicalResist),
				DistributionType.ownValue);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid,
				ClothingType.glovesUnspecified), DistributionType.seventyFifth);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.solid,
				ClothingType.glovesUnspecified), DistributionType.seventyFifth);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid,
				ClothingType.glovesUnspecified), DistributionType.distribution);
		constraints
				.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.solid, ClothingType.glovesUnspecified),
						DistributionType.distribution);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid,
				ClothingType.glovesUnspecified), DistributionType.ownValue);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.solid,
				ClothingType.glovesUnspecified), DistributionType.ownValue);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.latex),
				DistributionType.seventyFifth);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.latex),
				DistributionType.distribution);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.latex),
				DistributionType.ownValue);
		// Solid latex is allowed only ownValue, in line with it having no entry in either table.
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.solid, ClothingType.latex),
				DistributionType.ownValue);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.nitrile),
				DistributionType.seventyFifth);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.solid, ClothingType.nitrile),
				DistributionType.seventyFifth);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.nitrile),
				DistributionType.distribution);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.solid, ClothingType.nitrile),
				DistributionType.distribution);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.nitrile),
				DistributionType.ownValue);
		constraints.addAssociation(new KeyPair<FormulationType, ClothingType>(FormulationType.solid, ClothingType.nitrile),
				DistributionType.ownValue);
		// Called after every association has been added, so the constraint is applied with the
		// full table.
		constraints.applyNow();

	}
}
