/*
 * Computes body potential exposure for a backpack up-and-downwards scenario as the sum of
 * application, equipment and crop deposits for one simulation iteration. The application deposit
 * is airborne droplet time multiplied by BP. Equipment deposit comes only from the tank, using the
 * Coi variant. The crop deposit is inherited unchanged. D_gun is never valid here and throws.
 */
package model.operator.handheld;

import exceptions.ModelRunException;

import model.art.HasArtHandheld;
import model.operator.HandHeldModel;

public class HandHeldRunModel_scenario_4_body extends HandHeldRunModel_body
{
    public HandHeldRunModel_scenario_4_body(HandHeldModel model)
    {
        super(model);
    }

    public static String name()
    {
        return "Scenario 4: Backpack Up and Downwards";
    }

    public double calculate_potential_exposure(int current_iteration)
            throws ModelRunException
    {
        // The terms are evaluated in the order app, equipment, crop, and a ModelRunException from
        // any of them aborts the whole sum.
        return D_app(current_iteration) +
               D_equipment(current_iteration) +
               D_crop(current_iteration);
    }


    protected double D_app (int current_iteration)
            throws ModelRunException
    {
        return airTimeDroplet(current_iteration) * BP(current_iteration);
    }

    protected double D_equipment(int current_iteration) throws ModelRunException
    {
        return D_tank(current_iteration);
    }

    protected double D_crop (int current_iteration)
    {
        return super.D_crop(current_iteration);
    }

    protected double D_tank(int current_iteration) throws ModelRunException
    {
        return D_tank_with_Coi(current_iteration);
    }

    /**
     * Returns 1.0 for every iteration, so any value scaled by it is left unchanged.
     */
    protected double BP_affected(int current_iteration)
    {
        return 1.0;
    }


    /**
     * Throws on every call, so any inherited path that reaches D_gun fails the run for this
     * scenario.
     */
    protected double D_gun(int current_iteration) throws ModelRunException
    {
        throw new ModelRunException("HandHeldRunModel_scenario_4_hand should not use D_gun");
    }

    @Override
    public HasArtHandheld.DirectionOfApplication directionOfApplication()
    {
        return HasArtHandheld.DirectionOfApplication.any;
    }
}
