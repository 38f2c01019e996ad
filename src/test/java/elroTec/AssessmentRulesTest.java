package elroTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** The rules the Assessment screen rests on: constrained choices and bounded values. */
public class AssessmentRulesTest {

	enum Crop { arable, orchard, grapes, none }
	enum Technique { any, airblast, boomSprayer, handHeld }

	@Test
	public void cropTypeOffersOnlyItsApplicationTechniques() {
		DiscreteValueModel<Crop> crop = new DiscreteValueModel<Crop>(Crop.arable, Crop.values());
		DiscreteValueModel<Technique> technique = new DiscreteValueModel<Technique>(Technique.boomSprayer, Technique.values());
		DiscreteValueConstraint<Crop, Technique> constraint = new DiscreteValueConstraint<Crop, Technique>(crop, technique);
		constraint.addAssociation(Crop.arable, Technique.boomSprayer);
		constraint.addAssociation(Crop.arable, Technique.handHeld);
		constraint.addAssociation(Crop.orchard, Technique.any);
		constraint.addAssociation(Crop.orchard, Technique.airblast);
		constraint.addAssociation(Crop.orchard, Technique.handHeld);
		constraint.addAssociation(Crop.grapes, Technique.any);
		constraint.applyNow();

		assertEquals(new HashSet<Technique>(Arrays.asList(Technique.boomSprayer, Technique.handHeld)), new HashSet<Technique>(technique.getChoices()));
		assertEquals(Technique.boomSprayer, technique.getValue());

		technique.setValue(Technique.handHeld);
		crop.setValue(Crop.orchard);
		assertEquals(3, technique.getChoices().size());
		assertEquals("a technique the new crop offers too is kept", Technique.handHeld, technique.getValue());

		crop.setValue(Crop.grapes);
		assertEquals(Technique.any, technique.getValue());

		crop.setValue(Crop.none);
		assertTrue(technique.getChoices().isEmpty());
		assertNull(technique.getValue());
	}

	@Test
	public void boundedValueStaysWithinItsBounds() {
		BoundedValueModel<Double> value = new BoundedValueModel<Double>(0.01, 0.99, 0.5);
		value.setValue(1.5);
		assertEquals(0.99, value.getValue(), 0.0);
		value.setValue(-1.0);
		assertEquals(0.01, value.getValue(), 0.0);

		BoundedValueModel<Double> open = new BoundedValueModel<Double>(0.0, BoundedValueModel.NOBOUND, 0.1);
		open.setValue(1e9);
		assertEquals(1e9, open.getValue(), 0.0);
	}

	@Test
	public void valueBoundByAnotherModelFollowsIt() throws Exception {
		// as the closest and furthest distances of the resident/bystander model
		BoundedValueModel<Double> closest = new BoundedValueModel<Double>(1.0, BoundedValueModel.NOBOUND, 2.0);
		BoundedValueModel<Double> furthest = new BoundedValueModel<Double>(closest, 20.0, 20.0);
		closest.setMax(furthest);

		furthest.setValue(0.5);
		assertEquals("furthest cannot go below closest", 2.0, furthest.getValue(), 0.0);
		furthest.setValue(10.0);
		closest.setValue(30.0);
		assertEquals("closest cannot go beyond furthest", 10.0, closest.getValue(), 0.0);
	}
}
