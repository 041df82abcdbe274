package ZHD.Coordlib.model;

import com.common.lib.model.ValueHolder;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The coordinate library's files: the ellipsoid table (CSV) and the project (.dam) file.
 */
public final class CoordFiles {
	private CoordFiles() {
	}

	/**
	 * Reads the ellipsoid table: a header line, then "Chinese name,English name,a,1/f" rows.
	 * chinese picks the first name column. Unreadable rows are skipped; a missing file gives none.
	 */
	public static Range[] readPoints(String csvPath, boolean chinese) {
		List<Range> list = new ArrayList<Range>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(csvPath), StandardCharsets.UTF_8))) {
			in.readLine();
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.split(",");
				if (f.length < 4) {
					continue;
				}
				try {
					Range r = new Range();
					r.setName((chinese ? f[0] : f[1]).trim());
					r.setMinimum(Double.parseDouble(f[2].trim()));
					r.setMaximum(Double.parseDouble(f[3].trim()));
					list.add(r);
				} catch (NumberFormatException e) {
					// not an ellipsoid row
				}
			}
		} catch (IOException e) {
			return new Range[0];
		}
		return list.toArray(new Range[0]);
	}

	/** Loads a project file and its grid files (from gridDir); ok tells whether it was read. */
	public static ProjectSettings loadProject(String damPath, ValueHolder<Boolean> ok, String gridDir) {
		return CasterManager.loadProject(damPath, ok, gridDir);
	}
}
