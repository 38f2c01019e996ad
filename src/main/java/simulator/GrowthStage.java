/*
 * Holds a growth stage per instance, defaulting to dormant, and gives model parameters for that
 * stage. Each stage carries eight airborne parameters, and the four airborne accessors pick one by
 * person type. Ground parameters sit in a map shared by all instances, keyed by stage and orchard
 * sprayer type. The first constructor call fills the map, and groundPars then looks up the current
 * stage with the sprayer type passed in.
 */
package simulator;

import elroTec.DiscreteValueModel;

import java.util.Map;
import java.util.TreeMap;

import utilities.KeyPair;

public class GrowthStage
{
	public DiscreteValueModel<Stage> stage = new DiscreteValueModel<Stage>(Stage.dormant, Stage.values()); 

	public static enum Stage
	{
		fullleaf("FullLeaf",  	new double[] { -0.1486, 0.2448, -0.1486, 0.2448, -0.1412, 0.2403, -0.1341, 0.2410 }),
		transition("Transition", new double[] { -0.1431, 0.2027, -0.1431, 0.2027, -0.1357, 0.2144, -0.1294, 0.2389 }),
		dormant("Dormant *",   		new double[] { -0.1382, 0.1916, -0.1431, 0.2027, -0.1308, 0.2170, -0.1252, 0.2605 });

		private final String text;
		/**
		 * Eight values: positions 0 to 3 are used for children and 4 to 7 for everyone else, in
		 * the order dermal 1, dermal 2, IF 1, IF 2.
		 */
		double[] airbornePars;
		
		Stage(String text, double[] airbornePars) { this.text = text; this.airbornePars = airbornePars; }

		@Override
		public String toString() { return text; }
	}
	
	/**
	 * Static, so every GrowthStage instance reads the same table.
	 */
	static final Map<KeyPair<Stage, OrchardSprayer.Type>, double[]> groundPars = new TreeMap<KeyPair<Stage, OrchardSprayer.Type>, double[]>();  
		
	public GrowthStage() { stage.setLabels("Growth stage"); init_groundPars(); }
	public boolean isType(String name) { return name.equalsIgnoreCase(stage.getValue().name()); }
	
	private static void init_groundPars()
	{
		// Only the first call fills the map; later constructions find it non-empty and skip the
		// puts.
		if (groundPars.size() == 0)
		{
			init_groundPars(Stage.fullleaf, 		OrchardSprayer.Type.axialfan, 	new double[] { 3.2704,  -0.1224, 0.2808, 0.472 } );
			init_groundPars(Stage.transition, 	OrchardSprayer.Type.axialfan, 	new double[] { 3.5626,  -0.1320, 0.1755, 0.181 } );
			init_groundPars(Stage.dormant, 			OrchardSprayer.Type.axialfan, 	new double[] { 3.5765,  -0.1335, 0.2656, 0.2656 } );
			init_groundPars(Stage.fullleaf, 		OrchardSprayer.Type.crossflow, 	new double[] { 2.9029,  -0.1547, 0.6537, 0.4082 } );
			init_groundPars(Stage.transition, 	OrchardSprayer.Type.crossflow, 	new double[] { 3.1545,  -0.1372, 0.5142, 0.2174 } );
			init_groundPars(Stage.dormant, 			OrchardSprayer.Type.crossflow, 	new double[] { 3.6562,  -0.1337, 0.4352, 0.2084 } );
		}
	}
	
	private static void init_groundPars(Stage stage, OrchardSprayer.Type type, double[] vals)
	{
		groundPars.put(new KeyPair<Stage, OrchardSprayer.Type>(stage, type), vals);
	}
	
	/**
	 * Map.get gives null when no entry matches, and entries are loaded only for the axial fan and
	 * cross flow sprayer types.
	 */
	public double[] groundPars(OrchardSprayer.Type type) { return groundPars.get(new KeyPair<Stage, OrchardSprayer.Type>(stage.getValue(), type)); }
	
	/**
	 * Example: a child in full leaf gets index 0, -0.1486; an adult gets index 4, -0.1412.
	 */
	public Double airborneParsDermal_1(IPersonType person) { return stage.getValue().airbornePars[person.isChild() ? 0 : 4]; }
	public Double airborneParsDermal_2(IPersonType person) { return stage.getValue().airbornePars[person.isChild() ? 1 : 5]; }
	public Double airborneParsIF_1(IPersonType person) { return stage.getValue().airbornePars[person.isChild() ? 2 : 6]; }
	public Double airborneParsIF_2(IPersonType person) { return stage.getValue().airbornePars[person.isChild() ? 3 : 7]; }
}
