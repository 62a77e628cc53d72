package com.zw.common.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.flink.api.java.utils.ParameterTool;

/**
 * Reads settings and resource files from the working directory when they are there, else from the
 * classpath.
 */
public class FileHelper {

    private FileHelper() {
    }

    /**
     * The default file's properties with the override file's laid over them; the same name is
     * loaded once.
     */
    public static ParameterTool loadPropsFromFile(String defaultFile, String overrideFile) throws IOException {
        ParameterTool props;
        try (InputStream in = open(defaultFile)) {
            props = ParameterTool.fromPropertiesFile(in);
        }
        // When both names are the same, the file is read once; merging a file onto itself would
        // change nothing.
        if (!defaultFile.equals(overrideFile)) {
            try (InputStream in = open(overrideFile)) {
                // mergeWith lets the override file's value win for any key found in both files.
                props = props.mergeWith(ParameterTool.fromPropertiesFile(in));
            }
        }
        return props;
    }

    public static String loadJsonStrFromFile(String fileName) throws IOException {
        try (InputStream in = open(fileName)) {
            // The content is decoded as UTF-8, whatever the platform charset is.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static InputStream open(String fileName) throws IOException {
        Path path = Paths.get(fileName);
        // A regular file on disk wins over a classpath resource of the same name. A directory with
        // that name is passed over.
        if (Files.isRegularFile(path)) {
            return Files.newInputStream(path);
        }
        InputStream in = FileHelper.class.getClassLoader().getResourceAsStream(fileName);
        // getResourceAsStream returns null when nothing matches, so callers get the same exception
        // for a missing file as for a missing resource.
        if (in == null) {
            throw new FileNotFoundException(fileName);
        }
        return in;
    }
}
