/*
 * Loads text resources as strings, trying a file under the shared static FSPath prefix first and
 * then a classpath resource in the jar. FSPath must be set before any filesystem load, because
 * every file path is built by plain concatenation with it.
 */
package com.landelix.util;

import com.google.common.io.ByteStreams;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.bukkit.Bukkit;

public class Resource {
    /**
     * Prefixed verbatim, so it should end with a separator.
     */
    public static String FSPath = "";

    public static String loadResource(String resourceName) throws IOException {
        String contents = null;

        try {
            // Only a missing file triggers the jar fallback; other read errors propagate.
            contents = loadFSResource(resourceName);
        } catch (FileNotFoundException e){
            if(contents == null) contents = loadJarResource(resourceName);
        }

        return contents;
    }

    public static String loadFSResource(String resourceName) throws IOException {
        Bukkit.getLogger().info("Attempting to load " + FSPath + resourceName + " from FS.");
        InputStreamReader streamReader = new InputStreamReader(
                new FileInputStream(FSPath + resourceName), "UTF8");
        BufferedReader reader = new BufferedReader(streamReader);
        StringBuilder sb = new StringBuilder();
        String line;

        try {
            while ((line = reader.readLine()) != null) {
                // Each line gets '\n', so CRLF endings become LF and output ends with a newline.
                sb.append(line).append('\n');
            }
        } finally {
            reader.close();
        }

        Bukkit.getLogger().info("Loaded " + FSPath + resourceName + " from FS and returned.");
        return sb.toString();
    }

    public static String loadJarResource(String resourceName) throws IOException {
        // Classpath names use '/', so "languages\en.yml" becomes "languages/en.yml".
        resourceName = resourceName.replace("\\", "/");
        Bukkit.getLogger().info("Attempting to load " + "/" + resourceName + " from JAR.");
        String contents = null;

        InputStream jarStream = Resource.class.getResourceAsStream("/" + resourceName);
        // A name absent from the jar leaves contents null, which is returned.
        if (jarStream != null) {
            try {
                contents = new String(ByteStreams.toByteArray(jarStream), "UTF8");
            } finally {
                jarStream.close();
            }
        }

        Bukkit.getLogger().info("Loaded " + "/" + resourceName + " from JAR and returned.");
        return contents;
    }
}
