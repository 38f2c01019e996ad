/*
 * Models body-clothing protection as two linked discrete choices, a clothing type and a
 * distribution type, and turns the current pair into a Distribution. The constructor fills a table
 * of constants covering every clothing type and a table of log-normal distributions for four of
 * them. It then records which distribution types may go with each clothing type. distribution()
 * reads the table picked by the distribution-type choice, keyed by the chosen clothing. Two lazily
 * created instances exist, one for mixing/loading and one for boom spraying, and each keeps its
 * own selections.
 */
package ppe;

import elroTec.DiscreteValueConstraint;
import elroTec.DiscreteValueModel;

import distribution.ConstantDistribution;
import distribution.Distribution;
import distribution.LogNormalDistribution;

import exceptions.RangeException;

import java.util.HashMap;
import java.util.Map;

/**
 * clothing and distributionType are not declared here, so they come from the superclass; the type
 * arguments fix their model types.
 */
public class PPEBody extends PPE<DiscreteValueModel<PPEBody.ClothingType>, 
DiscreteValueModel<PPEBody.DistributionType>>{
	/**
	 * Null until the first getMixingLoading call, which creates the instance; later calls reuse
	 * it.
	 */
	static PPEBody ppeBodyMixingLoading;
	static PPEBody ppeBodyBoomSpraying;
	
	/**
	 * Each constant carries a display label that toString returns; the starred labels belong to
	 * the values the constructor selects first.
	 */
	public enum ClothingType{
		none("None *"), // default value
		workClothing("Long sleeved shirt and trousers (work clothing)"),
		unspecifiedWorkCloth("Unspecified work clothing"),
		protective("Protective coverall"),
		protectiveCert("Protective coverall (certified)"),
		cotton("Cotton coverall"),
		polycotton("Polyester-cotton coverall"),
		polycottonHigh("Polyester-cotton coverall for high-intensity crops"),
		rainsuit("Uncertified rain suit"),
		certPPE("Certified PPE");
		
		private final String text;
		private ClothingType(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
		private static final ClothingType[] NON_HAND_HELD = { none, workClothing, unspecifiedWorkCloth, protective, 
			protectiveCert, cotton, polycotton, rainsuit, certPPE }; // all except polycottonHigh
		private static final ClothingType[] HAND_HELD = { none, workClothing, unspecifiedWorkCloth, protective, 
			protectiveCert, cotton, polycotton, polycottonHigh, rainsuit, certPPE }; // all
	};
	
	/**
	 * Only distribution and ownValue are tested by name in this class; every other choice is
	 * served from the constant table.
	 */
	public enum DistributionType {
		defaults("Constant *"),
		defaultEFSA("Constant - EFSA"),
		indicative("Mean - BROWSE indicative value"),
		seventyFifth("Constant - BROWSE 75th percentile"),
		distribution("Distribution - BROWSE"),
		ownValue("Constant - own value");

		private final String text;
		private DistributionType(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}	
	};
	
	/**
	 * Any RangeException from the constructor propagates. The instance is separate from the
	 * boom-spraying one, so selections made on one leave the other unchanged.
	 */
	public static PPEBody getMixingLoading() throws RangeException{
		if(ppeBodyMixingLoading == null){
			ppeBodyMixingLoading = new PPEBody();
		}
		return ppeBodyMixingLoading;
	}
	
	public static PPEBody getBoomSpraying() throws RangeException{
		if(ppeBodyBoomSpraying == null){
			ppeBodyBoomSpraying = new PPEBody();
		}
		return ppeBodyBoomSpraying;
	}
	
	/**
	 * Private, so instances come only from the two getters. Both models are built before listeners
	 * are attached, and the constraints are applied last, once the tables and every association
	 * are in place.
	 */
	private PPEBody() throws RangeException {
		super();
		setLabels("PPE - body", "% migration");
		// Starts with the non-hand-held list, so polycottonHigh is not offered until
		// setHandHeld(true) is called.
		clothing = new DiscreteValueModel<ClothingType>(ClothingType.none,
				ClothingType.NON_HAND_HELD); // default TODO a safe option?
		clothing.setLabels("", "% migration");
		distributionType = new DiscreteValueModel<DistributionType>(DistributionType.defaults, 
				DistributionType.values());
		
		// The same inherited listener is attached to both models, so a change to either selection
		// reaches it.
		distributionType.addUpdateListener(defaultValueListener);
		clothing.addUpdateListener(defaultValueListener);
		
		// Only the four clothing types that are paired with the distribution choice get an entry
		// here; a lookup with any other key returns null.
		distributionMap = new HashMap<ClothingType, Distribution>();
		// clothing -> distribution
		Distribution protectionFactorBodyDistributionUnspecWork = 
			new LogNormalDistribution(-4.26,1.78);
		Distribution protectionFactorBodyDistributionCotton = 
			new LogNormalDistribution(-3.7,1.67); // TODO right place to make this dependent?
		Distribution protectionFactorBodyDistributionPolycotton = 
			new LogNormalDistribution(-5.18,1.96); // TODO right place to make this dependent?
		Distribution protectionFactorBodyDistributionPolycottonHigh = 
			new LogNormalDistribution(-2.62,1.34); // TODO right place to make this dependent?
			
		distributionMap.put(ClothingType.unspecifiedWorkCloth, protectionFactorBodyDistributionUnspecWork);
		distributionMap.put(ClothingType.cotton, protectionFactorBodyDistributionCotton); 
		distributionMap.put(ClothingType.polycotton, protectionFactorBodyDistributionPolycotton);
		distributionMap.put(ClothingType.polycottonHigh, protectionFactorBodyDistributionPolycottonHigh);
		
		// Holds one constant for each of the ten clothing types and serves every choice other than
		// distribution. For example, cotton with the 75th-percentile choice yields 0.096.
		constantsMap = new HashMap<ClothingType, ConstantDistribution>();
		// Raw-typed alias of constantsMap, so entries put through it land in the same map.
		final Map constants = constantsMap;
		// the no-ppe body means 0 protection meaning 1.
		constants.put(ClothingType.none, new ConstantDistribution(1.0)); 
		constants.put(ClothingType.workClothing, new ConstantDistribution(0.1));
		constants.put(ClothingType.unspecifiedWorkCloth,new ConstantDistribution(0.072));
		constants.put(ClothingType.protective, new ConstantDistribution(0.1));
		constants.put(ClothingType.protectiveCert, new ConstantDistribution(0.05));
		constants.put(ClothingType.cotton, new ConstantDistribution(0.096));
		constants.put(ClothingType.polycotton, new ConstantDistribution(0.0425));
		constants.put(ClothingType.polycottonHigh, new ConstantDistribution(0.2908));
		constants.put(ClothingType.rainsuit, new ConstantDistribution(0.002));
		constants.put(ClothingType.certPPE, new ConstantDistribution(0.001));

		// Each addAssociation pairs a clothing type with one distribution type it may go with.
		// Every clothing type is paired with ownValue. The distribution choice is paired only with
		// unspecifiedWorkCloth, cotton, polycotton and polycottonHigh, which matches the keys of
		// distributionMap.
		DiscreteValueConstraint<ClothingType,
		DistributionType> constraints = new
		DiscreteValueConstraint<ClothingType, DistributionType>(clothing,
		distributionType);
		//TODO why default for default here?
		constraints.addAssociation(ClothingType.none, DistributionType.defaults);
		constraints.addAssociation(ClothingType.none, DistributionType.ownValue);
		//TODO why defaultEFSA should be used for defaults here?
		constraints.addAssociation(ClothingType.workClothing, DistributionType.defaultEFSA);
		constraints.addAssociation(ClothingType.workClothing, DistributionType.ownValue);
		//TODO why are defaults not allowed for unspecifiedWorkCloth?
		constraints.addAssociation(ClothingType.unspecifiedWorkCloth, DistributionType.seventyFifth);
		constraints.addAssociation(ClothingType.unspecifiedWorkCloth, DistributionType.distribution);
		constraints.addAssociation(ClothingType.unspecifiedWorkCloth, DistributionType.ownValue);
		constraints.addAssociation(ClothingType.protective, DistributionType.defaultEFSA);
		constraints.addAssociation(ClothingType.protective, DistributionType.ownValue);
		constraints.addAssociation(ClothingType.protectiveCert, DistributionType.defaultEFSA);
		constraints.addAssociation(ClothingType.protectiveCert, DistributionType.ownValue);
		//TODO defaults are not presented for cotton...?
		constraints.addAssociation(ClothingType.cotton, DistributionType.seventyFifth);
		constraints.addAssociation(ClothingType.cotton, DistributionType.distribution);
		constraints.addAssociation(ClothingType.cotton, DistributionType.ownValue);
		//TODO defaults are not presented for polycotton...?
		constraints.addAssociation(ClothingType.polycotton, DistributionType.seventyFifth);
		constraints.addAssociation(ClothingType.polycotton, DistributionType.distribution);
		constraints.addAssociation(ClothingType.polycotton, DistributionType.ownValue);
		constraints.addAssociation(ClothingType.polycottonHigh, DistributionType.seventyFifth);
		constraints.addAssociation(ClothingType.polycottonHigh, DistributionType.distribution);
		constraints.addAssociation(ClothingType.polycottonHigh, DistributionType.ownValue);
		constraints.addAssociation(ClothingType.rainsuit, DistributionType.indicative);
		constraints.addAssociation(ClothingType.rainsuit, DistributionType.ownValue);
		constraints.addAssociation(ClothingType.certPPE, DistributionType.indicative);
		constraints.addAssociation(ClothingType.certPPE, DistributionType.ownValue);
		// set constraints now that they have been defined
		constraints.applyNow();
	}
	

	/**
	 * With the starting selections (none, defaults), isDistribution is false and the constant 1.0
	 * is returned. With cotton and distribution, it returns the LogNormalDistribution(-3.7, 1.67).
	 * The ownValue choice also takes the constant branch here.
	 */
	public Distribution distribution() {
		ClothingType cl = clothing.getValue();
		if (isDistribution()){
			return (Distribution)distributionMap.get(cl);
		}else{
			return (Distribution)constantsMap.get(cl);
		}
	}
	
	/**
	 * True only when the own-value choice is selected; the clothing selection plays no part.
	 */
	@Override
	public boolean isOwnValue(){
		if(distributionType.getValue()==DistributionType.ownValue){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * True only for the distribution choice, and this result decides which table distribution()
	 * reads.
	 */
	public boolean isDistribution(){
		if(distributionType.getValue()==DistributionType.distribution){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Swaps the offered clothing list. The two lists differ only in polycottonHigh, which is
	 * offered only when hand-held.
	 */
	public void setHandHeld(boolean isHandHeld) {
		clothing.setChoices(isHandHeld ? ClothingType.HAND_HELD : ClothingType.NON_HAND_HELD);
	}

	
}
