/*
 * Exercises the value-model classes without the window. DiscreteValueConstraint limits one
 * discrete model's choices by another's value. BoundedValueModel clamps to fixed bounds or to
 * bounds given by another model. ValueModel formats its value, and pair and triple models set
 * several discrete models at once. Local enums give the models small value sets.
 */
package elroTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import utilities.KeyPair;
import utilities.KeyTriple;

/** The rules the Assessment screen rests on: constrained, paired and bounded values. */
public class AssessmentRulesTest {

	/**
	 * none gets no association, so it offers no technique.
	 */
	enum Crop { arable, orchard, grapes, none }
	enum Technique { any, airblast, boomSprayer, handHeld }
	enum Stage { early, late }

	@Test
	public void cropTypeOffersOnlyItsApplicationTechniques() {
		DiscreteValueModel<Crop> crop = new DiscreteValueModel<Crop>(Crop.arable, Crop.values());
		DiscreteValueModel<Technique> technique = new DiscreteValueModel<Technique>(Technique.boomSprayer, Technique.values());
		// The constraint ties the technique's choices to the crop's value.
		DiscreteValueConstraint<Crop, Technique> constraint = new DiscreteValueConstraint<Crop, Technique>(crop, technique);
		constraint.addAssociation(Crop.arable, Technique.boomSprayer);
		constraint.addAssociation(Crop.arable, Technique.handHeld);
		constraint.addAssociation(Crop.orchard, Technique.any);
		constraint.addAssociation(Crop.orchard, Technique.airblast);
		constraint.addAssociation(Crop.orchard, Technique.handHeld);
		constraint.addAssociation(Crop.grapes, Technique.any);
		// applyNow applies the associations to the current crop, arable, without waiting for a
		// change.
		constraint.applyNow();

		assertEquals(new HashSet<Technique>(Arrays.asList(Technique.boomSprayer, Technique.handHeld)), new HashSet<Technique>(technique.getChoices()));
		// boomSprayer is still offered for arable, so it stays selected.
		assertEquals(Technique.boomSprayer, technique.getValue());

		technique.setValue(Technique.handHeld);
		crop.setValue(Crop.orchard);
		assertEquals(3, technique.getChoices().size());
		// orchard offers any, airblast and handHeld, and handHeld is among them.
		assertEquals("a technique the new crop offers too is kept", Technique.handHeld, technique.getValue());

		crop.setValue(Crop.grapes);
		// grapes offers only any, so handHeld is replaced by it.
		assertEquals(Technique.any, technique.getValue());

		crop.setValue(Crop.none);
		assertTrue(technique.getChoices().isEmpty());
		// With no choices left the value becomes null.
		assertNull(technique.getValue());
	}

	@Test
	public void boundedValueStaysWithinItsBounds() {
		BoundedValueModel<Double> value = new BoundedValueModel<Double>(0.01, 0.99, 0.5);
		value.setValue(1.5);
		// 1.5 is above the maximum 0.99 and is clamped to it, as -1.0 is clamped to the minimum
		// 0.01 below.
		assertEquals(0.99, value.getValue(), 0.0);
		value.setValue(-1.0);
		assertEquals(0.01, value.getValue(), 0.0);

		// NOBOUND as maximum leaves the value with no upper limit.
		BoundedValueModel<Double> open = new BoundedValueModel<Double>(0.0, BoundedValueModel.NOBOUND, 0.1);
		open.setValue(1e9);
		assertEquals(1e9, open.getValue(), 0.0);
	}

	@Test
	public void boundsOutOfOrderOrANullValueAreHandled() throws Exception {
		try {
			// A minimum of 5 above a maximum of 1 must throw.
			new BoundedValueModel<Double>(5.0, 1.0, 3.0);
			fail("a minimum above the maximum is refused");
		} catch (RuntimeException expected) {
		}
		BoundedValueModel<Double> unset = new BoundedValueModel<Double>(0.0, 1.0, null);
		unset.setMax(new FixedBound<Double>(2.0));
		// A new bound does not invent a value: null stays null.
		assertNull(unset.getValue());
		unset.setValue(3.0);
		// 3.0 is clamped to the new maximum 2.0.
		assertEquals(2.0, unset.getValue(), 0.0);
	}

	@Test
	public void percentageWithoutUnitIsFormatted() {
		ValueModel<Double> fraction = new ValueModel<Double>(0.25, "Fraction");
		// The pattern gives 0.25 two decimals, with no unit and no percent sign added.
		fraction.setNumberFormat("0.00");
		assertEquals("0.25", fraction.valueString());
	}

	@Test
	public void pairAndTripleModelsTakeChoicesAndValues() {
		DiscreteValueModel<Crop> crop = new DiscreteValueModel<Crop>(Crop.arable, Crop.values());
		DiscreteValueModel<Technique> technique = new DiscreteValueModel<Technique>(Technique.boomSprayer, Technique.values());
		DiscreteValueModel<Stage> stage = new DiscreteValueModel<Stage>(Stage.early, Stage.values());
		// Pair and triple wrap the same crop and technique models, so either can change them.
		DiscreteValueModelPair<Crop, Technique> pair = new DiscreteValueModelPair<Crop, Technique>(crop, technique);
		DiscreteValueModelTriple<Crop, Technique, Stage> triple = new DiscreteValueModelTriple<Crop, Technique, Stage>(crop, technique, stage);

		pair.setChoices(Arrays.asList(new KeyPair<Crop, Technique>(Crop.orchard, Technique.airblast)));
		assertEquals(1, pair.getChoices().size());
		// Setting the pair sets both underlying models.
		pair.setValue(new KeyPair<Crop, Technique>(Crop.orchard, Technique.airblast));
		assertEquals(Crop.orchard, crop.getValue());
		assertEquals(Technique.airblast, technique.getValue());

		triple.setChoices(Arrays.asList(new KeyTriple<Crop, Technique, Stage>(Crop.grapes, Technique.any, Stage.late)));
		assertEquals(1, triple.getChoices().size());
		triple.setValue(new KeyTriple<Crop, Technique, Stage>(Crop.grapes, Technique.any, Stage.late));
		assertEquals(new KeyTriple<Crop, Technique, Stage>(Crop.grapes, Technique.any, Stage.late), triple.getValue());
		// Setting the triple reaches the third model too.
		assertEquals(Stage.late, stage.getValue());
	}

	@Test
	public void valueBoundByAnotherModelFollowsIt() throws Exception {
		// as the closest and furthest distances of the resident/bystander model
		BoundedValueModel<Double> closest = new BoundedValueModel<Double>(1.0, BoundedValueModel.NOBOUND, 2.0);
		// The minimum of furthest is the closest model itself, and the maximum of closest is
		// furthest, so each bounds the other.
		BoundedValueModel<Double> furthest = new BoundedValueModel<Double>(closest, 20.0, 20.0);
		closest.setMax(furthest);

		furthest.setValue(0.5);
		// 0.5 is below closest's 2.0, so furthest becomes 2.0.
		assertEquals("furthest cannot go below closest", 2.0, furthest.getValue(), 0.0);
		furthest.setValue(10.0);
		closest.setValue(30.0);
		// With furthest at 10.0, 30.0 for closest is clamped to 10.0.
		assertEquals("closest cannot go beyond furthest", 10.0, closest.getValue(), 0.0);
	}
}
