/*
 * Interpolates one value, the undulation, at a point from a binary grid file of 8-byte values
 * stored column by column after a six-value header. computeCellCoefficients reads the header,
 * finds the cell holding the point, and fills the protected nodeIndices and coefficients with the
 * 16 node numbers of the surrounding 4x4 patch and the matching polynomial terms. loadGrid, which
 * subclasses override, must call it first, then reads those nodes and passes them to
 * PatchInterpolator. Both arrays are 1-based, leaving slot 0 unused.
 */
package com.pellatec.project;

import com.pellatec.base.StringResources;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class GeoidGrid
{
	protected long[] nodeIndices = new long[17];
	protected double[] coefficients = new double[17];
	private double northing;
	private double easting;
	private double undulation;
	private String gridFileName;

	public GeoidGrid(double easting, double northing, String gridFileName)
	{
		this.easting = easting;
		this.northing = northing;
		this.gridFileName = gridFileName;
	}
	
	public double getUndulation()
	{
		return undulation;
	}
	
	// reads 8 bytes stored in reverse order and decodes them as a double
	protected static double readDoubleBigEndian(RandomAccessFile raf)
			throws IOException
	{
		byte[] buf = new byte[8];
		buf[0] = raf.readByte();
		buf[1] = raf.readByte();
		buf[2] = raf.readByte();
		buf[3] = raf.readByte();
		buf[4] = raf.readByte();
		buf[5] = raf.readByte();
		buf[6] = raf.readByte();
		buf[7] = raf.readByte();
		
		// Reversing the bytes turns the file's least-significant-first order into the big-endian
		// order that DataInputStream.readDouble expects.
		byte tmp = buf[0];
		buf[0] = buf[7];
		buf[7] = tmp;
		tmp = buf[1];
		buf[1] = buf[6];
		buf[6] = tmp;
		tmp = buf[2];
		buf[2] = buf[5];
		buf[5] = tmp;
		tmp = buf[3];
		buf[3] = buf[4];
		buf[4] = tmp;
		
		DataInputStream bis = new DataInputStream(new ByteArrayInputStream(buf));
		return bis.readDouble();
	}
	
	protected int computeCellCoefficients(RandomAccessFile raf)
	{
		long countBlh = 0;
		double startLat = 0;
		double endLat = 0;
		double startLon = 0;
		double endLon = 0;
		double latInterval = 0;
		double lonInterval = 0;
		
		try
		{
			// The 48-byte header holds six doubles in this order; every node offset in loadGrid is
			// counted from its end.
			raf.seek(0);
			startLat = readDoubleBigEndian(raf);
			endLat = readDoubleBigEndian(raf);
			startLon = readDoubleBigEndian(raf);
			endLon = readDoubleBigEndian(raf);
			latInterval = readDoubleBigEndian(raf);
			lonInterval = readDoubleBigEndian(raf);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			return -1;
		}

		// Number of latitude nodes in one column, e.g. start 30, end 40 and interval 0.5 give 20 +
		// 1 = 21.
		countBlh = Math.round((endLat - startLat) / latInterval + 1.0);
		
		// Points within one interval of any edge are rejected, since the patch needs one node row
		// or column before the cell and two after it; northing is compared with the latitude range
		// and easting with the longitude range.
		if (northing <= startLat + latInterval || northing >= endLat - latInterval ||
				easting <= startLon + lonInterval || easting >= endLon - lonInterval)
		{
			System.out.println("Error: Outside bounding box of " + gridFileName);
			return -1;
		}
		
		// The int cast truncates, so rix and cix are the node row and column at or below the
		// point, and x, y are its fractions across the cell; e.g. startLat 30, interval 0.5 and
		// northing 31.2 give rix 2 and x 0.4.
		long rix = Math.abs(Math.round((int)((northing - startLat)/latInterval)));
		long cix = Math.abs(Math.round((int)((easting - startLon)/lonInterval)));
		double x = (northing - (startLat+rix*latInterval))/latInterval;
		double y = (easting - (startLon+cix*lonInterval))/lonInterval;
		
		// Term k is x^i * y^j with k = 1 + i + 4j, which lines up with the node order below, where
		// k = 1 + row offset + 4 * column offset.
		coefficients[1] = 1.0;
		coefficients[2] = x;
		coefficients[3] = x*x;
		coefficients[4] = x*x*x;
		coefficients[5] = y;
		coefficients[6] = x*y;
		coefficients[7] = x*x*y;
		coefficients[8] = x*x*x*y;
		coefficients[9] = y*y;
		coefficients[10] = x*y*y;
		coefficients[11] = x*x*y*y;
		coefficients[12] = x*x*x*y*y;
		coefficients[13] = y*y*y;
		coefficients[14] = x*y*y*y;
		coefficients[15] = x*x*y*y*y;
		coefficients[16] = x*x*x*y*y*y;
		
		// Nodes are numbered from 1 as column*countBlh + row + 1, so these cover rows rix-1 to
		// rix+2 in columns cix-1 to cix+2, each group of four being one column.
		nodeIndices[6] = cix*countBlh + rix + 1;
		nodeIndices[1] = (cix-1)*countBlh + rix;
		nodeIndices[2] = (cix-1)*countBlh + rix + 1;
		nodeIndices[3] = (cix-1)*countBlh + rix + 2;
		nodeIndices[4] = (cix-1)*countBlh + rix + 3;
		nodeIndices[5] = cix*countBlh + rix;
		nodeIndices[7] = cix*countBlh + rix + 2;
		nodeIndices[8] = cix*countBlh + rix + 3;
		nodeIndices[9] = (1+cix)*countBlh + rix;
		nodeIndices[10] = (1+cix)*countBlh + rix + 1;
		nodeIndices[11] = (1+cix)*countBlh + rix + 2;
		nodeIndices[12] = (1+cix)*countBlh + rix + 3;
		nodeIndices[13] = (2+cix)*countBlh + rix;
		nodeIndices[14] = (2+cix)*countBlh + rix + 1;
		nodeIndices[15] = (2+cix)*countBlh + rix + 2;
		nodeIndices[16] = (2+cix)*countBlh + rix + 3;
		return 0;
	}
	
	public int loadGrid()
	{
		RandomAccessFile raf;
		double[] data = new double[17];
		int failflag = 0;
		
		try
		{
			String strGridFile = ProjectManager.getInstance().getGeoidDir()	+ "/" + gridFileName;
			File gridFile = new File(strGridFile);
			// copy the grid file out of the assets on first use
			if (!gridFile.exists())
			{
				InputStream in =  StringResources.context.getResources().getAssets().open(gridFileName);  
				// Written under a .tmp name first so the exists check above does not take a
				// partial copy as the grid.
				File tmpFile = new File(strGridFile + ".tmp");
				FileOutputStream fos = new FileOutputStream(tmpFile);
				byte[] buffer = new byte[1024];
				int len = 0;       
				while( (len = in.read(buffer)) != -1 ){       
					fos.write(buffer, 0, len);       
				}       
				fos.flush();        
				in.close();        
				fos.close(); 
				tmpFile.renameTo(gridFile);
			}
			
			raf = new RandomAccessFile(strGridFile, "r");
			int ret = computeCellCoefficients(raf);
			if (ret != 0)
			{
				raf.close();
				return -1;
			}
			
			try
			{
				for (int i=1 ; i<=16 ; i++)
				{
					// One value per node here: node n starts at 48 + (n-1)*8.
					raf.seek(nodeIndices[i]*8L - 8L + 48);
					double grid = readDoubleBigEndian(raf);
					// Any node whose value truncates to 999 makes the whole lookup end with the
					// border message and -1.
					if (Math.round((int)grid) == 999)
					{
						failflag = -1;
					}
					data[i] = grid;
				}
				
				raf.close();	
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return -1;
			}
			
			if (failflag != 0)
			{
				System.out.println("Error: Outside of border");
			}
			else
			{
				PatchInterpolator interpolator = new PatchInterpolator();
				interpolator.interpolate(coefficients, data);
				undulation = interpolator.getResult();
				return 0;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return -1;
	}
	
}
