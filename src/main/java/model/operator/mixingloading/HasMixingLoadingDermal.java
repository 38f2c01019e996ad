/*
 * Declares what a model must supply for mixing-and-loading dermal exposure. This covers
 * absorption, AOEL and AAOEL values, exposure time, per-iteration body weight and hand surface
 * area. For each of head, hands, body and respiratory, it requires both a per-iteration PPE factor
 * and the selected PPE object.
 */
package model.operator.mixingloading;

import exceptions.ModelRunException;

import model.art.HasArtBoomSprayer;

import ppe.PPEBody;
import ppe.PPEHands;
import ppe.PPEHead;
import ppe.PPERespiratory;

public interface HasMixingLoadingDermal extends HasArtBoomSprayer
{
    public double getDermalAbsorption();
    public double getAoel();
    public double getAaoel();
    /**
     * Both body weight and hand surface area are resolved per iteration and may fail with
     * ModelRunException.
     */
    public double getBodyWeight(int current_iteration)  throws ModelRunException;
    public double ppeHeadML(int current_iteration);
    public double ppeHandsML(int current_iteration);
    public double ppeBodyML(int current_iteration);
    public double ppeRespiratoryML(int current_iteration);
    public double getExposureTime();
    public PPEHead ppeHeadML();
    public PPEHands ppeHandsML();
    public PPEBody ppeBodyML();
    public PPERespiratory ppeRespiratoryML();
    public double getSaHands(int current_iteration)  throws ModelRunException;
}
