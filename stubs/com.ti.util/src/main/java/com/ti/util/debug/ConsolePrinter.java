package com.ti.util.debug;

public class ConsolePrinter {
    public static void print(String message) {
        // TODO
        
    }
}
