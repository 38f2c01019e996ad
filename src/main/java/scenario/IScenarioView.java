/*
 * Pairs a displayable component with the scenario model it shows.
 */
package scenario;

import java.awt.Component;

public interface IScenarioView< T extends IScenarioModel >
{
    public Component getComponentView();
    public T getModel();
}
