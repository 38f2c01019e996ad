/*
 * Computes hand potential exposure for the same backpack scenario as the sum of application,
 * equipment and crop deposits per iteration. Application and equipment come from
 * HandHeldRunModel_hand. The gun reuses the parent's combined gun-and-hose value, and the tank
 * uses the Coi variant.
 */
package model.operator.handheld;

import exceptions.ModelRunException;

import model.art.HasArtHandheld;
import model.operator.HandHeldModel;

public class HandHeldRunModel_scenario_4_hand extends HandHeldRunModel_hand
{
    public HandHeldRunModel_scenario_4_hand(HandHeldModel model)
    {
        super(model);
    }

    public static String name()
    {
        return "Scenario 4: Backpack Up and Downwards";
    }

    @Override
    public double calculate_potential_exposure(int current_iteration)
            throws ModelRunException
    {
        return D_app(current_iteration) +
               D_equipment(current_iteration) +
               D_crop(current_iteration);
    }

    protected double D_app(int current_iteration) throws ModelRunException
    {
        return super.D_app(current_iteration);
    }

    @Override
    protected double D_crop(int current_iteration)
    {
        // The crop deposit is the product of three per-iteration factors; for example D 2.0,
        // CFcrop 0.5 and BP 0.1 give 0.1.
        return D(current_iteration) * CFcrop(current_iteration) * BP(current_iteration);
    }


    /**
     * Gun and hose are counted together, so a separate hose term must not be added on top of this
     * value.
     */
    protected double D_gun(int current_iteration) throws ModelRunException
    {
        return super.D_gun_and_hose(current_iteration);
    }

    protected double D_tank(int current_iteration) throws ModelRunException
    {
        return D_tank_with_Coi(current_iteration);
    }

    @Override
    public HasArtHandheld.DirectionOfApplication directionOfApplication()
    {
        return HasArtHandheld.DirectionOfApplication.any;
    }

}
