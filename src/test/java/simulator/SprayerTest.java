package simulator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Tankfuls and containers that mixing & loading counts, for the boom sprayer the operator model uses. */
public class SprayerTest {

	@Test
	public void tankfulAndContainerCounts() {
		BoomSprayer sprayer = BoomSprayer.getSprayer();
		Product product = Product.getProduct();
		double area = sprayer.getSprayedArea(), rate = sprayer.getSprayVolumeRate(), tank = sprayer.getTankSize();
		double dose = product.getProductDose(), container = product.getContainerSize();
		// The sprayer and product are shared instances; their values are saved here and restored
		// in finally.
		try {
			sprayer.setTankSize("1000");
			sprayer.setSprayVolumeRate("250");
			product.productDose().setValue(1.5);
			product.setContainerSize(5.0);

			// 13 ha x 250 l/ha = 3250 l: 3 full tankfuls of 1000 l and a last one of 250 l;
			// a tankful covers 4 ha = 6 l product = 2 containers of 5 l; the last covers 1 ha = 1.5 l = 1 container
			sprayer.setSprayedArea("13");
			assertEquals(3250.0, sprayer.getTotalSprayVolume(), 1e-9);
			// The partial last tankful counts as a tankful and as a mixing and loading period.
			assertEquals(4, sprayer.number_of_full_or_partial_tanksfuls());
			assertEquals(4, sprayer.getNumberMixingLoadingPeriods());
			assertEquals(4, (int) sprayer.calculated_mixingAndLoadingPeriods.getValue());
			assertEquals(4, (int) sprayer.calculated_full_or_partial_tanksfuls.getValue());
			assertEquals(3, sprayer.number_of_full_tanksfuls());
			// 6 l / 5 l = 1.2, rounded up to 2 containers.
			assertEquals(2, sprayer.number_full_or_partial_containers_per_tankful());
			assertEquals(2.0, sprayer.calculated_containers_required_per_tankful.getValue(), 0.0);
			assertEquals(1, sprayer.number_full_or_partial_containers_in_last_tankful());
			assertEquals(3 * 2 + 1, sprayer.calc_container_events());

			// 12 ha: exactly 3 full tankfuls, nothing left for a last one
			sprayer.setSprayedArea("12");
			assertEquals(3, sprayer.number_of_full_or_partial_tanksfuls());
			assertEquals(3, (int) sprayer.calculated_mixingAndLoadingPeriods.getValue());
			assertEquals(3, sprayer.number_of_full_tanksfuls());
			// Without a partial tankful, the last one needs no containers.
			assertEquals(0, sprayer.number_full_or_partial_containers_in_last_tankful());
			assertEquals(3 * 2, sprayer.calc_container_events());

		} finally {
			// Restored through the value models with the saved numbers.
			sprayer.v_sprayedArea.setValue(area);
			sprayer.v_sprayVolumeRate.setValue(rate);
			sprayer.v_tankSize.setValue(tank);
			product.productDose().setValue(dose);
			product.setContainerSize(container);
		}
	}
}
