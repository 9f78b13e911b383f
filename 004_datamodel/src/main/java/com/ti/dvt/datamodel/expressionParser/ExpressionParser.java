package com.ti.dvt.datamodel.expressionParser;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IChannelDescriptor;
import com.ti.dvt.datamodel.core.IDataField;

public class ExpressionParser {
    public ExpressionParser() {
    }
    public void setExpression(String expression) {
        // TODO
        
    }
    public void parseExpression(IChannelDescriptor format, DataModel dataModel) throws ParseException {
        // TODO
        
    }
    public Object evaluate(IDataField[] input) {
        // TODO
        return null;
    }
}
