package result;

/**
 * An empty result set used to initialise ResultsSets.
 * returns N/A for all results
 * 
 */
public class EmptyResultSet extends DeprocatedResultsSet {

	/** Construct the empty results set */
	protected EmptyResultSet() { 
		super(0, 0.0, 0.0); // construct results set with absorption multiplier and AOEL of zero
	}

	/**
	 * Returns the simulation results for display
	 * 
	 * @param desc
	 *            The description string for the scenario
	 * @param model 
	 * 			  The name of the exposure model used           
	 * @param scenario
	 *            The scenario this result belongs to
	 * @param stats
	 *            the statistic it is being displayed as
	 * @return an array of the columns to be displayed
	 */
	@Override
	public String[] getResultsColumns(String desc,
			String model,
			String scenario,
			ResultsPanel.Statistic stats) {
		return emptyResultsColumns(desc, model, scenario, stats);
	}

	/**
	 * The results columns for an empty results set. 
	 * This set is used before simulations are performed, and effectively
	 * prints N/A instead of results. 
	 *
	 * @param desc
	 *            The description string for the scenario
	 * @param model 
	 * 			  The name of the exposure model used            	
	 * @param scenario
	 *            The scenario this result belongs to
	 * @param stats
	 *            the statistic it is being displayed as
	 * @return an array of the columns to be displayed
	 */
	public static String[] emptyResultsColumns(String desc,
			String model,
			String scenario,
			ResultsPanel.Statistic stats) {
		return (new String[] {desc, model, scenario,   	
				"N/A", "N/A", "N/A" });
	}
	
	/**
	 * Returns the simulation results for display
	 * 
	 * @param desc
	 *            The description string for the scenario
	 * @param model 
	 * 			  The name of the exposure model used          	
	 * @param scenario
	 *            The scenario this result belongs to
	 * @param centile
	 *            The centile it is being displayed as
	 */
	@Override
	public String[] getResultsColumns(String desc,
			String model, 
			String scenario,
			Double centile) {
		return emptyResultsColumns(desc, model, scenario, centile);
	}

	/**
	 * The results columns for an empty results set. 
	 * This set is used before simulations are performed, and effectively
	 * prints N/A instead of results. 
	 *
	 * @param desc
	 *            The description string for the scenario
	 * @param model 
	 * 			  The name of the exposure model used
	 * @param scenario
	 *            The scenario this result belongs to
	 * @param centile
	 *            The centile it is being displayed as
	 * @return an array of the columns to be displayed
	 */
	public static String[] emptyResultsColumns(String desc, 
			String model, 
			String scenario,
			Double centile) {
		return (new String[] {desc, model, scenario,  	
				"N/A", "N/A", "N/A" });
	}
	
	@Override
	public double getExposure(int j) {
		return 0;
	}

	@Override
	public double getAbsorbedExposure(int j) {
		return 0;
	}
}
