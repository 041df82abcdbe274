/*
 * Computes the latitude and longitude deflection at one point from a binary grid file by reusing
 * GeoidGrid's cell lookup. loadGrid copies the file out of the app assets if needed and calls
 * computeCellCoefficients to fill the inherited nodeIndices and coefficients. It then reads two
 * values for each of the 16 surrounding nodes and hands each set to PatchInterpolator. Both
 * getters return 0 until a loadGrid call returns 0, and the inherited undulation is not set by
 * this override.
 */
package com.pellatec.project;

import com.pellatec.base.StringResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class DeflectionGrid extends GeoidGrid
{
	private double latDeflection;
	private double lonDeflection;
	private String gridFileName;
	
	public DeflectionGrid(double northing, double easting, String gridFileName)
	{
		// The constructor takes northing first but the parent takes easting first, so the two are
		// swapped here to land in the matching parent fields.
		super(easting, northing, gridFileName);
		this.gridFileName = gridFileName;
	}

	public double getLatDeflection()
	{
		return latDeflection;
	}
	
	public double getLonDeflection()
	{
		return lonDeflection;
	}
	
	@Override
	public int loadGrid()
	{
		RandomAccessFile raf;
		double[] datalat = new double[17];	
		double[] datalon = new double[17];	
		int failflag = 0;
		
		try
		{
			String strGridFile = ProjectManager.getInstance().getGeoidDir()	+ "/" + gridFileName;
			
			File gridFile = new File(strGridFile);
			// copy the grid file out of the assets on first use
			if (!gridFile.exists())
			{
				InputStream in =  StringResources.context.getResources().getAssets().open(gridFileName);  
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
				// Copying under a .tmp name and renaming means the exists check above never takes
				// a half-written copy as the grid; a failed rename throws, and loadGrid returns
				// -1.
				if (!tmpFile.renameTo(gridFile))
					throw new IOException("Cannot rename " + tmpFile + " to " + gridFile);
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
				// each node holds a latitude and a longitude value
				for (int i=1 ; i<=16 ; i++)
				{
					// Each node holds two 8-byte values after the 48-byte header: node n's
					// latitude value starts at 48 + (n-1)*16 and its longitude value 8 bytes
					// later, e.g. node 3 at bytes 80 and 88.
					raf.seek(nodeIndices[i]*2L*8L - 2L*8L + 48);
					double gridlat = readDoubleBigEndian(raf);
					if (Math.round((int)gridlat) == 999)
					{
						failflag = -1;
					}
					datalat[i] = gridlat;
					
					raf.seek(nodeIndices[i]*2L*8L - 1L*8L + 48);
					double gridlon = readDoubleBigEndian(raf);
					if (Math.round((int)gridlon) == 999)
					{
						failflag = -1;
					}
					datalon[i] = gridlon;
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
				interpolator.interpolate(coefficients, datalat);
				latDeflection = interpolator.getResult();
				interpolator.interpolate(coefficients, datalon);
				lonDeflection = interpolator.getResult();
				return 0;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return -1;
	}
}
