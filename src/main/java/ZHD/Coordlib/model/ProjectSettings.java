/*
 * Gathers the settings of a coordinate project: text labels, zone and grid values, a calculation
 * mode, and the nested parameter objects. serializeState writes the whole object as a
 * line-per-value text stream or reads it back, with each group gated by a format version so that
 * older streams still load. Both directions push zone, precision and offsets into static fields of
 * CoordConverter, and reading also sets its calcToken. After a read, zoneIndex and rotation are
 * copied into the nested objects, so those objects and the converter share the loaded values.
 * clone builds a separate instance whose nested objects are copies.
 */
package ZHD.Coordlib.model;

import ZHD.Coordlib.grid.GridHeader;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;

public class ProjectSettings implements Serializable
{
	/**
	 * 计算模式
	 */
	public CalcToken mode;
	/**
	 * Each grid header gets its own instance, bufferA here and the rest in the constructor, and
	 * clone copies all five.
	 */
	public GridHeader origin;
	public GridHeader bufferA = new GridHeader();
	public GridHeader bufferB;
	public GridHeader bufferC;
	public GridHeader bufferD;
	
	public int index;
	public int offsetX;
	public int offsetY;
	public int precision;
	/**
	 * Starts at 2. serializeState reads it back as a plain integer with no range check.
	 */
	private int stateA = 2;
	private int stateB;
	private int angleUnit;
	private int stateD;
	private int stateE;
	public Shift2D shift = new Shift2D();
	public ShiftParams scaleParams = new ShiftParams();
	public Helmert3D affine = new Helmert3D();
	
	public int zoneIndex;
	/**
	 * Also serves as the cipher key for the version 8 grid lines. After a read it is copied into
	 * several nested objects' level, scale, precision and epoch fields.
	 */
	public double rotation;
	
	public TransformParams projectionParams = new TransformParams(true);
	public ArcSecondParams sevenParams = new ArcSecondParams();
	public SpatialParams geoParams;
	public int gridColumns;
	public int levelCount;
	public int tileSize;
	public int gridRows;
	public boolean enabled;
	public String label;
	public String name;
	public int tag;
	public String codeName;
	public int count;
	public String note;
	public PlanarParams datum;
	private String title;
	private String comment;
	private int flags;
	private int kind;
	public DatumParams helmert;
	public RotationParams transform;
	public CoeffSet projection;
	private int extra;
	/**
	 * 版本号
	 */
	public int formatVersion;
	
	@Override
	public final Object clone()
	{
		// Strings are assigned directly since Java strings are immutable. Each mutable nested
		// object goes through its own copy, so changing the clone's parameters leaves this
		// instance unchanged.
		ProjectSettings s = new ProjectSettings();
		
		s.geoParams = this.geoParams.copy();
		s.datum = this.datum.copy();
		s.mode = this.mode;
		s.gridColumns = this.gridColumns;
		s.levelCount = this.levelCount;
		s.tileSize = this.tileSize;
		s.gridRows = this.gridRows;
		s.enabled = this.enabled;
		s.label = this.label;
		s.zoneIndex = this.zoneIndex;
		s.rotation = this.rotation;
		s.index = this.index;
		s.name = this.name;
		s.tag = this.tag;
		s.codeName = this.codeName;
		s.count = this.count;
		s.note = this.note;
		s.precision = this.precision;
		s.offsetX = this.offsetX;
		s.offsetY = this.offsetY;
		// The setter below recomputes the band on the clone's default projectionParams, but
		// s.projectionParams is then replaced by a copy of this.projectionParams. The clone
		// therefore carries the source's band.
		s.setStateA(this.getStateA());
		s.setStateB(this.getStateB());
		s.setAngleUnit(this.getAngleUnit());
		s.projectionParams = this.projectionParams.copy();
		s.setStateD(this.getStateD());
		s.sevenParams = this.sevenParams.copy();
		s.setStateE(this.getStateE());
		s.shift = this.shift.copy();
		s.scaleParams = this.scaleParams.copy();
		s.affine = this.affine.copy();
		s.bufferA = this.bufferA.copy();
		s.origin = this.origin.copy();
		s.title = this.title;
		s.kind = this.kind;
		s.bufferC = this.bufferC.copy();
		s.bufferD = this.bufferD.copy();
		s.bufferB = this.bufferB.copy();
		s.comment = this.comment;
		s.helmert = this.helmert.copy();
		s.transform = this.transform.copy();
		s.projection = this.projection.copy();
		s.flags = this.flags;
		
		return s;
	}
	
	public final int getStateA()
	{
		return this.stateA;
	}
	
	public final void setStateA(int v)
	{
		this.stateA = v;
	}

	public final int getStateB()
	{
		return this.stateB;
	}
	
	public final void setStateB(int v)
	{
		this.stateB = v;
	}
	
	public final int getAngleUnit()
	{
		return this.angleUnit;
	}
	
	/**
	 * Stores the unit. For 0 or 1 it also derives projectionParams' band count from its getRatio(), read
	 * as radians. Any other value leaves the count as it was.
	 */
	public final void setAngleUnit(int v)
	{
		this.angleUnit = v;
		switch (this.angleUnit)
		{
			// band number for 3-degree zones
			case 0:
			{
				// Example: a ratio of 2.0420 radians is about 117 degrees, and 117 / 3 = 39, which
				// plus 0.5 truncates to 39.
				this.projectionParams.setCountB((int)(((this.projectionParams.getRatio() * 180.0) / 3.141592653589793) / 3.0 + 0.5));
				return;
			}
			// band number for 6-degree zones
			case 1:
			{
				// Example: the same 117 degrees gives (117 + 3) / 6 = 20, which plus 0.5 truncates
				// to 20. The added 3 moves the band edges by half a 6-degree zone before rounding.
				this.projectionParams.setCountB((int)((((this.projectionParams.getRatio() * 180.0) / 3.141592653589793) + 3.0) / 6.0 + 0.5));
				return;
			}
		}
	}
	
	public final int getStateD()
	{
		return this.stateD;
	}
	
	public final void setStateD(int v)
	{
		this.stateD = v;
	}
	
	public final int getStateE()
	{
		return this.stateE;
	}
	
	public final void setStateE(int v)
	{
		this.stateE = v;
	}
	
	public final String getTitle()
	{
		return this.title;
	}
	
	public final int getKind()
	{
		return this.kind;
	}
	
	public final int getFlags()
	{
		return this.flags;
	}
	
	/** The height fit mode (HeightFitMode code), kept in flags. */
	public final int getHeightFitMode()
	{
		// Returns the same field as getFlags.
		return this.flags;
	}
	
	public final String getComment()
	{
		return this.comment;
	}
	
	/**
	 * Shared fallback for numeric lines: null or unparseable text becomes 0.
	 */
	private static double parseDoubleSafe(String s)
	{
		double v = 0D;
		try
		{
			v = Double.parseDouble(s);
		}
		catch (Exception e)
		{
		}
		return v;
	}
	
	/**
	 * Works like parseDoubleSafe but for integers. A decimal such as 2.5 also yields 0, because
	 * Integer.parseInt rejects it.
	 */
	private static int parseIntSafe(String s)
	{
		int v = 0;
		try
		{
			v = Integer.parseInt(s);
		}
		catch (Exception e)
		{
		}
		return v;
	}
	
	// Writes the settings when f is true, otherwise reads them; newer entries are gated by the format version.
	public final void serializeState(BufferedWriter out, BufferedReader in, boolean f)
	{
		// An IOException is printed and rethrown unchecked, and any other exception escapes. A
		// failure mid-way leaves a partial write or a partly updated object.
		try
		{
			// The write side emits the version line first and then tests the object's own
			// formatVersion, so a fresh object writes every group for version 13.
			if (f)
			{
				out.write(new Integer(this.formatVersion).toString());
				out.newLine();
				// Groups appear from the newest threshold down (10, 9, 7, 6, 5, 4, 3, 2, 1), then
				// 13 last. The read branch must follow the same sequence line for line.
				if (this.formatVersion >= 10)
				{
					out.write(new Integer(this.tag).toString());
					out.newLine();
					out.write(this.codeName.toString());
					out.newLine();
					out.write(new Integer(this.count).toString());
					out.newLine();
					out.write(this.note.toString());
					out.newLine();
				}
				if (this.formatVersion >= 9)
				{
					this.datum.serialize(out, in, f);
					this.geoParams.serialize(out, in, f);
				}
				if (this.formatVersion >= 7)
				{
					out.write(this.mode.toString());
					out.newLine();
				}
				if (this.formatVersion >= 6)
				{
					out.write(new Integer(this.zoneIndex).toString());
					out.newLine();
					// The rotation is padded with four spaces on each side and given six decimals
					// before encryption, so 12.5 becomes "    12.500000    ". Double.parseDouble
					// ignores the padding on read.
					out.write(StringCipher.encrypt("    " + new DecimalFormat("0.000000").format(this.rotation) + "    ", 3.1415926));
					out.newLine();
					CoordConverter.zoneIndex = this.zoneIndex;
					if (this.formatVersion >= 8)
					{
						// These six lines use the rotation as their key, so the rotation line
						// above must decode before any of them can. The zero-padded widths, such
						// as 3000 written as 003000, are undone by parsing.
						out.write(StringCipher.encrypt("    " + String.format("%06d", this.tileSize) + "    ", this.rotation));
						out.newLine();
						out.write(StringCipher.encrypt("    " + String.format("%05d", this.levelCount) + "    ", this.rotation));
						out.newLine();
						out.write(StringCipher.encrypt("    " + String.format("%04d", this.gridColumns) + "    ", this.rotation));
						out.newLine();
						out.write(StringCipher.encrypt("    " + String.format("%03d", this.gridRows) + "    ", this.rotation));
						out.newLine();
						out.write(StringCipher.encrypt(new Boolean(this.enabled).toString(), this.rotation));
						out.newLine();
						// The label is encrypted as it stands, with no padding.
						out.write(StringCipher.encrypt(this.label, this.rotation));
						out.newLine();
					}
				}
				if (this.formatVersion >= 5)
				{
					out.write(new Integer(this.index).toString());
					out.newLine();
					out.write(this.name.toString());
					out.newLine();
				}
				if (this.formatVersion >= 4)
				{
					out.write(new Integer(this.precision).toString());
					out.newLine();
					CoordConverter.precision = this.precision;
				}
				if (this.formatVersion >= 3)
				{
					out.write(new Integer(this.offsetX).toString());
					out.newLine();
					out.write(new Integer(this.offsetY).toString());
					out.newLine();
					CoordConverter.offsetY = this.offsetY;
					CoordConverter.offsetX = this.offsetX;
				}
				if (this.formatVersion >= 2)
				{
					out.write(this.title);
					out.newLine();
					out.write(this.comment);
					out.newLine();
				}
				if (this.formatVersion >= 1)
				{
					out.write(new Integer(this.stateA).toString());
					out.newLine();
					out.write(new Integer(this.stateB).toString());
					out.newLine();
					out.write(new Integer(this.angleUnit).toString());
					out.newLine();
					out.write(new Integer(this.stateD).toString());
					out.newLine();
					out.write(new Integer(this.stateE).toString());
					out.newLine();
					out.write(new Integer(this.kind).toString());
					out.newLine();
					out.write(new Integer(this.flags).toString());
					out.newLine();
					// Each nested object appends its own lines here in this fixed order, and its
					// own version checks decide how many.
					this.projectionParams.serialize(out, in, this.formatVersion, f);
					this.sevenParams.serialize(out, in, this.formatVersion, f);
					this.shift.serializeState(out, in, this.formatVersion, f);
					this.scaleParams.serialize(out, in, this.formatVersion, f);
					this.affine.serializeState(out, in, this.formatVersion, f);
					this.helmert.serializeState(out, in, this.formatVersion, f);
					this.transform.serialize(out, in, this.formatVersion, f);
					this.projection.serializeState(out, in, this.formatVersion, f);
				}
				if (this.formatVersion >= 13)
				{
					out.write(new Integer(this.extra).toString());
					out.newLine();
				}
				// Only the write branch flushes, and neither stream is closed here.
				out.flush();
			}
			else
			{
				// The version read from the stream gates every read below. Reading leaves
				// this.formatVersion unchanged.
				int formatVersion = ProjectSettings.parseIntSafe(in.readLine());
				if (formatVersion >= 10)
				{
					this.tag = ProjectSettings.parseIntSafe(in.readLine());
					this.codeName = in.readLine();
					this.count = ProjectSettings.parseIntSafe(in.readLine());
					this.note = in.readLine();
				}
				if (formatVersion >= 9)
				{
					// datum and geoParams use the three-argument form, which takes no version.
					this.datum.serialize(out, in, f);
					this.geoParams.serialize(out, in, f);
				}
				if (formatVersion >= 7)
				{
					// A null line at end of stream makes equals throw NullPointerException, which
					// escapes. Text matching none of the four names leaves mode and
					// CoordConverter.calcToken as they were.
					String s2 = in.readLine();
					if (s2.equals("expand"))
					{
						this.mode = CalcToken.expand;
						CoordConverter.calcToken = CalcToken.expand;
					}
					else if (s2.equals("translation"))
					{
						this.mode = CalcToken.translation;
						CoordConverter.calcToken = CalcToken.translation;
					}
					else if (s2.equals("morph"))
					{
						this.mode = CalcToken.morph;
						CoordConverter.calcToken = CalcToken.morph;
					}
					else if (s2.equals("unknow"))
					{
						this.mode = CalcToken.unknow;
						CoordConverter.calcToken = CalcToken.unknow;
					}
				}
				if (formatVersion >= 6)
				{
					this.zoneIndex = ProjectSettings.parseIntSafe(in.readLine());
					try
					{
						// A decryption failure is swallowed, leaving rotation at its previous
						// value, which then also keys the six lines below.
						this.rotation = ProjectSettings.parseDoubleSafe(StringCipher.decrypt(in.readLine(), 3.1415926));
					}
					catch (Exception e)
					{
						//- do nothing -//
					}
					CoordConverter.zoneIndex = this.zoneIndex;
					if (formatVersion >= 8)
					{
						// Parsed as a double and truncated so the padded digits decode; a bad line
						// gives 0.
						this.tileSize = (int)(ProjectSettings.parseDoubleSafe(StringCipher.decrypt(in.readLine(), this.rotation)));
						this.levelCount = (int)(ProjectSettings.parseDoubleSafe(StringCipher.decrypt(in.readLine(), this.rotation)));
						this.gridColumns = (int)(ProjectSettings.parseDoubleSafe(StringCipher.decrypt(in.readLine(), this.rotation)));
						this.gridRows = (int)(ProjectSettings.parseDoubleSafe(StringCipher.decrypt(in.readLine(), this.rotation)));
						// Boolean.parseBoolean gives false for null or for any text other than a
						// case-insensitive true.
						this.enabled = (Boolean.parseBoolean(StringCipher.decrypt(in.readLine(), this.rotation)));
						this.label = StringCipher.decrypt(in.readLine(), this.rotation);
					}
				}
				else
				{
					// Streams older than version 6 reset zone and rotation to 0, including the
					// converter's static zone.
					this.zoneIndex = 0;
					this.rotation = 0.0D;
					CoordConverter.zoneIndex = 0;
					if (formatVersion >= 8)
					{
						this.tileSize = 3000;
						this.levelCount = 12;
						this.gridColumns = 1;
						this.gridRows = 1;
					}
				}
				if (formatVersion >= 5)
				{
					this.index = ProjectSettings.parseIntSafe(in.readLine());
					this.name = in.readLine();
				}
				if (formatVersion >= 4)
				{
					this.precision = ProjectSettings.parseIntSafe(in.readLine());
					CoordConverter.precision = this.precision;
				}
				if (formatVersion >= 3)
				{
					this.offsetX = ProjectSettings.parseIntSafe(in.readLine());
					this.offsetY = ProjectSettings.parseIntSafe(in.readLine());
					CoordConverter.offsetX = this.offsetX;
					CoordConverter.offsetY = this.offsetY;
				}
				if (formatVersion >= 2)
				{
					this.title = in.readLine();
					this.comment = in.readLine();
				}
				if (formatVersion >= 1)
				{
					// angleUnit is set directly rather than through setAngleUnit, so
					// projectionParams' band count is not recomputed on read.
					this.stateA = ProjectSettings.parseIntSafe(in.readLine());
					this.stateB = ProjectSettings.parseIntSafe(in.readLine());
					this.angleUnit = ProjectSettings.parseIntSafe(in.readLine());
					this.stateD = ProjectSettings.parseIntSafe(in.readLine());
					this.stateE = ProjectSettings.parseIntSafe(in.readLine());
					this.kind = ProjectSettings.parseIntSafe(in.readLine());
					this.flags = ProjectSettings.parseIntSafe(in.readLine());
					this.projectionParams.serialize(out, in, formatVersion, f);
					this.sevenParams.serialize(out, in, formatVersion, f);
					this.shift.serializeState(out, in, formatVersion, f);
					this.scaleParams.serialize(out, in, formatVersion, f);
					this.affine.serializeState(out, in, formatVersion, f);
					this.helmert.serializeState(out, in, formatVersion, f);
					this.transform.serialize(out, in, formatVersion, f);
					this.projection.serializeState(out, in, formatVersion, f);
				}
				if (formatVersion >= 13)
				{
					this.extra = ProjectSettings.parseIntSafe(in.readLine());
				}
				// Runs on every read whatever the version. It copies zoneIndex and rotation into
				// the nested objects' mode, order, kind, level, scale, precision and epoch fields
				// after those objects have been read.
				this.projectionParams.mode = this.zoneIndex;
				this.sevenParams.mode = this.zoneIndex;
				this.shift.order = this.zoneIndex;
				this.helmert.kind = this.zoneIndex;
				this.datum.kind = this.zoneIndex;
				this.geoParams.kind = this.zoneIndex;
				this.projectionParams.level = this.rotation;
				this.sevenParams.level = this.rotation;
				this.shift.scale = this.rotation;
				this.helmert.precision = this.rotation;
				this.datum.epoch = this.rotation;
				this.geoParams.epoch = this.rotation;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates the nested objects and strings that clone and serializeState dereference, and sets
	 * formatVersion to 13 so that writing includes every group. Field initializers such as stateA
	 * = 2 and bufferA run before this body.
	 */
	public ProjectSettings()
	{
		super();
		//- field -//
		this.origin = new GridHeader();
		this.bufferB = new GridHeader();
		this.bufferC = new GridHeader();
		this.bufferD = new GridHeader();
		this.geoParams = new SpatialParams();
		this.datum = new PlanarParams();
		//- field initialize -//
		this.name = "";
		this.comment = "";
		this.title = "";
		this.codeName = "";
		this.note = "";
		this.kind = 0;
		this.helmert = new DatumParams();
		this.transform = new RotationParams();
		this.projection = new CoeffSet();
		this.flags = 0;
		this.formatVersion = 13;
		
		this.offsetX = 0;
		this.offsetY = 0;
		this.precision = 0;
		
		this.zoneIndex = 0;
		this.rotation = 0.0D;
		// These grid values stay in effect when a read stream is older than version 8, since only
		// that read branch assigns them.
		this.gridRows = 1;
		this.tileSize = 3000;
		this.levelCount = 12;
		this.gridColumns = 1;
		this.enabled = false;
		this.label = "";
		this.index = 0;
		this.mode = CalcToken.unknow;
	}
}
