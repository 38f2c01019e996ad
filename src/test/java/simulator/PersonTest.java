/*
 * Tests Person in two ways. The first test checks the body weights an operator model run uses
 * under each Person.bodyWeightType. The second checks that a resident's body weight and breathing
 * rate rows line up column for column in a GridBagLayout panel. The first test saves the crop,
 * technique, weight type, person type and own value, and restores them in finally.
 */
package simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import application.TestSupport;

import assessment.AssessmentModel;
import assessment.AssessmentModel.ApplicationTechnique;
import assessment.AssessmentModel.CropType;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import model.hasBodyWeight.BodyWeightType;
import model.operator.OperatorModel;

import org.junit.Test;

/** The body weights an operator model run uses, as Person.bodyWeightType says; the resident rows of a person. */
public class PersonTest {

	@Test
	public void bodyWeightIsTheConstantTheOwnValueOrDrawnFromTheDistribution() throws Exception {
		final CropType crop = AssessmentModel.cropType.getValue();
		final ApplicationTechnique technique = AssessmentModel.applicationTechnique.getValue();
		final BodyWeightType type = Person.bodyWeightType.getValue();
		OperatorModel model = TestSupport.select(CropType.arable, ApplicationTechnique.boomSprayer).getOperatorModel();
		final Person person = model.getPerson();
		final Person.PersonType gender = person.getValue();
		final double ownValue = person.bodyWeight.getValue();
		try {
			TestSupport.onEdt(() -> {
				person.personType.setValue(Person.PersonType.male);
				Person.bodyWeightType.setValue(BodyWeightType.defaults);
			});
			double[] weights = bodyWeights(model);
			assertEquals("EFSA (2012) default adult body weight", 60.0, min(weights), 0.0);
			assertEquals(60.0, max(weights), 0.0);

			// setBodyWeight also switches the shared weight type to ownValue, which the next line
			// asserts.
			TestSupport.onEdt(() -> person.setBodyWeight("72.5"));	// as a batch row does
			assertEquals(BodyWeightType.ownValue, Person.bodyWeightType.getValue());
			weights = bodyWeights(model);
			assertEquals(72.5, min(weights), 0.0);
			assertEquals(72.5, max(weights), 0.0);

			TestSupport.onEdt(() -> Person.bodyWeightType.setValue(BodyWeightType.distribution));
			weights = bodyWeights(model);
			double mean = 0;
			for (double weight : weights)
				mean += weight / weights.length;
			// A spread of more than 10 kg shows the weights are drawn and not constant.
			assertTrue("drawn, not constant", max(weights) - min(weights) > 10);
			assertTrue("positive", min(weights) > 0);
			// 1000 draws: the standard error of the mean is well below 1 kg
			assertEquals(model.getMeanBodyWeights(), mean, 3.0);
		} finally {
			TestSupport.onEdt(() -> {
				person.bodyWeight.setValue(ownValue);
				Person.bodyWeightType.setValue(type);
				person.personType.setValue(gender);
				AssessmentModel.cropType.setValue(crop);
				AssessmentModel.applicationTechnique.setValue(technique);
			});
		}
	}

	@Test
	public void residentBreathingRateRowLinesUpWithTheBodyWeightRow() throws Exception {
		TestSupport.onEdt(() -> {
			Person adult = new Person(new Person.PersonType[] { Person.PersonType.adult }, Person.PersonType.adult,
					new BreathingRate.BreathingRateIntensity[] { BreathingRate.BreathingRateIntensity.shortTerm },
					BreathingRate.BreathingRateIntensity.shortTerm).setTitle("Adult");
			JPanel panel = new JPanel(new GridBagLayout());
			BreathingRatePanel.resByBodyWeight(panel, adult, 0);
			BreathingRatePanel.resByBreathingRateView(panel, adult, 1);
			// Both rows must give the same gridx sequence, in the order of getComponents, for
			// their components to line up.
			assertEquals(columns(panel, 0), columns(panel, 1));
		});
	}

	private static List<Integer> columns(JPanel panel, int row) {
		List<Integer> columns = new ArrayList<Integer>();
		for (Component component : panel.getComponents())
			if (((GridBagLayout) panel.getLayout()).getConstraints(component).gridy == row)
				columns.add(((GridBagLayout) panel.getLayout()).getConstraints(component).gridx);
		return columns;
	}

	private static double[] bodyWeights(OperatorModel model) throws Exception {
		TestSupport.run(model);
		// Reads one weight per simulation after the run.
		double[] weights = new double[model.NVARSIMULATIONS()];
		for (int i = 0; i < weights.length; i++)
			weights[i] = model.getBodyWeight(i);
		return weights;
	}

	private static double min(double[] values) {
		// An empty array gives positive infinity, and max gives negative infinity.
		double min = Double.POSITIVE_INFINITY;
		for (double value : values)
			min = Math.min(min, value);
		return min;
	}

	private static double max(double[] values) {
		double max = Double.NEGATIVE_INFINITY;
		for (double value : values)
			max = Math.max(max, value);
		return max;
	}
}
