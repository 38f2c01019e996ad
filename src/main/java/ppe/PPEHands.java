/*
 * Models hand protection: the glove choice and the distribution-type choice each feed the
 * inherited update listener, so changing either recomputes the distribution from the product's
 * current formulation type and glove choice. Distribution mode reads that pair from
 * distributionMap and every other mode reads constantsMap. Own-value mode keeps the user's
 * constant. Distribution mode samples from the looked-up distribution. Hand samples are then
 * scaled by a hand-to-mouth factor that also depends on respiratory protection.
 */
package ppe;

import elroTec.DiscreteValueModel;

import distribution.Distribution;
import distribution.UniformDistribution;

import exceptions.RangeException;

import simulator.Product;

import utilities.KeyPair;

public class PPEHands extends PPE <DiscreteValueModel<PPEHands.ClothingType>, 
DiscreteValueModel<PPEHands.DistributionType>> {
	public enum ClothingType{
		none("None *"), // default value
		chemicalResist("Protective (chemical resistant) gloves"),
		glovesUnspecified("Unspecified gloves"),
		latex("Latex/PE/Vinyl/PVC gloves"),
		nitrile("Nitrile gloves");
		
		private final String text;
		private ClothingType(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	};
	
	public enum DistributionType {
		defaults("Constant *"),
		defaultEFSA("Constant - EFSA"),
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
	
	protected PPEHands() throws RangeException {
		clothing= new DiscreteValueModel<ClothingType>(ClothingType.none, ClothingType.values());
		clothing.setLabels("", "% migration");

		setLabels("PPE - hands","% migration");
		distributionType = new DiscreteValueModel<DistributionType>(DistributionType.defaults, DistributionType.values());
		
		// Registered on both choices here, while the base constructor covers the formulation type,
		// so any of the three triggers a recompute.
		distributionType.addUpdateListener(defaultValueListener);
		clothing.addUpdateListener(defaultValueListener);
	}

	// TODO should be private?
	public static final UniformDistribution 
		gloveOrRespiratoryProtectionHandToMouth 
		= new UniformDistribution(0.1, 1.0);
	public static final UniformDistribution 
		noGloveOrRespiratoryProtectionHandToMouth 
		= new UniformDistribution(0.5, 5.0);
	
	/**
	 * The wider 0.5–5.0 factor applies only when both hands and respiratory choices are none,
	 * otherwise 0.1–1.0; a base of 0.5 with a draw of 2.0 gives 1.0.
	 */
	public Double sample(PPERespiratory ppeRespiratory){
		Double val = super.sample();
		if(clothing.getValue() == ClothingType.none && ppeRespiratory.clothing.getValue() == PPERespiratory.ClothingType.none)
			val = val * noGloveOrRespiratoryProtectionHandToMouth.next();
		else
			val = val * gloveOrRespiratoryProtectionHandToMouth.next();		 
		return val;
	}
	
	public Distribution distribution() {
		Product product = Product.getProduct();
		Product.FormulationType ft = product.getFormulationType();
		ClothingType cl = clothing.getValue();
		if(distributionType.getValue()==DistributionType.distribution){
			// A pair absent from the map yields null, and the base update then leaves the user
			// constant unchanged.
			return (Distribution)distributionMap.get(new KeyPair<Product.FormulationType, ClothingType>(ft, cl));
		}else{
			return (Distribution)constantsMap.get(new KeyPair<Product.FormulationType, ClothingType>(ft, cl));
		}
	}
	
	@Override
	public boolean isOwnValue(){
		if(distributionType.getValue()==DistributionType.ownValue){
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isDistribution(){
		if(distributionType.getValue()==DistributionType.distribution){
			return true;
		} else {
			return false;
		}
	}
	
}
