package com.ti.dvt.gsb.policy;

import org.eclipse.gef.editpolicies.AbstractEditPolicy;

public class GenericTreeEditPolicy extends AbstractEditPolicy {
    public GenericTreeEditPolicy() {
    }
}
