package com.ti.util.bean;

public class BeanCopy {
    public static void copy(Object source, Object target) {
        // TODO
        
    }
}
