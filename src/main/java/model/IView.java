/*
 * Pairs a displayable AWT component with the model it presents.
 */
package model;

import java.awt.Component;

public interface IView<T extends IModel> {
	public Component getComponentView();
	public T getModel();
}
