/*
 * Keeps an in-memory list of APN entries (name, APN, user name, password) behind one shared
 * instance, and persists it as a text file with one comma-separated record per line, each ending
 * in \r\n. loadConfigs picks the file by locale: ApnConfigArray_zh.dat for a Chinese locale,
 * falling back to built-in defaults when that file is absent, and ApnConfigArray.dat otherwise.
 * getAllConfigs reloads before answering. Edits made through addConfig, setConfig or removeConfig
 * therefore last only until the next load, unless resetConfigFile writes them out first.
 * saveToFile never overwrites a file, which is why resetConfigFile deletes the file before saving.
 */
package com.pellatec.device.rtk_setting;

import com.pellatec.base.StringResources;
import com.pellatec.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ApnConfigStore {

    /**
     * Shared by all methods. loadFromFile and populateDefaults clear it before refilling, so each
     * load replaces the list rather than appending to it.
     */
    private List<ApnConfig> configs = new ArrayList<ApnConfig>();

    public static class ApnConfig {
        public String name = "";
        public String apn = "";
        public String username = "";
        /**
         * Starts as null, unlike the other fields. Entries built by loadFromFile and
         * populateDefaults always have it set to a string.
         */
        public String password;
    }

    private static ApnConfigStore instance = null;

    /**
     * Creates the instance on the first call; every caller then shares the same list.
     */
    public static ApnConfigStore getInstance() {
        if (instance == null) {
            instance = new ApnConfigStore();
        }
        return instance;
    }

    public void addConfig(ApnConfig config) {
        configs.add(config);
    }

    public void setConfig(int index, ApnConfig config) {
        configs.set(index, config);
    }

    public int getCount() {
        return configs.size();
    }

    /**
     * Returns null for an index at or past the end, e.g. index 3 on a three-entry list, instead of
     * throwing.
     */
    public ApnConfig getConfig(int index) {
        if (index < configs.size()) {
            return configs.get(index);
        }
        return null;
    }

    public boolean removeConfig(int index) {
        // Removes by position, so later entries shift down one index. The result is always true.
        configs.remove(index);
        return true;
    }

    public boolean clearConfigs() {
        configs.clear();
        return true;
    }

    /**
     * Reloads from disk (or defaults) first, then returns a new list holding the same ApnConfig
     * objects. A caller may add or remove items without touching the store, but editing fields of
     * an entry changes the stored one.
     */
    public ArrayList<ApnConfig> getAllConfigs() {
        loadConfigs();

        ArrayList<ApnConfig> allConfigs = new ArrayList<ApnConfig>();
        for (ApnConfig config : configs) {
            allConfigs.add(config);
        }
        return allConfigs;
    }

    /**
     * Matches on APN, user name and password only, ignoring name. It checks the list as it stands,
     * without reloading, and returns the first matching index or -1.
     */
    public int indexOfConfig(String apn, String uname, String pwd) {
        int result = -1;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            ApnConfig config = configs.get(i);
            if (config.apn.equals(apn) && config.username.equals(uname) && config.password.equals(pwd)) {
                result = i;
                break;
            }
        }
        return result;
    }

    public void loadConfigs() {
        String fileName = ProjectManager.getInstance().getConfigRoot() + "/ApnConfigArray.dat";
        // Only a Chinese locale gets the default fallback. Elsewhere a missing ApnConfigArray.dat
        // leaves the list empty, since loadFromFile clears it before finding no file.
        if(StringResources.isChineseLocale()){
            fileName = ProjectManager.getInstance().getConfigRoot() + "/ApnConfigArray_zh.dat";
            // no saved Chinese config yet: fall back to the built-in defaults
            if(!new File(fileName).exists()){
                populateDefaults();
                return;
            }
        }
        loadFromFile(fileName);
    }

    public void resetConfigFile() {
        String fileName = ProjectManager.getInstance().getConfigRoot() + "/ApnConfigArray.dat";
        if(StringResources.isChineseLocale()){
            fileName = ProjectManager.getInstance().getConfigRoot() + "/ApnConfigArray_zh.dat";
        }
        File file = new File(fileName);
        // Deletion must come first because saveToFile returns false without writing when the file
        // already exists. What gets written is the current in-memory list; in a non-Chinese locale
        // with nothing added, that is an empty file.
        if (file.exists()) {
            file.delete();
        }
        saveToFile(fileName);
    }

    public boolean saveToFile(String filename) {
        File file = new File(filename);
        // Refuses to overwrite: an existing file yields false and is left unchanged.
        if (file.exists()) {
            return false;
        }
        try (FileOutputStream fos = new FileOutputStream(filename)) {
            for (int i = 0; i < getCount(); i++) {
                ApnConfig config = configs.get(i);
                // Fields are joined with commas and no escaping. Example: name A, APN cmnet, empty
                // user and empty password give A,cmnet,,\r\n.
                String rec = String.format(Locale.CHINESE, "%s,%s,%s,%s\r\n", config.name,
                        config.apn, config.username, config.password);
                // getBytes here and new String in loadFromFile both use the platform default
                // charset, so non-ASCII names round-trip on the same platform.
                fos.write(rec.getBytes());
            }

            fos.close();
            StringResources.scanFile(file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    public boolean loadFromFile(String filename) {

        boolean result = false;
        // Cleared before any check, so an empty name, a missing file or a read error all leave the
        // list empty.
        configs.clear();
        // make sure parameters are valid
        filename.trim();
        if (filename.isEmpty()) {
            return false;
        }

        // make sure the file exists
        File file = new File(filename);
        if (!file.exists()) {
            return false;
        }
        try (FileInputStream fis = new FileInputStream(filename)) {

            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while (true) {
                int len = fis.read(buffer);
                if (len == -1) {
                    break;
                }
                bos.write(buffer, 0, len);
            }

            fis.close();
            bos.close();
            String content = new String(bos.toByteArray());
            // split drops trailing empty strings, so the final \r\n adds no extra line. An empty
            // file gives one empty line, which the length check skips, and the method still
            // returns true.
            String[] lines = content.split("\r\n");
            for (int i = 0; i < lines.length; i++) {
                // The limit of 4 keeps any comma after the third one inside the password:
                // A,cmnet,u,p,w gives password p,w. A comma in the name, APN or user name shifts
                // the fields instead.
                String[] fields = lines[i].split(",", 4);
                if (fields == null || fields.length < 4) {
                    continue;
                }

                ApnConfig config = new ApnConfig();
                config.name = fields[0];
                config.apn = fields[1];
                config.username = fields[2];
                config.password = fields[3];
                configs.add(config);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        result = true;

        return result;
    }

    public void populateDefaults() {
        configs.clear();
        // Defaults exist only for a Chinese locale. There are three entries: the first two have an
        // APN and empty credentials, and the third has an empty APN with a user name and password.
        // In any other locale the list ends empty.
        if (StringResources.isChineseLocale()) {
            ApnConfig config = new ApnConfig();
            config.name = "中国移动";
            config.apn = "CMNET";
            config.username = "";
            config.password = "";
            configs.add(config);

            config = new ApnConfig();
            config.name = "中国联通";
            config.apn = "3GNET";
            config.username = "";
            config.password = "";
            configs.add(config);

            config = new ApnConfig();
            config.name = "中国电信";
            config.apn = "";
            config.username = "ctnet@mycdma.cn";
            config.password = "vnet.mobi";
            configs.add(config);

        }
    }

}
