package com.ti.dvt.gsb.editparts;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;

public class LabelCellEditorLocator implements CellEditorLocator
{

    private Figure sourceFigure;

    private int xOffset;
    private int yOffset;
    private int wOffset;
    private int hOffset;

    /**
     * Constructor for LabelCellEditorLocator.
     * @param labelFigure The label figure
     */
    public LabelCellEditorLocator(Label labelFigure)
    {
        this(labelFigure, -1, -1, 1, 1);
    }

    public LabelCellEditorLocator(Figure figure, int textXOffset, int textYOffset, int textWOffset, int textHOffset)
    {
        super();
        setFigure(figure);
        xOffset = textXOffset;
        yOffset = textYOffset;
        wOffset = textWOffset;
        hOffset = textHOffset;
    }

    /**
     * @see CellEditorLocator#relocate(CellEditor)
     */
    public void relocate(CellEditor celleditor)
    {
        if (sourceFigure instanceof Label)
        {
            relocateLabel(celleditor, (Label) sourceFigure);
        }
        else
        {
            relocateFigure(celleditor);
        }
    }

    protected void relocateLabel(CellEditor celleditor, Label label)
    {
        Text text = (Text) celleditor.getControl();
        Point pref = text.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        Rectangle rect = label.getTextBounds().getCopy();
        sourceFigure.translateToAbsolute(rect);
        // The editor holds more than one character: size it to the text
        if (text.getCharCount() > 1)
        {
            text.setBounds(rect.x + xOffset, rect.y + yOffset, pref.x + wOffset, pref.y + hOffset);
        }
        else
        {
            // Otherwise, use a small square sized by the text height
            text.setBounds(rect.x - 1, rect.y - 1, pref.y + 1, pref.y + 1);
        }
    }

    protected void relocateFigure(CellEditor celleditor)
    {
        Text text = (Text) celleditor.getControl();
        // Position the cell editor over the client area
        Rectangle rect = sourceFigure.getClientArea();
        sourceFigure.translateToAbsolute(rect);
        // Apply the configured offsets
        text.setBounds(rect.x + xOffset, rect.y + yOffset, rect.width + wOffset, rect.height + hOffset);
    }

    /**
     * Returns the source figure, which may be of a different type than the label
     * @return Figure - the source figure
     */
    protected Figure getFigure()
    {
        return sourceFigure;
    }

    /**
     * Sets the Figure.
     * @param f Figure to be set
     */
    protected void setFigure(Figure f)
    {
        this.sourceFigure = f;
    }

}
