/*
 * Checks the three export buttons of the main window against one worker calculation made once in
 * calculateWorker. Every test reads the files an export writes into its temporary folder, using
 * Apache POI for the Word and Excel files. The static worker model provides the simulation count
 * that row counts are compared with. restore puts back the DFR type saved before the calculation
 * and the orchard/airblast scenario.
 */
package application;

import static application.ApplicationFrameTest.calculate;
import static application.TestSupport.button;
import static application.TestSupport.drive;
import static application.TestSupport.frame;
import static application.TestSupport.onEdt;
import static application.TestSupport.row;
import static application.TestSupport.select;
import static application.TestSupport.shownTable;
import static application.TestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import assessment.AssessmentModel.ApplicationTechnique;
import assessment.AssessmentModel.CropType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import model.Model;
import model.worker.DFR;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The export buttons of the main window, after a finished calculation: a worker in grapes with
 * an own basic DFR (calculated at once, without the vapour model).
 */
public class ExportTest {

	/**
	 * Saved before the class changes it, so that restore can put it back.
	 */
	private static DFR.DFRType previousDfrType;
	/**
	 * Its NVARSIMULATIONS() gives the row counts the exported files must have.
	 */
	private static Model worker;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void calculateWorker() throws Exception {
		previousDfrType = DFR.DFRType.getValue();
		// The calculation runs once for the class; every export reads the same results.
		worker = select(CropType.grapes, ApplicationTechnique.any).getWorkerModel();
		onEdt(() -> DFR.DFRType.dfrType.setValue(DFR.DFRType.OWN_BASIC));
		calculate();
	}

	@AfterClass
	public static void restore() throws Exception {
		onEdt(() -> DFR.DFRType.dfrType.setValue(previousDfrType));
		// Leaves the window on orchard with airblast, as the other window tests do.
		select(CropType.orchard, ApplicationTechnique.airblast);
	}

	@Test
	public void exportWordWritesAReportWithTheResults() throws Exception {
		File report = new File(folder.getRoot(), "report.docx");
		// The report file answers the save chooser; an empty list means no message appeared.
		assertEquals(Collections.emptyList(), drive(() -> button(frame(), "Export Word").doClick(), report));

		try (InputStream in = new FileInputStream(report)) {
			XWPFDocument document = new XWPFDocument(in);
			List<String> texts = new ArrayList<String>();
			for (XWPFParagraph paragraph : document.getParagraphs())
				texts.add(paragraph.getText());
			assertEquals("BROWSE Report", texts.get(0));
			// The first paragraph is the title and carries the Title style.
			assertEquals("Title", document.getParagraphs().get(0).getStyle());
			assertTrue(document.getStyles().styleExist("Heading1"));	// styles of the template
			assertTrue(texts.contains("Results"));

			// one table per statistic, the median third, with the numbers of the results tab
			List<XWPFTable> tables = document.getTables();
			// Five tables are expected; index 2 is the median table.
			assertEquals(5, tables.size());
			// The reference numbers come from the hands row of the results tab.
			Object[] shown = row(shownTable(tab("Results - Worker")), 0, "Dermal (hands)");
			XWPFTableRow median = null;
			// Scans the median table for its hands row, keeping the last row whose second cell has
			// that label.
			for (XWPFTableRow tableRow : tables.get(2).getRows())
				if ("Dermal (hands)".equals(tableRow.getCell(1).getText()))
					median = tableRow;
			// From column 2 on, each Word cell must read the same text as the results tab cell in
			// the same column.
			for (int col = 2; col < shown.length; col++)
				assertEquals(shown[col].toString(), median.getCell(col).getText());
		}
	}

	@Test
	public void exportMcraWritesTheWorkerWorkbooksIntoTheFolder() throws Exception {
		// The folder prompt message comes first, then the chooser is answered with the folder.
		assertEquals(Arrays.asList("Please select a folder in which to save the MCRA files"),
				drive(() -> button(frame(), "Export MCRA").doClick(), folder.getRoot()));

		// Two workbooks are expected, one for each survey name.
		for (String survey : new String[] { "workerAcute", "workerChronic" })
			try (InputStream in = new FileInputStream(new File(folder.getRoot(), survey + ".MCRA.NDExp.xlsx"))) {
				XSSFWorkbook workbook = new XSSFWorkbook(in);
				// getLastRowNum is zero-based, so the sheet has one more row than the simulation
				// count.
				assertEquals(worker.NVARSIMULATIONS(), workbook.getSheet("NonDietaryExposures").getLastRowNum());
				// Row 1, column 0 of the surveys sheet holds the survey's own name.
				assertEquals(survey, workbook.getSheet("NonDietarySurveys").getRow(1).getCell(0).getStringCellValue());
			}
	}

	@Test
	public void exportColumnVectorsWritesTheWorkerSimulations() throws Exception {
		assertEquals(Collections.emptyList(), drive(() -> button(frame(), "Export column vectors").doClick(), folder.getRoot()));

		List<String> lines = Files.readAllLines(new File(folder.getRoot(), "workerExposureSimulations.csv").toPath(),
				StandardCharsets.UTF_8);
		// One header line and one line per simulation.
		assertEquals(1 + worker.NVARSIMULATIONS(), lines.size());
		assertTrue(lines.get(0).startsWith("dermal_hands_shortTerm,"));
		// The first column, dermal hands short term, must hold a positive exposure.
		assertTrue(Double.parseDouble(lines.get(1).split(",")[0]) > 0);
	}
}
