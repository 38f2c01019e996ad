/*
 * Supplies the hand protection factor for boom spraying as a Distribution, chosen from the
 * selected clothing type, the selected distribution type and the current product's formulation.
 * One lazily created instance fills two lookup tables in its constructor. The first holds
 * log-normal distributions keyed by clothing type, and the second holds constant factors keyed by
 * formulation and clothing pair. The constructor also registers which distribution types each
 * clothing type allows. distribution() reads the current selections on every call.
 */
package ppe;

import elroTec.DiscreteValueConstraint;

import distribution.ConstantDistribution;
import distribution.Distribution;
import distribution.LogNormalDistribution;

import exceptions.RangeException;

import java.util.HashMap;

import simulator.Product;
import simulator.Product.FormulationType;

import utilities.KeyPair;

public class PPEHandsBoomSpraying extends PPEHands {
	/**
	 * Log-normal factors, used only when the distribution type is distribution; the constraints
	 * below allow that type only for these three clothing types, matching this map's keys.
	 */
	private final Distribution protectionFactorHandsBSDistributionGlovesUnspec = new LogNormalDistribution(-4.81, 1.95);
	private final Distribution protectionFactorHandsBSDistributionLatex = new LogNormalDistribution(-5.09, 1.99);
	private final Distribution protectionFactorHandsBSDistributionNitrile = new LogNormalDistribution(-5.18, 1.96);

	/**
	 * Constant factors for the second table. Glove entries share one value across liquid and
	 * solid, while chemicalResist differs: 0.1 for liquid against 0.05 for solid.
	 */
	private final Distribution NO_PROTECTION = new ConstantDistribution(1.0);
	private final Distribution LIQUID_CHEMICALRESIST = new ConstantDistribution(0.1);
	private final Distribution SOLID_CHEMICALRESIST = new ConstantDistribution(0.05);
	private final Distribution GLOVES_UNSPECIFIED = new ConstantDistribution(0.0395);
	private final Distribution LATEX = new ConstantDistribution(0.0551);
	private final Distribution NITRILE = new ConstantDistribution(0.0314);

	private static PPEHandsBoomSpraying ppeBoomSpraying;

	/**
	 * Lazily creates the shared instance on first call. If the constructor throws RangeException,
	 * the field stays null, so a later call tries again.
	 */
	public static PPEHandsBoomSpraying getBoomSpraying() throws RangeException {
		if (ppeBoomSpraying == null)
			ppeBoomSpraying = new PPEHandsBoomSpraying();
		return ppeBoomSpraying;
	}

	private PPEHandsBoomSpraying() throws RangeException {
		super();

		setLabels("Hands - spraying", "% migration");

		// Distribution
		distributionMap = new HashMap<ClothingType, Distribution>();
		distributionMap.put(ClothingType.glovesUnspecified, protectionFactorHandsBSDistributionGlovesUnspec);
		distributionMap.put(ClothingType.latex, protectionFactorHandsBSDistributionLatex);
		distributionMap.put(ClothingType.nitrile, protectionFactorHandsBSDistributionNitrile);

		// Constants
		constantsMap = new HashMap<KeyPair<FormulationType, ClothingType>, Distribution>();
		// Every pairing of liquid or solid with the five clothing types used here gets an entry,
		// so a constants lookup for these combinations finds a value.
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.none), NO_PROTECTION);
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.solid, ClothingType.none), NO_PROTECTION);
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid,
				ClothingType.chemicalResist), LIQUID_CHEMICALRESIST);
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.solid,
				ClothingType.chemicalResist), SOLID_CHEMICALRESIST);
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid,
				ClothingType.glovesUnspecified), GLOVES_UNSPECIFIED);
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.solid,
				ClothingType.glovesUnspecified), GLOVES_UNSPECIFIED);
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.latex),
				LATEX);
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.solid, ClothingType.latex),
				LATEX);
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.liquid, ClothingType.nitrile),
				NITRILE);
		constantsMap.put(new KeyPair<FormulationType, ClothingType>(FormulationType.solid, ClothingType.nitrile),
				NITRILE);


		// Constraints
		DiscreteValueConstraint<ClothingType, DistributionType> constraints = new DiscreteValueConstraint<ClothingType, DistributionType>(
				clothing, distributionType);
		// Lists, for each clothing type, the distribution types it may be combined with; applyNow
		// runs only after all associations are added.
		constraints.addAssociation(ClothingType.none, DistributionType.defaults);
		constraints.addAssociation(ClothingType.none, DistributionType.ownValue);
		constraints.addAssociation(ClothingType.chemicalResist, DistributionType.defaultEFSA);
		constraints.addAssociation(ClothingType.chemicalResist, DistributionType.ownValue);
		constraints.addAssociation(ClothingType.glovesUnspecified, DistributionType.seventyFifth);
		constraints.addAssociation(ClothingType.glovesUnspecified, DistributionType.distribution);
		constraints.addAssociation(ClothingType.glovesUnspecified, DistributionType.ownValue);
		constraints.addAssociation(ClothingType.latex, DistributionType.seventyFifth);
		constraints.addAssociation(ClothingType.latex, DistributionType.distribution);
		constraints.addAssociation(ClothingType.latex, DistributionType.ownValue);
		constraints.addAssociation(ClothingType.nitrile, DistributionType.seventyFifth);
		constraints.addAssociation(ClothingType.nitrile, DistributionType.distribution);
		constraints.addAssociation(ClothingType.nitrile, DistributionType.ownValue);
		constraints.applyNow();
	}

	@Override
	public Distribution distribution() {
		// Formulation and clothing are read fresh on each call rather than cached, so changes made
		// after construction are picked up.
		Product product = Product.getProduct();
		FormulationType ft = product.getFormulationType();
		ClothingType cl = clothing.getValue();
		// Only the distribution type selects the log-normal table, as with nitrile giving
		// LogNormal(-5.18, 1.96). Every other type, including ownValue, falls through to the
		// constant table, as with latex on a liquid product giving 0.0551.
		if (distributionType.getValue() == DistributionType.distribution)
			return (Distribution) distributionMap.get(cl);
		else
			return (Distribution) constantsMap.get(new KeyPair<FormulationType, ClothingType>(ft, cl));
	}
}
