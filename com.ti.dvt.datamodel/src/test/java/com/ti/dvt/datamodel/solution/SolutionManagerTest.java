package com.ti.dvt.datamodel.solution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The active solution and the list of loaded solutions.
 */
public class SolutionManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theLastOpenedOrCreatedSolutionIsActive() throws Exception {
		SolutionManager manager = new SolutionManager();
		Solution a = manager.createSolution(new File(tmp.getRoot(), "a.sol").getPath());
		a.save();
		Solution b = manager.createSolution(new File(tmp.getRoot(), "b.sol").getPath());
		assertSame(b, manager.getActiveSolution());
		assertEquals(new File(tmp.getRoot(), "b").getPath(), b.getAbsoluteName());

		// a loaded file gives its loaded solution, which becomes active again
		assertSame(a, manager.openSolution(new File(tmp.getRoot(), "a.sol").getPath()));
		assertSame(a, manager.getActiveSolution());
		assertEquals(2, manager.getNumSolution());

		// a file that cannot be read gives null and changes nothing
		File bad = tmp.newFile("bad.sol");
		Files.write(bad.toPath(), Arrays.asList("not a solution"));
		assertNull(manager.openSolution(bad.getPath()));
		assertNull(manager.openSolution(new File(tmp.getRoot(), "missing.sol").getPath()));
		assertSame(a, manager.getActiveSolution());

		// closing the active solution makes the last remaining one active
		manager.closeSolution(a);
		assertSame(b, manager.getActiveSolution());
		assertSame(b, manager.getSolution(0));
	}
}
