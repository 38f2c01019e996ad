/*
 * Builds the Swing form for an operator exposure model: an "Operator" block with simulation count,
 * gender, body weight, breathing rate and PPE rows, plus a sprayer placeholder and a mixing &
 * loading panel. PPE rows are created only for the phases the model enables (mixingAndLoading,
 * spraying), and the protected PPE fields hold them. A listener on the mixing & loading checkbox
 * greys out the mixing & loading PPE rows when that option is enabled. The constructor lays the
 * three blocks out and only then calls the model's setPPEConstraint.
 */
package model.operator;

import elroTec.ComboBoxView;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import model.ModelPanel;
import model.operator.mixingloading.MixingLoading;
import model.operator.mixingloading.MixingLoadingPanel;

import panel.BrowsePanel;

import ppe.PPEComponents;

import simulator.BreathingRatePanel;

public class OperatorPanel<T extends OperatorModel> extends ModelPanel<T> {
  private static final long serialVersionUID = 1006518337231628448L;

  /**
   * Reassigned on every mixingLoadingPanel() call, so it refers to the panel built most recently.
   */
  private MixingLoadingPanel mixingLoadingPanel;

  /**
   * ppePanel declares its own local constraints, so in this class this field stays null.
   */
  protected GridBagConstraints gridBagConstraints = null;

  /**
   * Each PPE field stays null unless ppePanel ran with the matching phase flag set; the listener
   * reads the mixing & loading ones only after checking that flag.
   */
  protected PPEComponents<?, ?> ppeHandsMixingAndLoading;
  protected PPEComponents<?, ?> ppeHandsBoomSpraying;
  protected PPEComponents<?, ?> ppeBodyMixingAndLoading;
  protected PPEComponents<?, ?> ppeBodyBoomSpraying;
  protected PPEComponents<?, ?> ppeHeadMixingAndLoading;
  protected PPEComponents<?, ?> ppeHeadBoomSpraying;
  protected PPEComponents<?, ?> ppeRespiratoryMixingAndLoading;
  protected PPEComponents<?, ?> ppeRespiratoryBoomSpraying;

  protected OperatorPanel(T model) {
    super(model);

    // The PPE block spans both columns of the first row, sprayer and mixing & loading sit side by
    // side in the next row, and a filler goes below them.
    SubPanel(ppePanel(), 0, currentRow++, 2, 1);
    SubPanel(sprayerPanel(), 0, currentRow);
    SubPanel(mixingLoadingPanel(), 1, currentRow);
    currentRow++;
    BottomFiller(0, currentRow);

    // Runs after ppePanel has created the PPE views, so the constraint is applied once they exist.
    model.setPPEConstraint();
  }

  @Override
  protected JPanel leftPanel() {
    JPanel wrapperPanel = new JPanel();
    wrapperPanel.setLayout(new GridBagLayout());
    int row = 0;
    TopPanel(wrapperPanel, ppePanel(), 0, row++, 1, 1);
    BottomFiller(wrapperPanel, 0, row++);
    return wrapperPanel;
  }

  @Override
  protected JPanel rightPanel() {
    JPanel rightColumnPanel = new JPanel();
    rightColumnPanel.setLayout(new GridBagLayout());
    int row = 0;
    TopPanel(rightColumnPanel, sprayerPanel(), 0, row++, 1, 1);
    SubPanel(rightColumnPanel, mixingLoadingPanel(), 0, row++, 1, 1);
    BottomFiller(rightColumnPanel, 0, row++);

    return rightColumnPanel;
  }

  /**
   * Empty titled panel that a subclass can override to supply sprayer fields.
   */
  protected Component sprayerPanel() {
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createTitledBorder("Sprayer"));
    return panel;
  }

  protected Component mixingLoadingPanel() {
    mixingLoadingPanel = new MixingLoadingPanel();
    // Need to diable PPE field if this is set to true.
    mixingLoadingPanel
      .getEnabledCheckBox()
      .addItemListener(new ItemListener() {

        @Override
        public void itemStateChanged(ItemEvent event) {
          // Without mixing & loading the four PPE fields are null, so returning here avoids
          // dereferencing them.
          if (!model.mixingAndLoading)
            return; // no mixing & loading PPE fields were made
          boolean enabled = false;
          // if the checkbox has been selected, then the "enabled" flag should
          // be set to true
          enabled = MixingLoading.getMixingLoading().enabled();
          ppeHandsMixingAndLoading.setEnabled(!enabled);
          ppeBodyMixingAndLoading.setEnabled(!enabled);
          ppeHeadMixingAndLoading.setEnabled(!enabled);
          ppeRespiratoryMixingAndLoading.setEnabled(!enabled);
        }
      });
    return mixingLoadingPanel;
  }

  private JPanel ppePanel() {
    JPanel wrapperPanel = new JPanel();
    wrapperPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Operator"));
    wrapperPanel.setLayout(new GridBagLayout());

    int row = 0;

    // Row trace: simulations 0, gender 1, body weight 2, breathing rate 3, row 4 skipped, PPE
    // label 5, PPE rows from 6.
    BrowsePanel.addIntegerField(wrapperPanel, model.NVARSIMULATIONS_VM(), 0, row++);

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = row++;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
    wrapperPanel.add(new JLabel("Gender"), gridBagConstraints);
    gridBagConstraints.gridx++;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    wrapperPanel.add(new ComboBoxView(model.person.personType), gridBagConstraints);
    // Places the right filler in column 1 of row 0.
    RightFiller(wrapperPanel, gridBagConstraints.gridx, 0);

    BrowsePanel.addLabel(wrapperPanel, "Body weight", 0, row);
    addBodyWeightSelector(wrapperPanel, 1, row++, model);
    BreathingRatePanel.operatorBreathingRateView(wrapperPanel, model.person.breathingRate, row++);
    // Advances one more row index after the breathing rate view, leaving a gap before the PPE
    // label.
    row++;

    addComponent(wrapperPanel, new JLabel("PPE or workwear"), 0, row++);
    // Mixing & loading and spraying rows alternate per body part; with both phases on they fill
    // rows 6 to 13 and the filler lands on 14, with one phase rows 6 to 9 and the filler on 10.
    if (model.mixingAndLoading)
      ppeHandsMixingAndLoading = new PPEComponents<>(wrapperPanel, model.ppeHandsMixingAndLoading, row++);
    if (model.spraying)
      ppeHandsBoomSpraying = new PPEComponents<>(wrapperPanel, model.ppeHandsBoomSpraying, row++);

    if (model.mixingAndLoading)
      ppeBodyMixingAndLoading = new PPEComponents<>(wrapperPanel, model.ppeBodyMixingAndLoading, row++);
    if (model.spraying)
      ppeBodyBoomSpraying = new PPEComponents<>(wrapperPanel, model.ppeBodyBoomSpraying, row++);

    if (model.mixingAndLoading)
      ppeHeadMixingAndLoading = new PPEComponents<>(wrapperPanel, model.ppeHeadMixingAndLoading, row++);
    if (model.spraying)
      ppeHeadBoomSpraying = new PPEComponents<>(wrapperPanel, model.ppeHeadBoomSpraying, row++);

    if (model.mixingAndLoading)
      ppeRespiratoryMixingAndLoading = new PPEComponents<>(wrapperPanel, model.ppeRespiratoryMixingAndLoading, row++);
    if (model.spraying)
      ppeRespiratoryBoomSpraying = new PPEComponents<>(wrapperPanel, model.ppeRespiratoryBoomSpraying, row++);

    BottomFiller(wrapperPanel, 0, row++);

    // These forceUpdate calls come after all rows are added, and each one is guarded by the same
    // flag that created the matching view.
    model.person.breathingRate.forceUpdate(this);

    if (model.mixingAndLoading)
      model.ppeHandsMixingAndLoading.distributionType.forceUpdate(this);

    if (model.spraying)
      model.ppeHandsBoomSpraying.distributionType.forceUpdate(this);

    if (model.mixingAndLoading)
      model.ppeBodyMixingAndLoading.distributionType.forceUpdate(this);

    if (model.spraying)
      model.ppeBodyBoomSpraying.distributionType.forceUpdate(this);

    if (model.mixingAndLoading)
      model.ppeHeadMixingAndLoading.distributionType.forceUpdate(this);

    if (model.spraying)
      model.ppeHeadBoomSpraying.distributionType.forceUpdate(this);

    if (model.mixingAndLoading)
      model.ppeRespiratoryMixingAndLoading.distributionType.forceUpdate(this);

    
    if (model.spraying)
      model.ppeRespiratoryBoomSpraying.distributionType.forceUpdate(this);

    return wrapperPanel;
  }

}
