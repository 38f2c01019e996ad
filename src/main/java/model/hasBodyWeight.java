/*
 * Exposes body weight inputs as value models: a constant, a distribution, a label, and a selector
 * holding one BodyWeightType.
 */
package model;

import elroTec.DiscreteValueModel;
import elroTec.StringValueModel;
import elroTec.ValueModel;

import distribution.Distribution;

public interface hasBodyWeight {
	/**
	 * Sources for body weight; toString returns each constant's display text instead of its name.
	 */
	enum BodyWeightType {
		distribution("Distribution - EFSA *"),
		defaults("Constant - EFSA"),
		ownValue("Constant - own value");

		private final String text;	
		BodyWeightType(String text) { this.text = text; }
		@Override
		public String toString() { return text; }
	}
	public ValueModel<Double> getBodyWeightConstant();
	public Distribution getBodyWeightDistribution();
	public DiscreteValueModel<BodyWeightType> getBodyWeightType();
	public StringValueModel getBodyWeightLabel();}
