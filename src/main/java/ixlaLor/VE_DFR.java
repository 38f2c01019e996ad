package ixlaLor;

import elroTec.DiscreteValueModel;

import model.worker.DFR;

public interface VE_DFR {
	/*
	 * one-off peak dfr events on re-entry day, according to the selected statistical type
	 */
	public double getDFR(DiscreteValueModel<DFR.DFRStatType> dfrStatType);
	/*
	 * the dfr averaged over all applications and exposure time, according to the selected statistical type.
	 * Not taken for re-entry day alone.
	 */
	public double getChronicDFR(DiscreteValueModel<DFR.DFRStatType> dfrStatType);
}
