package com.ti.util.File;

import java.io.File;

public class FileUtil {
    public static String[] getChildrenFullPath(File dir) {
        // TODO
        return null;
    }
}
