/*
 * Holds mixing-and-loading inhalation results as a linear result set with PPE. The set is sized by
 * the model's simulation count and uses the assessment's inhalation absorption and aaoel values
 * together with the model's respiratory PPE.
 */
package model.operator.mixingloading;

import assessment.AssessmentModel;

import model.art.HasArtBoomSprayer;

import result.LinearResultsSetWithPPE;

public final class InhalationExposure <MODEL extends HasArtBoomSprayer> extends LinearResultsSetWithPPE
{
	private double mixingLoadingTime;

	public InhalationExposure(
			MODEL model)
	{
		super(model.NVARSIMULATIONS(),
			  AssessmentModel.inhalationAbsorption.getValue(),
			  AssessmentModel.aaoel.getValue(),
			  model.ppeRespiratoryML());
	}

	/**
	 * Stored separately from the result rows; it stays 0.0 until this is called.
	 */
	public void setMixingLoadingTime (double mixingLoadingTime)
	{
		this.mixingLoadingTime = mixingLoadingTime;
	}

	public double getMixingLoadingTime()
	{
		return mixingLoadingTime;
	}

}
