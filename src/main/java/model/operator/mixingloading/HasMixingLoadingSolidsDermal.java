/*
 * Adds the simulation count, hand BP, wind speed and person that the solids dermal calculation
 * needs; MixingLoading casts models to this type for non-liquid products.
 */
package model.operator.mixingloading;

import simulator.Person;

public interface HasMixingLoadingSolidsDermal extends HasMixingLoadingDermal
{
    public int NVARSIMULATIONS();
    double BP_hands(int current_iteration);
    double windSpeed();
    Person getPerson();

}
