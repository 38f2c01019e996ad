/*
 * Computes mixing-and-loading inhalation exposure samples for each container-handling activity.
 * Subclasses supply the model constants (alpha, sigma, substance emission potential) and build the
 * final InhalationExposure. getActivityExposures first recomputes the container count for the last
 * mixing-loading period. It then forms an ART score from fixed activity emission potentials,
 * localised control and dispersion, and draws one lognormal sample per simulation.
 * getActivityDuration reads the same shared count, so it depends on an earlier
 * getActivityExposures or initContainersInLastMLPeriod call having set it.
 */
package model.operator.mixingloading;

import application.ApplicationPanel;

import distribution.LogNormalDistribution;

import exceptions.ModelRunException;
import exceptions.RangeException;

import matrix.ColumnVector;

import model.art.HasArtBoomSprayer;

import simulator.Product;
import simulator.Sprayer;

public abstract class MixingLoadingInhalation<MODEL extends HasArtBoomSprayer> {


	protected enum ActivityType { transportingClean, transportingUsed, openingClean, openingUsed, closingUsed, decanting, pouringIntoJug, pouringFromJug, solids_transporting, solids_openingAndClosing, solids_emptyingAndPouring };

	/**
	 * Holds -999 until initContainersInLastMLPeriod sets it; getActivityDuration reads it without
	 * checking.
	 */
	protected int noContainersInLastMLPeriod = -999;

	protected final MODEL model;
	protected Sprayer sprayer;
	protected final MixingLoading mixingLoading;
	protected Product product;

	public MixingLoadingInhalation(MODEL model) {
		this.model = model;
		this.product = Product.getProduct();
		this.sprayer = model.getSprayer();
		this.mixingLoading = MixingLoading.getMixingLoading();
	}

	//no containers are counted when there is only one tankful
	protected int noContainersPerTankfulBarLast() throws RangeException{
		// With one tankful this gives 0; with two or more it gives the sprayer's per-tankful
		// container count.
		return sprayer.number_of_full_or_partial_tanksfuls() == 1 ? 0 : sprayer.number_full_or_partial_containers_per_tankful();
	}

	/**
	 * Method to interrogate the Subclass for the inhalation exposure of this model.
	 * 
	 * @return the inhalation exposure
	 * @throws ModelRunException
	 * @throws RangeException
	 */

	protected abstract InhalationExposure getInhalationExposure() throws ModelRunException, RangeException;



	protected final void initContainersInLastMLPeriod() throws RangeException{
					// Example: area 10 and dose 500 need 10*0.5=5; two full tankfuls of size 1000
					// at concentration 2 hold 2*2=4, leaving 1; containers of concentration 100
					// and size 5 hold 0.5 each, so 1/0.5 rounds up to 2.
					noContainersInLastMLPeriod = (int) Math.ceil(
					//active substance required for the sprayed area
					(sprayer.getSprayedArea() * (model.getAiDose() / 1000)
							- sprayer.number_of_full_tanksfuls() * (sprayer.getTankSize() * sprayer.calcActiveSprayConcentration() /1000) ) //less the amount in the full tanksfuls
					/ //divided by the amount of active substance per container
					(model.getConcentration() * model.getContainerSize() / 1000));
	}


	protected final double getActivityDuration(ActivityType activityType) throws ModelRunException, RangeException
	{
		// Example with 2 full tankfuls of 3 containers and 2 in the last period: transportingClean
		// gives 2*2+1=5, transportingUsed gives 2*4+3=11 and openingUsed gives 11*0.5=5.5.
		switch (activityType) {
		case transportingClean:
			return(sprayer.number_of_full_tanksfuls() * (sprayer.number_full_or_partial_containers_per_tankful() - 1) +
					this.noContainersInLastMLPeriod - 1) * 1.0;
		case transportingUsed:
			return(sprayer.number_of_full_tanksfuls() * (sprayer.number_full_or_partial_containers_per_tankful() + 1) +
					this.noContainersInLastMLPeriod + 1) * 1.0;
		case openingClean:
			return(sprayer.number_of_full_tanksfuls() * (sprayer.number_full_or_partial_containers_per_tankful() - 1) +
					this.noContainersInLastMLPeriod - 1) * 0.5;
		case openingUsed:
			return(sprayer.number_of_full_tanksfuls() * (sprayer.number_full_or_partial_containers_per_tankful() + 1) +
					this.noContainersInLastMLPeriod + 1) * 0.5;
		case closingUsed:
			return(sprayer.number_of_full_tanksfuls() * (sprayer.number_full_or_partial_containers_per_tankful() + 1) +
					this.noContainersInLastMLPeriod + 1) * 0.5;
		case decanting:
			return(sprayer.number_of_full_tanksfuls() * sprayer.number_full_or_partial_containers_per_tankful() +
					this.noContainersInLastMLPeriod) * 1.5;
		case pouringIntoJug:
			// Both jug cases return 0 without a measuring jug. They count last-tankful containers
			// from the sprayer, not from noContainersInLastMLPeriod.
			if (!mixingLoading.IsMeasuringJugUsed()) return 0;
			return(sprayer.number_of_full_tanksfuls() * sprayer.number_full_or_partial_containers_per_tankful() +
					sprayer.number_full_or_partial_containers_in_last_tankful()) * 1.5;
			
		case pouringFromJug:
			if (!mixingLoading.IsMeasuringJugUsed()) return 0;
			return(sprayer.number_of_full_tanksfuls() * sprayer.number_full_or_partial_containers_per_tankful() +
				sprayer.number_full_or_partial_containers_in_last_tankful()) * 1.5;
		case solids_transporting:
			// Solids durations depend only on the sprayer's container events, not on the
			// last-period count.
			return sprayer.calc_container_events() * 1.0;
		case solids_openingAndClosing:
			return sprayer.calc_container_events() * 1.0;
		case solids_emptyingAndPouring:
			return sprayer.calc_container_events() * 1.5;
		default:
			// Every current constant has a case, so this throws only for a constant added without
			// one.
			throw new ModelRunException("Invalid parameter in call to getActivityDuration");
		}
	}

	protected abstract double getAlphaValue();
	protected abstract double getSigmaValue();

	protected final ColumnVector getActivityExposures(ActivityType activityType) throws ModelRunException,RangeException{

		// Refreshes the shared last-period count on every call, so later getActivityDuration calls
		// see current sprayer and model values.
		this.initContainersInLastMLPeriod();

		// An ART score of 0, as decanting gives without tank-top or induction loading, makes
		// Math.log return negative infinity here.
		double meanLog = this.getAlphaValue() +
			Math.log(this.getArtScore(activityType));

		double sd = this.getSigmaValue();

		ApplicationPanel.addLog("Calculating LogNormalDistribution(" + meanLog + ", " + sd + ")");

		LogNormalDistribution exposureDistribution =
				new LogNormalDistribution(meanLog, sd);

		// The vector has one entry per simulation index, from 0 to NVARSIMULATIONS()-1, each drawn
		// independently.
		ColumnVector exposure = new ColumnVector(model.NVARSIMULATIONS());
		for (int i=0;i<model.NVARSIMULATIONS();i++) {
			exposure.set(i,
					exposureDistribution.next()
			);
		}
		return exposure; //one lognormal sample per simulation

	}
	final double getArtScore(ActivityType activityType) throws ModelRunException,RangeException{

		double localisedControl = mixingLoading.localisedControl_ArtMultiplier();

		//localised control is not applied to solids transporting and solids opening and closing
		if ((activityType == ActivityType.solids_openingAndClosing) || (activityType == ActivityType.solids_transporting)) {
			localisedControl = 1.0;
		}
		// Example: substance potential 1, activity 0.0003, control 0.5 and dispersion 1 give
		// 1.01*0.0003*0.5=0.0001515.
		final double art =
				1.01 *
				//substance emission potential
				this.getSubstanceEmissionPotential() *

				//activity emission potential
				this.getActivityEmissionPotential(activityType) *

				//localised controls
				localisedControl *

				//localisation dispersion
				mixingLoading.getLocationDispersion();


		ApplicationPanel.addLog("ArtScore for " + activityType.toString() + ": " +  art);

		return art;
	}

	protected abstract double getSubstanceEmissionPotential(); //EP_subst: the substance emission potential

	protected double getActivityEmissionPotential(ActivityType activityType) throws ModelRunException,RangeException{
		switch (activityType) {
		case transportingClean:
			return 0.0001;
		case transportingUsed:
			return 0.0003;
		case openingClean:
			return 0.0001;
		case openingUsed:
			return 0.0003;
		case closingUsed:
			return 0.0003;
		case decanting:
			// Decanting emits only with tank-top or induction loading; any other loading gives 0.
			return (mixingLoading.IsTanktop() || mixingLoading.IsInduction() ) ? 0.0027 : 0;
		case pouringIntoJug:
			return mixingLoading.IsMeasuringJugUsed() ? 0.009000000000000001 : 0;
		case pouringFromJug:
			// Pouring from the jug needs both a jug and tank-top or induction loading; otherwise
			// it is 0.
			return mixingLoading.IsMeasuringJugUsed() ? ((mixingLoading.IsTanktop() || mixingLoading.IsInduction() ) ? 0.0009 : 0) : 0;
		case solids_transporting:
			return 0.03;
		case solids_openingAndClosing:
			return 0.03;
		case solids_emptyingAndPouring:
			return getActivityEmissionPotential_solids_emptyingAndPouring();
		default:
			throw new ModelRunException("Invalid parameter in call to getArtScore");
		}
	}
	private final double getActivityEmissionPotential_solids_emptyingAndPouring()
	{
		// Reads the product's container size, not model.getContainerSize(). Example: size 30 gives
		// 20>10, so 3.0 and a result of 9.0; size 15 gives exactly 10, so 1.0 and a result of 3.0.
		final double containerUnitsRounding = product.getContainerSize() / 1.5 > 10 ? 3.0 : 1.0;	//containerUnitsRounding are the units to round up to
		return 3.0 * containerUnitsRounding;
	}

}
