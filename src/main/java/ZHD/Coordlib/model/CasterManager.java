/*
 * Loads project settings from a text file together with the grid headers they name, and reads a
 * comma-separated list of named minimum/maximum ranges. loadProject first lets ProjectSettings
 * read its own state. Then, for each grid file name the settings hold whose enabling condition is
 * met, it resolves that name against the given directory and loads the header into the matching
 * settings field. readPoints turns each data line of a points file into a Range.
 */
package ZHD.Coordlib.model;

import ZHD.Coordlib.enums.HeightFitMode;
import ZHD.Coordlib.enums.SurveyMode;
import ZHD.Coordlib.grid.GridHeader;
import com.common.lib.model.ValueHolder;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public final class CasterManager implements Serializable
{
	public CasterManager()
	{
	}

	/**
	 * Returns 0 for any text Double.parseDouble rejects, including null, so a missing field reads
	 * as 0 instead of failing.
	 */
	private static double parseDouble(String s)
	{
		double val = 0.00;
		try
		{
			val = Double.parseDouble(s);
		}
		catch (Exception e)
		{
		}
		return val;
	}

	/**
	 * Returns the settings object in every case. resultFlag.value becomes true only when the read
	 * and all header loads finish. It becomes false on an IOException or RuntimeException, and the
	 * object may then be only partly filled. Grid file names are taken relative to path.
	 */
	public static ProjectSettings loadProject(String projFileName, ValueHolder<Boolean> resultFlag, String path)
	{
		ProjectSettings projectSettings = new ProjectSettings();
		// Anything thrown that is neither an IOException nor a RuntimeException, such as an Error,
		// is swallowed by the outer handler and leaves resultFlag unchanged.
		try
		{
			try
			{
				BufferedReader sr = new BufferedReader(new FileReader(projFileName));
				try
				{
					projectSettings.serializeState(null, sr, false);
				}
				finally
				{
					sr.close();
				}
				// The type code comes from the last three characters, case-insensitively: ZGF 1,
				// GGF 2, BIN 3, GRD 4, anything else 0. For example, the title "geoid.ggf" gives
				// "ggf", then "GGF", then type 2. A name of three characters or fewer is skipped.
				if (projectSettings.getHeightFitMode() == HeightFitMode.Grid.getCode() && projectSettings.getTitle().length() > 3)
				{
					String extName = projectSettings.getTitle().substring(projectSettings.getTitle().length() - 3, projectSettings.getTitle().length() - 3 + 3);
					extName = extName.toUpperCase();
					int type = 0;
					if (extName.equals("ZGF"))
					{
						type = 1;
					}
					else if (extName.equals("GGF"))
					{
						type = 2;
					}
					else if (extName.equals("BIN"))
					{
						type = 3;
					}
					else if (extName.equals("GRD"))
					{
						type = 4;
					}

					String __gridHeaderFile = path + File.separator + projectSettings.getTitle();
					// The current header goes in through the holder, and whatever the loader
					// leaves there replaces the field, which then records the full path it came
					// from.
					ValueHolder<GridHeader> __holder = new ValueHolder<GridHeader>(projectSettings.bufferA);
					GridHeader.loadRawGridHeader(__gridHeaderFile, type, __holder);
					projectSettings.bufferA = __holder.value;
					projectSettings.bufferA.source = __gridHeaderFile;
				}


				// Uses the same extension rule and loads the raw way into origin, but only when a
				// name is set and index is non-zero.
				if (!projectSettings.name.equals("") && projectSettings.index != 0 && projectSettings.name.length() > 3)
				{
					String extName = projectSettings.name.substring(projectSettings.name.length() - 3, projectSettings.name.length() - 3 + 3);
					extName = extName.toUpperCase();
					int type = 0;
					if (extName.equals("ZGF"))
					{
						type = 1;
					}
					else if (extName.equals("GGF"))
					{
						type = 2;
					}
					else if (extName.equals("BIN"))
					{
						type = 3;
					}
					else if (extName.equals("GRD"))
					{
						type = 4;
					}
					String __gridHeaderFile = path + File.separator + projectSettings.name;
					ValueHolder<GridHeader> __holder = new ValueHolder<GridHeader>(projectSettings.origin);
					GridHeader.loadRawGridHeader(__gridHeaderFile, type, __holder);
					projectSettings.origin = __holder.value;
					projectSettings.origin.source = __gridHeaderFile;
				}
				// Unlike the two blocks above, this header is loaded with loadHeader, not
				// loadRawGridHeader.
				if (projectSettings.getKind() == SurveyMode.Grid.getCode() && projectSettings.getComment().length() > 3 && projectSettings.getComment().length() != 0)
				{
					String extName = projectSettings.getComment().substring(projectSettings.getComment().length() - 3, projectSettings.getComment().length() - 3 + 3);
					extName = extName.toUpperCase();
					int type = 0;
					if (extName.equals("ZGF"))
					{
						type = 1;
					}
					else if (extName.equals("GGF"))
					{
						type = 2;
					}
					else if (extName.equals("BIN"))
					{
						type = 3;
					}
					else if (extName.equals("GRD"))
					{
						type = 4;
					}

					String __gridHeaderFile = path + File.separator + projectSettings.getComment();
					ValueHolder<GridHeader> __holder = new ValueHolder<GridHeader>(projectSettings.bufferB);
					GridHeader.loadHeader(__gridHeaderFile, type, __holder);
					projectSettings.bufferB = __holder.value;
					projectSettings.bufferB.source = __gridHeaderFile;
				}

				// These two files always use type code 4 whatever their extension, and they need a
				// non-zero tag or count respectively.
				if (!projectSettings.codeName.equals("") && projectSettings.tag != 0 && projectSettings.codeName.length() > 3)
				{
					String __gridHeaderFile = path + File.separator + projectSettings.codeName;
					ValueHolder<GridHeader> __holder = new ValueHolder<GridHeader>(projectSettings.bufferC);
					GridHeader.loadHeader(__gridHeaderFile, 4, __holder);
					projectSettings.bufferC = __holder.value;
					projectSettings.bufferC.source = __gridHeaderFile;
				}

				if (!projectSettings.note.equals("") && projectSettings.count != 0 && projectSettings.note.length() > 3)
				{
					String __gridHeaderFile = path + File.separator + projectSettings.note;
					ValueHolder<GridHeader> __holder = new ValueHolder<GridHeader>(projectSettings.bufferD);
					GridHeader.loadHeader(__gridHeaderFile, 4, __holder);
					projectSettings.bufferD = __holder.value;
					projectSettings.bufferD.source = __gridHeaderFile;
				}
				resultFlag.value = true;
				sr.close();
			}
			catch (IOException e)
			{
				resultFlag.value = false;
			}
			catch (RuntimeException ex)
			{
				resultFlag.value = false;
			}
		}
		catch (Throwable ignored)
		{
		}
		return projectSettings;
	}

	/**
	 * Returns null if the file cannot be opened or a read fails, since the array is built only
	 * after the whole file is read. Otherwise it returns one Range per line after the first. When
	 * showAlias is true the first field is the name, otherwise the second; the third and fourth
	 * fields are the minimum and maximum.
	 */
	public static Range[] readPoints(String fileName, Boolean showAlias)
	{
		Range[] ranges = null;
		try
		{
			ArrayList list = new ArrayList();

			BufferedReader reader = new BufferedReader(new FileReader(fileName));
			try
			{
				// skip the header line
				reader.readLine();
				String line;
				while ((line = reader.readLine()) != null)
				{
					String[] items = new String[5];
					int n = line.length();

					int k = 0;
					int h = 0;
					// A field is taken only when a comma or carriage return follows it, and
					// position 0 is never treated as a separator. So "P1,A1,10.5,20.5," gives P1,
					// A1, 10.5 and 20.5, but without the trailing comma the last field stays null
					// and reads as 0. At most five fields are kept.
					for (int i = 1; i < n; i++)
					{
						if (line.charAt(i) != ',') {
							if (line.charAt(i) != '\r') {
								continue;
							}
						}
						if (k >= items.length) {
							break;
						}
						items[k] = line.substring(h, i);
						h = i + 1;
						k++;
					}
					Range range = new Range();
					if (showAlias.booleanValue())
						range.setName(items[0] == null ? "" : items[0].trim());
					else {
						range.setName(items[1] == null ? "" : items[1].trim());
					}
					range.setMinimum(parseDouble(items[2]));
					range.setMaximum(parseDouble(items[3]));
					list.add(range);
				}
			}
			finally
			{
				reader.close();
			}
			// Copies the raw list into fresh Range objects in a typed array, keeping file order.
			ranges = new Range[list.size()];
			for (int i = 0; i < ranges.length; i++)
			{
				ranges[i] = new Range();
				ranges[i].setName(((Range)list.get(i)).getName());
				ranges[i].setMinimum(((Range)list.get(i)).getMinimum());
				ranges[i].setMaximum(((Range)list.get(i)).getMaximum());
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return ranges;
	}
}
