/*
 * Checks the boom sprayer's spray drift emulators against formulas recomputed from their own data
 * files. Each test builds the five emulator inputs with parameters(n), runs the code under test on
 * one or more emulator directories, and then rereads those directories' text files through words
 * and numbers to recompute the expected value for each simulation. directories() lists the 100
 * shipped directories by stepping through the shared spray quality selection. copyOfShipped adds a
 * temporary copy of one shipped directory with chosen files rewritten. Shared selections that the
 * tests change are put back on the event thread in finally blocks.
 */
package model.residentBystander;

import static org.junit.Assert.assertEquals;

import application.TestSupport;

import assessment.AssessmentModel;
import assessment.AssessmentModel.ApplicationTechnique;
import assessment.AssessmentModel.CropType;

import distribution.NormalDistribution;

import emulator.ConstParameter;
import emulator.Emulator;
import emulator.Parameter;
import emulator.VarParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import matrix.ColumnVector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import scenario.ScenarioModel;

import simulator.BoomSprayer;
import simulator.VehicleSprayer;

import utilities.FileUtilities;

/**
 * The boom sprayer's spray drift emulators read from the data directories, and the distance adjustment of their output,
 * for every directory the screens can select (spray quality x crop height x person/route).
 */
public class SprayDriftEmulatorTest {

	/**
	 * These are the files copyOfShipped copies. A file not in this list, such as
	 * M2CoefficientsClass.txt, exists in a copy only when it is passed as a replacement.
	 */
	private static final String[] FILES = {"emulator_training_inputs.txt", "emulator_minmax.txt", "emulator_rough_out.dat", "emulator_ainv.txt",
			"emulator_scale.txt", "emulator_ainvh.txt", "emulator_precision_out.dat", "emulator_g.txt", "emulator_mu_out.dat",
			"emulator_inv_hainvh.txt", "largestR.txt", "M2Coefficients.txt"};

	/**
	 * There are five routes per crop height. directories() asserts 100 paths in total, so spray
	 * quality choices times crop heights must come to 20.
	 */
	private static final String[] ROUTES = {"Adult/Dermal/", "Adult/Inhalation/", "Child/Dermal/", "Child/Inhalation/", "Ground/"};

	private static final String SHIPPED = "res/boomSprayerScenarioInputs/Medium/0.1/Adult/Dermal/";

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards. copyOfShipped creates its
	 * subfolders inside it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** An emulator reading one directory with the parameters the test gives it. */
	private static class DirectoryEmulator extends Emulator {
		/**
		 * workingDirectory and parameters are assigned after the super call, so emulate() reads
		 * the given directory with the given inputs.
		 */
		DirectoryEmulator(int n, String directory, Vector<Parameter> parameters) {
			super(n, "");
			this.workingDirectory = directory;
			this.parameters = parameters;
		}
		/**
		 * run() is left empty, so the test drives emulation itself through this call.
		 */
		void emulateNow() throws Exception {
			emulate();
		}
		@Override
		public void run() {}
	}

	@Test
	public void emulatorGivesTheLinearFormulaOfItsFiles() throws Exception {
		// directories() returns a mutable ArrayList, so the temporary copy can be appended to it.
		List<String> paths = directories();
		// and a directory of the same form whose scale, regression and ranges are not trivial
		paths.add(copyOfShipped(
				"emulator_scale.txt", "0.5 2",
				"emulator_mu_out.dat", "0.1 -0.3 0.7 0.2 0.4 -0.6",
				"emulator_minmax.txt", "0 -5 0 -10 0\n1000 5 30 30 180"));
		// The count of 200 simulations is fixed here and does not depend on any model's simulation
		// count.
		final int n = 200;
		for (String path : paths) {
			Vector<Parameter> parameters = parameters(n);
			DirectoryEmulator emulator = new DirectoryEmulator(n, path, parameters);
			emulator.emulateNow();

			for (double g : numbers(path + "emulator_g.txt", 0))
				assertEquals(path, 0.0, g, 0.0);		// no Gaussian-process term: the output is the regression alone
			double[] min = numbers(path + "emulator_minmax.txt", 0), max = numbers(path + "emulator_minmax.txt", 1);
			double[] scale = numbers(path + "emulator_scale.txt", 0), mu = numbers(path + "emulator_mu_out.dat", 0);
			for (int i = 0; i < n; i++) {
				// The expected value is scale[0] + scale[1] × (mu[0] + Σ mu[k+1]·(x_k −
				// min_k)/(max_k − min_k)). In the copy, the nozzle term is −0.3 × (24 − 0)/(1000 −
				// 0) = −0.0072, and the whole sum is then mapped by 0.5 + 2 × regression.
				double regression = mu[0];
				for (int k = 0; k < 5; k++)
					regression += mu[k + 1] * (value(parameters.get(k), i) - min[k]) / (max[k] - min[k]);
				assertEquals(path + " #" + i, scale[0] + scale[1] * regression, emulator.getMean().get(i), 1e-12);
			}
		}
	}

	@Test
	public void distanceAdjustmentWithLargestROne() throws Exception {
		BoomSprayerModel model = boomModel();
		final int n = model.NVARSIMULATIONS();
		Vector<Parameter> parameters = parameters(n);
		ColumnVector emOut = new ColumnVector(n), distances = new ColumnVector(n);
		// The normal draws are overwritten with fixed values. Boom height runs from 0.3 to 0.79,
		// wind speed from 0.5 to 6.4 (always positive, so its log is defined) and wind angle from
		// 70 to 109.
		for (int i = 0; i < n; i++) {
			((VarParameter) parameters.get(1)).getVarArray().set(i, 0.3 + 0.01 * (i % 50));
			((VarParameter) parameters.get(3)).getVarArray().set(i, 0.5 + 0.1 * (i % 60));
			((VarParameter) parameters.get(4)).getVarArray().set(i, 70 + i % 40);
			emOut.set(i, -2 + 0.004 * i);
			distances.set(i, 1 + 0.5 * (i % 39));		// 1 .. 20 m, 2 m at i % 39 == 2
		}
		List<String> paths = directories();
		// and a directory with every coefficient in use; with largestR 1 a classification file there is ignored
		paths.add(copyOfShipped(
				"M2Coefficients.txt", "estimate value\nemOut 0.05\nnoNozzles 0.001\nboomHeight 0.2\nboomHeightSq -0.1\nlogWindSpeed 0.3\n"
						+ "windAngle 0.002\nwindAngleSq -0.00001\ntDist -1.5\ntDistSq 0.1\ntDistBoomHeight 0.2\ntDistForwardSpeed 0.01\n"
						+ "tDistLogWindSpeed -0.05\nemOutLogWindSpeed 0.03\nemOutTDist -0.02",
				"M2CoefficientsClass.txt", "not read"));
		for (String path : paths) {
			// Every directory must hold largestR 1, because that is the only branch the expected
			// value below computes.
			assertEquals(path, 1.0, numbers(path + "largestR.txt", 0)[0], 0.0);
			double[] c = new double[14];
			for (int k = 0; k < 14; k++)
				c[k] = Double.parseDouble(words(path + "M2Coefficients.txt", k + 1)[1]);

			ColumnVector adjusted = model.classifyFn(parameters, emOut, distances, path, true);
			for (int i = 0; i < n; i++) {
				double e = emOut.get(i), d = distances.get(i);
				// At exactly 2 m the output is exp(emOut) with no factor. At any other distance it
				// is scaled by 1.1 × sigmoid(logit).
				double expected = Math.exp(e);
				if (d != 2) {
					double nozzles = value(parameters.get(0), i), boom = value(parameters.get(1), i), speed = value(parameters.get(2), i);
					double logWind = Math.log(value(parameters.get(3), i)), angle = value(parameters.get(4), i);
					// t = log(d/2). For example, d = 1 gives −0.693 and d = 20 gives log 10 ≈
					// 2.303.
					double t = Math.log(d) - Math.log(2);
					// The logit starts at log 10. If every coefficient were zero, the sigmoid
					// would be 10/11 and the factor 1.1 × 10/11 = 1.0 exactly.
					double logit = Math.log(10) + c[0] * e + c[1] * nozzles + c[2] * boom + c[3] * boom * boom + c[4] * logWind
							+ c[5] * angle + c[6] * angle * angle + c[7] * t + c[8] * t * t + c[9] * t * boom + c[10] * t * speed
							+ c[11] * t * logWind + c[12] * e * logWind + c[13] * e * t;
					expected *= 1.1 / (1 + Math.exp(-logit));		// R fixed at 1.1 on the decreasing branch
				}
				// The tolerance is relative, 1e-12 of the expected value, because exp(emOut)
				// varies in size across simulations.
				assertEquals(path + " d=" + d, expected, adjusted.get(i), 1e-12 * expected);
			}
		}
	}

	/** The classification file holds an intercept and 14 terms; the last, emOut x windAngle², counts in the probability. */
	@Test
	public void classificationReadsEveryCoefficient() throws Exception {
		BoomSprayerModel model = boomModel();
		final int n = model.NVARSIMULATIONS();
		Vector<Parameter> parameters = parameters(n);
		ColumnVector emOut = new ColumnVector(n);
		for (int i = 0; i < n; i++) {
			((VarParameter) parameters.get(4)).getVarArray().set(i, 70 + i % 40);
			emOut.set(i, -2 + 0.004 * i);
		}
		// A header and 14 zero terms are written, so the 15th line, emOutWindAngleSq 0.0001, is
		// the only term that contributes. For i = 0, the logit is −2 × 70² × 0.0001 = −0.98, which
		// gives p ≈ 0.273.
		StringBuilder file = new StringBuilder("estimate value");
		for (int k = 0; k < 14; k++)
			file.append("\nterm").append(k).append(" 0");
		// copyOfShipped takes name/content pairs. Here the only file added to the shipped set is
		// the classification file.
		String path = copyOfShipped("M2CoefficientsClass.txt", file.append("\nemOutWindAngleSq 0.0001").toString());

		double[] p = model.glmClassify(parameters, emOut, path, true);
		for (int i = 0; i < n; i++) {
			double angle = 70 + i % 40;
			assertEquals("#" + i, 1 / (1 + Math.exp(-emOut.get(i) * angle * angle * 0.0001)), p[i], 1e-12);
		}
	}

	/** The boom sprayer's res/by model, as the Assessment screen selects it; the selection is put back. */
	private static BoomSprayerModel boomModel() throws Exception {
		// The current selections are saved before TestSupport.select changes them.
		final CropType crop = AssessmentModel.cropType.getValue();
		final ApplicationTechnique technique = AssessmentModel.applicationTechnique.getValue();
		try {
			// The model is fetched while arable/boomSprayer is selected. The finally block then
			// restores the earlier selection before the caller receives the model.
			return (BoomSprayerModel) TestSupport.select(CropType.arable, ApplicationTechnique.boomSprayer).getResBystanderModel();
		} finally {
			TestSupport.onEdt(() -> {
				AssessmentModel.cropType.setValue(crop);
				AssessmentModel.applicationTechnique.setValue(technique);
			});
		}
	}

	/** A temporary copy of the shipped Medium/0.1/Adult/Dermal directory with these files (name, content, ...) replaced; its path. */
	private String copyOfShipped(String... replaced) throws Exception {
		// newFolder returns a distinct folder on each call, so repeated copies in one test do not
		// overwrite each other.
		File directory = folder.newFolder();
		for (String file : FILES) {
			BufferedReader in = FileUtilities.getBufferedReader(SHIPPED + file);
			PrintWriter out = new PrintWriter(new File(directory, file));
			for (String line; (line = in.readLine()) != null;)
				out.println(line);
			out.close();
			in.close();
		}
		// replaced is read as name/content pairs, and each content string becomes the whole file.
		// An odd count throws ArrayIndexOutOfBoundsException at replaced[k + 1].
		for (int k = 0; k < replaced.length; k += 2) {
			PrintWriter out = new PrintWriter(new File(directory, replaced[k]));
			out.println(replaced[k + 1]);
			out.close();
		}
		// The trailing slash lets callers append file names directly, as they do with the shipped
		// paths.
		return directory.getPath() + "/";
	}

	/** The emulator inputs in the order the model gives them: nozzles, boom height, forward speed, wind speed, wind angle. */
	private static Vector<Parameter> parameters(int n) {
		Vector<Parameter> parameters = new Vector<Parameter>();
		// The ConstParameter inputs 0 and 2 give one value to every simulation. The VarParameter
		// inputs draw n values from their normals, and tests may overwrite these.
		parameters.add(new ConstParameter(24).name("noNozzles"));
		parameters.add(new VarParameter(new NormalDistribution(0.5, 0.1), n).name("Boom Height"));
		parameters.add(new ConstParameter(8).name("Forward Speed"));
		parameters.add(new VarParameter(new NormalDistribution(3, 1), n).name("Wind Speed Distribution"));
		parameters.add(new VarParameter(new NormalDistribution(90, 10), n).name("Wind Angle Distribution"));
		return parameters;
	}

	private static double value(Parameter parameter, int i) {
		// Returns input i of a parameter, whether it is constant or drawn.
		return parameter instanceof ConstParameter ? ((ConstParameter) parameter).getConstantValue() : ((VarParameter) parameter).getVarArray().get(i);
	}

	/** The emulator directories for every spray quality and crop height the screens offer, as the emulators name them (with the res/ prefix they read them under). */
	private static List<String> directories() throws Exception {
		// The sprayer is shared. Its spray quality value decides getSprayQualityFolderName, so
		// each choice is set before the names are read.
		final VehicleSprayer sprayer = BoomSprayer.getSprayer();
		final VehicleSprayer.SprayQuality quality = sprayer.sprayQuality.getValue();
		final List<String> directories = new ArrayList<String>();
		try {
			for (VehicleSprayer.SprayQuality choice : sprayer.sprayQuality.getChoices()) {
				TestSupport.onEdt(() -> sprayer.sprayQuality.setValue(choice));
				for (ScenarioModel.CropHeight height : ScenarioModel.cropHeight.getChoices())
					for (String route : ROUTES)
						directories.add("res/boomSprayerScenarioInputs/" + sprayer.getSprayQualityFolderName() + "/" + height + "/" + route);
			}
		} finally {
			// The original quality is restored even when the size assertion or a selection fails.
			TestSupport.onEdt(() -> sprayer.sprayQuality.setValue(quality));
		}
		assertEquals(100, directories.size());
		return directories;
	}

	private static String[] words(String file, int line) throws Exception {
		BufferedReader in = FileUtilities.getBufferedReader(file);
		try {
			for (int k = 0; k < line; k++)
				in.readLine();
			// Skips `line` lines (0-based) and splits on runs of spaces after trimming. If the
			// file is too short, readLine returns null and trim throws NullPointerException.
			return in.readLine().trim().split(" +");
		} finally {
			in.close();
		}
	}

	private static double[] numbers(String file, int line) throws Exception {
		String[] words = words(file, line);
		double[] numbers = new double[words.length];
		for (int k = 0; k < words.length; k++)
			numbers[k] = Double.parseDouble(words[k]);
		return numbers;
	}
}
