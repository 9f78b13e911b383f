package com.ti.dvt.gsb.figures;

public class GsbBorder extends BoxBorder {
    public GsbBorder(int inputCount, int outputCount, boolean isError) {
        super(inputCount, outputCount);
    }
}
