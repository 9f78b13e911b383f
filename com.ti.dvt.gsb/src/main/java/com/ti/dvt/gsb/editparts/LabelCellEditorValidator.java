package com.ti.dvt.gsb.editparts;

import com.ti.dvt.gsb.editor.IMessageHandler;

import org.eclipse.jface.viewers.ICellEditorValidator;

public class LabelCellEditorValidator implements ICellEditorValidator
{

    private IMessageHandler mesgHandler;
    private ICellEditorValidator delegateValidator;

    public LabelCellEditorValidator(IMessageHandler handler)
    {
        this.mesgHandler = handler;
    }

    public void setValidator(ICellEditorValidator validator)
    {
        this.delegateValidator = validator;
    }

    /**
     * @see ICellEditorValidator#isValid(Object)
     */
    public String isValid(Object value)
    {
        String error = null;

        // Perform delegate validation if any
        if (delegateValidator != null)
        {
            error = delegateValidator.isValid(value);
        }

        // Validate the new label value
        else if (((String) value).length() == 0)
        {
            // Should include at least one character
            error = "Should include at least one character";
        }

        if (error != null)
        {
            setErrorMessage(error);
        }
        else
        {
            // No error, clear the error message
            clearErrorMessage();
        }
        return error;
    }

    /**
     * Clear the error message in the message handler
     */
    private void clearErrorMessage()
    {
        this.mesgHandler.setErrorMessage(null, null);
    }

    /**
     * Update the representation of the error with a message
     */
    private void setErrorMessage(String text)
    {
        this.mesgHandler.setErrorMessage(null, text);
    }

}
