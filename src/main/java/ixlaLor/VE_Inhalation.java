package ixlaLor;

public interface VE_Inhalation {
	/*
	 * For re-entry day, sampling on hourly inhalation airborne concentration of contaminant
	 */
	public double sampleWorkerInhalationExposure();
	/*
	 * the whole chronic exposure period: all applications and exposure duration
	 */
	public double sampleWorkerChronicInhalationExposure();

}
