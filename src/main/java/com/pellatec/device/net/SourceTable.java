/*
 * Keeps one shared list of mountpoint entries plus the text they came from, and saves that text to
 * "SourceTable.dat" under the project's config root. load() reads the file and picks a parser:
 * data starting with "@GNSS" goes to parse() as a single comma-separated record, anything else
 * goes to parseLines(), which passes each non-empty line to parseLine(). Each parser fills entries
 * through add() and builds content, and save() writes content back, so the file holds only the
 * text a parser accepted. getMountpoints() returns the entry names in the order they were added.
 */
package com.pellatec.device.net;

import com.pellatec.base.StringResources;
import com.pellatec.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SourceTable
{
    /**
     * Created by the first getInstance() call and returned to every later caller, so entries and
     * content persist across loads and parses.
     */
    private static SourceTable  instance = null;
    private List<SourceEntry>   entries = new ArrayList<SourceEntry>();
    /**
     * Text kept for save(). In the line format it holds each accepted line followed by CRLF; in
     * the record format it holds the record up to its first '*'.
     */
    private String              content = "";

    public static SourceTable getInstance ()
    {
        if (null == instance)
            instance = new SourceTable();

        return instance;
    }

    // Comma separated record; the fifth field holds the mountpoints separated by '|'
    public void parse (String str)
    {
        // Example: "a,b,c,d,M1|M2*3F" becomes "a,b,c,d,M1|M2", which gives entries M1 and M2 and
        // becomes the content. With fewer than five fields, clear() leaves both entries and
        // content empty.
        int index = str.indexOf("*");
        if (index != -1)
            str = str.substring(0, index);

        clear();
        String[] values = str.split(",");
        if (values.length > 4)
        {
            values = values[4].split("\\|");

            for (int i = 0; i < values.length; i++)
            {
                SourceEntry entry = new SourceEntry();
                entry.mountpoint = values[i];
                add(entry);
            }

            content = str;
        }
    }

    public void parseLines (String str)
    {
        // normalize line endings to CRLF
        if (str.indexOf("\r\n") < 0)
        {
            str = str.replaceAll("\r","\n");
            // Example: "a\n\nb" becomes "a\nb" and then "a\r\nb". Any empty line still left is
            // skipped by the loop below.
            str = str.replaceAll("\n\n","\n");
            str = str.replaceAll("\n", "\r\n");
        }

        String[] lines = str.split("\r\n");
        for (int i = 0; i < lines.length; i++)
        {
            if ((null == lines[i]) || (lines[i].length() <= 0))
                continue;

            parseLine(lines[i]);
        }
    }

    public void parseLine (String line)
    {
        // Lines containing '@' or '$' return before content is touched, so they are neither parsed
        // nor saved.
        if (true == line.contains("@") || (true == line.contains("$")))
            return;

        // A header line resets the table, so only what follows the last header is kept. Both
        // header forms are stored as the plain form.
        if ((-1 != line.indexOf("SOURCETABLE 200 OK")) || (-1 != line.indexOf("SOURCETABLE ICY 200 OK")))
        {
            clear();
            line = "SOURCETABLE 200 OK";
        }
        else if (-1 != line.indexOf("STR;"))
        {
            SourceEntry entry = new SourceEntry();
            // Example: "STR;MP1;X" yields mountpoint MP1. A line with only two fields, such as
            // "STR;MP1", adds no entry but is still appended to content.
            String[] values = line.split(";");
            if (values.length > 2)
            {
                entry.mountpoint = values[1];
                add(entry);
            }
        }
        else if (-1 != line.indexOf("ENDSOURCETABLE"))
        {
        }

        content += (line + "\r\n");
    }

    public void clear ()
    {
        content = "";
        entries.clear();
    }

    public void add (SourceEntry entry)
    {
        entries.add(entry);
    }

    public int size ()
    {
        return entries.size();
    }

    public String[] getMountpoints ()
    {
        // No entries gives null rather than an empty array, so callers must check for null.
        if (size() <= 0)
            return null;

        String[] result = new String[entries.size()];
        for (int i = 0; i < entries.size(); i++)
            result[i] = entries.get(i).mountpoint;

        return result;
    }

    public boolean load ()
    {
        clear();

        String filePath = ProjectManager.getInstance().getConfigRoot() + "/SourceTable.dat";
        File file = new File(filePath);
        if (true == file.exists())
        {
            try
            {
                FileInputStream inputStream = new FileInputStream(file);
                byte[] rxdData = null;
                int count;

                rxdData = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                try
                {
                    while ((count = inputStream.read(rxdData)) != -1)
                        baos.write(rxdData, 0, count);
                }
                finally
                {
                    inputStream.close();
                }
                baos.close();

                // Decoded with the platform default charset, the same charset save() uses to
                // encode content.
                String data = new String(baos.toByteArray());
                if (0 == data.indexOf("@GNSS"))
                    parse(data);
                else
                    parseLines(data);

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // True only means the file existed. A read error is printed and leaves the table
            // cleared, because parsing happens after the read loop.
            return true;
        }

        return false;
    }

    public boolean save ()
    {
        String folderName = ProjectManager.getInstance().getConfigRoot();
        String filePath = folderName + "/SourceTable.dat";

        File file = new File(filePath);
        // The old file is removed first, and the whole content string is then written in the
        // platform default charset.
        if (true == file.exists())
            file.delete();

        try
        {
            FileOutputStream outputStream = new FileOutputStream (file);
            try
            {
                outputStream.write(content.getBytes());
                StringResources.notifyFileChanged(file.getPath());
            }
            finally
            {
                outputStream.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Returns true even if writing failed; the error is only printed.
        return true;
    }
}
