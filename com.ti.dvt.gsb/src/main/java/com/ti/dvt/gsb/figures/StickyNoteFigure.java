package com.ti.dvt.gsb.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.graphics.Color;

/**
 * Sticky note of a GsbLabel: a yellow note whose text wraps in a TextFlow. The note starts with
 * the text of the label it is made from, and that label keeps the note's text (setText changes
 * both), so the one text is shown by the TextFlow and held by the label.
 */
public class StickyNoteFigure extends Figure {
	/** Pale yellow: the tooltip colour the note had is black in some desktop themes. */
	private static final Color NOTE_YELLOW = new Color(null, 255, 255, 206);
	private EditableLabel nameLabel;
	private TextFlow textFlow = new TextFlow();

	public StickyNoteFigure(EditableLabel label) {
		nameLabel = label;
		setBorder(new MarginBorder(5));
		setOpaque(true);
		setBackgroundColor(NOTE_YELLOW);
		textFlow.setLayoutManager(new ParagraphTextLayout(textFlow, ParagraphTextLayout.WORD_WRAP_SOFT));
		FlowPage flowPage = new FlowPage();
		flowPage.add(textFlow);
		setLayoutManager(new StackLayout());
		add(flowPage);
		setText(label.getText());
	}

	public void setText(String text) {
		nameLabel.setText(text);
		textFlow.setText(text == null ? "" : text);
	}

	/**
	 * @return the text flow that shows the note's text (direct edit opens over it)
	 */
	public TextFlow getLabel() {
		return textFlow;
	}

	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		Rectangle r = getBounds();
		graphics.setForegroundColor(ColorConstants.darkGray);
		graphics.drawRectangle(r.x, r.y, r.width - 1, r.height - 1);
	}
}
