package application;

import exceptions.ExceptionUtilities;
import exceptions.InternalErrorException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import utilities.FileUtilities;

public class Application {

// The one and only Application object

private static Application instance = null;

// The one and only ApplicationFrame object

private ApplicationFrame frame = null;

public Application() throws Exception
{
	// Use the native look and feel of the system
	
	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

	// Set the default locale for text to English
	
	Locale.setDefault(new Locale("en", "GB"));
	try {
		// Create the application frame
		
		frame = ApplicationFrame.create();
		
		// Show the application frame

		frame.setVisible(true);
	} catch(Exception e) {
		throw e;
	}

}

public static void main(String[] args) throws Exception
{
	Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
		public void uncaughtException(Thread thread, Throwable t) {
			if (t instanceof InternalErrorException) {
				// Report the wrapped exception
				t = t.getCause();
			}
			// The instance is assigned only after the constructor returns, so errors raised while
			// the frame is built or first shown go to the console instead of a dialog.
			if (instance == null || instance.frame == null)
			{
				t.printStackTrace();
				return;
			}
			System.out.println("main caught " + t.getMessage());
			ExceptionUtilities.reportInternalError(instance.frame, t);
		}
	});
	
	instance = new Application();
}

public static void errorAlert(String strTitle, Exception e)
{
	JOptionPane.showMessageDialog(null, e.getMessage(),
			strTitle, JOptionPane.ERROR_MESSAGE);
}

public static ApplicationFrame getFrame()
{
	// Only valid after main has constructed the Application; before that, instance is null.
	return instance.frame;
}

public static final boolean enableBatchMode()
{
	return true;
}

public static boolean isTest()
{
	try
	{
		// Test mode is signalled by res/test existing; a failure while closing still means the
		// file opened, so it counts as present.
		FileUtilities.getInputStream("res/test").close();
		return true;
	} catch(FileNotFoundException e)
	{
		return false;
	} catch(IOException e)
	{
		return true;
	}
}

public static boolean useSensibleDefaults()
{
	return true;
}

public static boolean isWindows()
{
	return System.getProperty("os.name").contains("Windows");
}

}
