package model.residentBystander;

import assessment.AssessmentModel;

import elroTec.ValueModel;

import exceptions.RangeException;

import matrix.ColumnVector;
import matrix.Matrix;

import model.Model;

import scenario.ScenarioModel;

import simulator.BreathingRate;
import simulator.Person;

import ixlaLor.IxlaLorParams;

public abstract class ResidentBystanderModel extends Model {

	protected Person
		adult_ResidentShortTerm = new Person (PersonTypeFilter(), Person.PersonType.adult,
			BreathingRateFilter(), BreathingRate.BreathingRateIntensity.shortTerm
		).setTitle ("Adult"),
		adult_ResidentLongTerm = new Person (PersonTypeFilter(), Person.PersonType.adult,
			BreathingRateFilter(), BreathingRate.BreathingRateIntensity.longTerm
		).setTitle ("Adult"),
		child_ResidentShortTerm = new Person (PersonTypeFilter(), Person.PersonType.child,
			BreathingRateFilter(), BreathingRate.BreathingRateIntensity.shortTerm
		).setTitle ("Child"),
		child_ResidentLongTerm = new Person (PersonTypeFilter(), Person.PersonType.child,
			BreathingRateFilter(), BreathingRate.BreathingRateIntensity.longTerm
		).setTitle ("Child");

	public static final ValueModel<Boolean> runSprayDriftExposure = new ValueModel<> (true);
	public static void notifyIxlaLorModelEnabledChange (boolean vapourModelEnabled) {
		if (!vapourModelEnabled) {
			runSprayDriftExposure.setValue (true);
		}
	}

	protected static BreathingRate.BreathingRateIntensity[] BreathingRateFilter() {
		final BreathingRate.BreathingRateIntensity[] filter = {BreathingRate.BreathingRateIntensity.shortTerm, BreathingRate.BreathingRateIntensity.longTerm};
		return filter;
	}

	/**
	 * @return true if vapour exposure is enabled for resident/bystander models, otherwise false
	 */
	@Override
	public boolean expectsToRunIxlaLor() {
		return IxlaLorParams.isEnabled_for_resBy();
	}

	/*
	 * The ResidentBystander models look at adults and children separately.
	 */
	@Override
	protected Person.PersonType[] PersonTypeFilter() {
		final Person.PersonType[] filter = {Person.PersonType.adult, Person.PersonType.child};
		return filter;
	}

	public ResidentBystanderModel (AssessmentModel assessmentModel, ScenarioModel scenarioModel) throws RangeException {
		super(assessmentModel, scenarioModel);

		child_ResidentShortTerm.linkBreathingRateType (adult_ResidentShortTerm);
		child_ResidentLongTerm.linkBreathingRateType (adult_ResidentLongTerm);
	}

	/**
	 * @return the column names.
	 */
	@Override
	public String[] getColumnNames () {
		final String[] columnNames = {"Acute/Longer term", "Adult/Child", "Exposure route", "Exposure (mg/kg bodyweight/day)", "Absorbed amount (mg/kg bodyweight/day)", "Proportion of (A)AOEL*"};
		return columnNames;
	}

	/**
	 * create a design matrix, where the number of columns corresponds to the number of terms
	 * in the polynomial, and the data has been logged.
	 *
	 * @param xData the vector of x terms
	 * @param p_numberOfTerms the number of terms in the polynomial.
	 * @return the design matrix consisting of the requested number of degrees for the polynomial
	 * (column vectors) for the logged data
	 */
	protected Matrix getDesignMatrix (ColumnVector xData, int p_numberOfTerms) {
		final int n_RowCount = xData.getRows();
		final Matrix designMatrix_X;

		designMatrix_X = new Matrix (n_RowCount, p_numberOfTerms);
		for ( int i = 0; i < n_RowCount; i++ ) {
			final Double loggedX = Math.log10 (xData.get(i));
			designMatrix_X.set (i, 0, 1.0);
			if ( p_numberOfTerms > 1 )
				designMatrix_X.set(i,1, loggedX);
			if ( p_numberOfTerms > 2 )
				designMatrix_X.set(i,2, Math.pow (loggedX, 2));
		}
		return designMatrix_X;
	}
}
