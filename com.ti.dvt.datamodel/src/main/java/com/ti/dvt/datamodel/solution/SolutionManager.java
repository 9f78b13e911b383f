package com.ti.dvt.datamodel.solution;

import com.ti.dvt.datamodel.ui.Logger;
import com.ti.dvt.ui.views.core.ViewManager;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The solutions loaded in memory, in the order they were opened or created; the active solution
 * is the last one opened or created.
 */
public class SolutionManager {
	private static final SolutionManager defaultManager = new SolutionManager();

	private final ArrayList<Solution> solutions = new ArrayList<Solution>();
	private Solution activeSolution;

	/**
	 * @return the solution manager of the workbench
	 */
	public static SolutionManager getDefault() {
		return defaultManager;
	}

	/**
	 * @return the last solution opened or created, or null
	 */
	public Solution getActiveSolution() {
		return activeSolution;
	}

	/**
	 * @return the number of loaded solutions
	 */
	public int getNumSolution() {
		return solutions.size();
	}

	/**
	 * @return the loaded solution at that index
	 */
	public Solution getSolution(int index) {
		return solutions.get(index);
	}

	/**
	 * Opens a solution file and makes it the active solution. A file already loaded gives its
	 * loaded solution.
	 * 
	 * @param fileName the ".sol" file
	 * @return the solution, or null (logged) when the file cannot be read
	 */
	public Solution openSolution(String fileName) {
		File file = new File(fileName).getAbsoluteFile();
		for (Solution sol : solutions) {
			if (new File(sol.getAbsoluteName() + Solution.defaultExtension).equals(file)) {
				activeSolution = sol;
				return sol;
			}
		}
		try {
			Solution sol = Solution.read(file);
			solutions.add(sol);
			activeSolution = sol;
			return sol;
		} catch (IOException e) {
			Logger.error("Cannot open solution " + file + ": " + e);
			return null;
		}
	}

	/**
	 * Creates an empty solution named after the file, in its folder, and makes it the active
	 * solution. The file is written when the solution is saved.
	 * 
	 * @param fileName the ".sol" file
	 * @return the solution
	 */
	public Solution createSolution(String fileName) {
		File file = new File(fileName).getAbsoluteFile();
		String name = file.getName();
		if (name.endsWith(Solution.defaultExtension)) {
			name = name.substring(0, name.length() - Solution.defaultExtension.length());
		}
		Solution sol = new Solution();
		sol.setPath(file.getParent());
		sol.setName(name);
		solutions.add(sol);
		activeSolution = sol;
		return sol;
	}

	/**
	 * Halts a solution, drops it with its views and fires its "name" with null (its editor closes
	 * on that).
	 */
	public void closeSolution(Solution solution) {
		if (solution.isRunning()) {
			solution.halt();
		}
		solutions.remove(solution);
		ViewManager.getDefault().removeViewModel(solution.getViewModel());
		if (activeSolution == solution) {
			activeSolution = solutions.isEmpty() ? null : solutions.get(solutions.size() - 1);
		}
		solution.setName(null);
	}
}
