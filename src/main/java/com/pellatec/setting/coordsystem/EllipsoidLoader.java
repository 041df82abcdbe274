/*
 * Reads the ellipsoid.csv asset line by line into a list of entries, each with a name, a
 * semi-major axis and an inverse flattening, and lets callers read that list by count and by
 * index. loadEllipsoids has to run before getCount or getEllipsoid return anything. Each call
 * rebuilds the list from scratch.
 */
package com.pellatec.setting.coordsystem;

import android.content.res.AssetManager;

import com.pellatec.base.SplitFields;
import com.pellatec.base.StringResources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EllipsoidLoader {

    /**
     * Plain holder for one CSV row: field 0 is the name, field 1 the semi-major axis and field 2
     * the inverse flattening.
     */
    public class EllipsoidEntry {
        public String name = "";
        public double semiMajorAxis = 0;
        public double inverseFlattening = 0;
    }

    private ArrayList<EllipsoidEntry> ellipsoids = new ArrayList<EllipsoidEntry>();

    public boolean loadEllipsoids() {
        // Clearing first makes a repeated load replace the list rather than append to it.
        ellipsoids.clear();
        final String filename = String.format("ellipsoid.csv");
        try {
            AssetManager assetManager = StringResources.context.getResources().getAssets();
            InputStream stream = assetManager.open(filename);
            InputStreamReader in = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(in);
            String line;
            SplitFields sf = new SplitFields();
            while ((line = reader.readLine()) != null) {
                sf.splitInto(line, ",");
                EllipsoidEntry e = new EllipsoidEntry();
                e.name = sf.getString(0);
                e.semiMajorAxis = sf.getDouble(1);
                e.inverseFlattening = sf.getDouble(2);
                // Rows whose second field is below 6,370,000 are dropped. A row read as 6378137 is
                // kept; a row read as 0 is skipped.
                if (e.semiMajorAxis < 6.37e6)
                    continue;
                ellipsoids.add(e);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public int getCount() {
        return ellipsoids.size();
    }

    public EllipsoidEntry getEllipsoid(int index) {
        // An index outside 0..size-1 gives null rather than throwing, so callers must check the
        // result.
        if (index < 0 || index >= ellipsoids.size())
            return null;
        return ellipsoids.get(index);
    }
}
