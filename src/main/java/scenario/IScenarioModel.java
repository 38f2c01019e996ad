package scenario;

import java.util.Vector;

import javax.swing.ImageIcon;

public interface IScenarioModel
{
  /***
   * gets a vector of photo ImageIcons
   */
  public Vector< ImageIcon > getPhotos();

  /***
   * returns a Description for the scenario
   */
  String getDescription();

  /***
   * returns a panel for the scenario
   * @return ScenarioPanel
   */
  ScenarioPanel< ? > getScenarioPanel();

  /***
   * returns true if it finds an error
   */
  boolean checkErrors(boolean showError);
}
