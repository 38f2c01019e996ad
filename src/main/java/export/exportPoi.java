/*
 * Lets subclasses export and import through Swing choosers, keeping the chosen file and its open
 * stream in fields for later calls. Output takes one of two paths: a POI document handed to
 * writeFile, which writes and closes the stream and then opens the file, or comma-joined rows
 * through writeRowToFile, closeOutputFile and launchFile. An output-opening method must run before
 * either path, since both use the stream and writer it sets. processCSV turns a comma-separated
 * stream into a DataStore, with the first line as headers.
 */
package export;

import application.ApplicationPanel;

import java.awt.Component;
import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.poi.POIXMLDocument;

public class exportPoi {
	private File outfile;
	private File infile;
	private FileOutputStream outStream;
	protected FileInputStream inStream;
	/**
	 * Set to true when the user dismisses a chooser, while that method still returns true; nothing
	 * here resets it, so callers check it after each open call.
	 */
	protected Boolean exportCancelled =false;
	private BufferedWriter bw = null; 	
	/**
	 * Set by selectOutputFolder and used as the parent in openOutputFile(String); while it is
	 * null, the name resolves against the working directory.
	 */
	private File outputFolder;
	
	/**
	 * The stream is closed even when writing fails, and the desktop opens the file only after that
	 * close; I/O errors are printed, not thrown.
	 */
	protected void writeFile(POIXMLDocument document) {
		try {
			try {
				document.write(outStream);
			} finally {
				outStream.close();
			}

			Desktop desktop = null;
			if (Desktop.isDesktopSupported()) {
				desktop = Desktop.getDesktop();
				desktop.open(outfile);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected Boolean openOutputFile(String description,String extension)
	{

		JFileChooser fileChooser = new JFileChooser();
		Component modalToComponent = null;
		fileChooser.setFileFilter(new FileNameExtensionFilter(description, extension));

		if (fileChooser.showSaveDialog(modalToComponent) == JFileChooser.APPROVE_OPTION) {
			outfile = fileChooser.getSelectedFile();
			String filePath=outfile.getPath();
			
			// The extension is added only when the path lacks it, compared in lower case, so with
			// extension csv "out" becomes "out.csv" while "OUT.CSV" is kept.
			if(!(filePath.toLowerCase().endsWith("."+extension))) {
				 outfile = new File(filePath+"."+extension);
			}
			
			outStream = null;
			try {
				outStream = new FileOutputStream( outfile );
				// The writer wraps the same stream that writeFile writes to, so both output paths
				// target the one opened file.
				bw = new BufferedWriter(new OutputStreamWriter(outStream));
			} catch (FileNotFoundException e) {
				JOptionPane.showMessageDialog(null, e.getMessage());
				return false;
			}
			return true;
		} else {
			exportCancelled=true;
			return true;
		}

	}

	protected Boolean openOutputFile(String fileName)
	{

		outfile = new File(outputFolder, fileName);
		
		outStream = null;
		try {
			outStream = new FileOutputStream( outfile );
			bw = new BufferedWriter(new OutputStreamWriter(outStream));
		} catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
			return false;
		}
			return true;
	}

	protected Boolean openInputFile(String description,String extension)
	{

		JFileChooser fileChooser = new JFileChooser();
		Component modalToComponent = null;
		fileChooser.setFileFilter(new FileNameExtensionFilter(description, extension));

		// The stream is left in inStream for the subclass to read; nothing here closes it.
		if (fileChooser.showSaveDialog(modalToComponent) == JFileChooser.APPROVE_OPTION) {
			infile = fileChooser.getSelectedFile();
			String filePath=infile.getPath();
			
			if(!(filePath.toLowerCase().endsWith("."+extension))) {
				infile = new File(filePath+"."+extension);
			}
			
			inStream = null;
			try {
				inStream = new FileInputStream(infile);
			} catch (FileNotFoundException e) {
				JOptionPane.showMessageDialog(null, e.getMessage());
				return false;
			}
			return true;
		} else {
			exportCancelled=true;
			return true;
		}

	}
	
	public Boolean selectOutputFolder(String description) {
		JFileChooser fileChooser = new JFileChooser();
		Component modalToComponent = null;
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		if (fileChooser.showDialog(modalToComponent, "Select") == JFileChooser.APPROVE_OPTION){
			outputFolder = fileChooser.getSelectedFile();
			return true;
		} else {
			exportCancelled = true;
			return true;
		}
	}

	/**
	 * Splits on a bare comma with no quote handling, and String.split drops trailing empty fields,
	 * so "a,b,," gives two values. Errors are printed and the rows read so far are returned;
	 * closing the reader also closes the passed stream.
	 */
	public static DataStore processCSV(InputStream inStream) {
		DataStore csvData=new DataStore();
		String line = "";
		String splitBy = ",";
		int lineNumber=1;
		BufferedReader br= null;
		try {

			br = new BufferedReader(new InputStreamReader(inStream));
			while ((line = br.readLine()) != null) {

				// use comma as separator
				String[] rowData = line.split(splitBy);
				if (lineNumber==1) {
					csvData.setHeaders(rowData);
				} else {
					csvData.appendDataRow(rowData);
				}

				lineNumber++;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return csvData;
	}

	protected void writeRowToFile(List<String> rowToWrite) {

		// The delimiter starts empty and becomes a comma after the first value, so ["x","y","z"]
		// writes x,y,z and an empty list writes a blank line.
		String delim = "";
		String loopDelim=",";
		StringBuilder sb = new StringBuilder();

		for (String s : rowToWrite) {
			sb.append(delim);
			sb.append(s);
			delim = loopDelim;
		}

		try {
			this.bw.write(sb.toString());
			this.bw.newLine();
			bw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Closing the writer already closes the file stream beneath it, so the second close has no
	 * further effect.
	 */
	protected void closeOutputFile() {
		try {
			this.bw.close();
			this.outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected void launchFile(){
		Desktop desktop = null;
		if (Desktop.isDesktopSupported()) {
			desktop = Desktop.getDesktop();
			try {
				desktop.open(this.outfile);
			} catch (IOException e) {
				ApplicationPanel.debugLog("failed to launch file");
			}
		}
	}
}
