/*
 * Keeps one drift-reduction level shared across the program in a static model and turns it into
 * numbers. Callers get either the fraction of drift the level removes or the fraction left after
 * removal. The level can be chosen by its enum name through setDriftReduction and tested by name
 * through isType.
 */
package simulator;

import application.ApplicationPanel;

import elroTec.DiscreteValueModel;
import elroTec.UpdateEvent;
import elroTec.UpdateListener;

public class DRTClass
{
	/**
	 * Each level pairs a display label with the fraction of drift it removes; none removes
	 * nothing.
	 */
	private enum Type
	{
		none("None *", 0.0),
		drt50("50", 0.5),
		drt75("75", 0.75),
		drt90("90", 0.9),
		drt95("95", 0.95);
		
		private final String text;
		private final Double val;
		
		Type(String text, double val) { this.text = text; this.val = val; }

		@Override
		public String toString() { return text; }
		
		private double reduction() { return val; }
	}

	protected static final DiscreteValueModel<Type> type = (DiscreteValueModel) new DiscreteValueModel<Type>(Type.none, Type.values(), 
			"Drift reduction", "%", "#0.0").setLabels("Drift reduction", "% reduction", "####0.0##")
			.setToolTipText("<html>Should be based on values available in UK, NL and German schemes, i.e. 50, 75, 90, 95%.<html>");

	private DRTClass() { type.addUpdateListener(new UpdateListener<Type>()
		{ public void updateDetected(UpdateEvent<Type> newType) { ApplicationPanel.addLog("DRTClass: Set driftReduction", true); type.setValue(newType.getUpdateValue());	} } );
	}

	/**
	 * Compares against the constant name, such as drt75, not its label "75"; case is ignored.
	 */
	public static boolean isType(String name) { return name.equalsIgnoreCase(type.getValue().name()); }
	/**
	 * When findChoice returns null the current level stays as it was.
	 */
	public static void setDriftReduction(String name) { Type choice = type.findChoice(name); if (choice != null) { type.setValue(choice); }	}

	/**
	 * For example, the 95 level gives 1 - 0.95 = 0.05 of the unreduced drift, and none gives 1.
	 */
	public static double getDriftProportion() { return 1 - type.getValue().val; }
	public static Double driftReduction() { return type.getValue().val; }
}
