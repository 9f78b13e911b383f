package com.ti.dvt.datamodel.expressionParser;

public class ParseException extends Exception {
}
