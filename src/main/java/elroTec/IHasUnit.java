package elroTec;

/**
 * This interface can be used just where it helps the view layer to display
 * stuff nicely for the user
 */

public interface IHasUnit {
	public ValueModel<String> unitValueModel();
}
