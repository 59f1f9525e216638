package edu.belvaren.jdbv.diagram;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.GraphConstants;

import edu.belvaren.jdbv.schema.Column;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Draws a table view: a box in the cell's colours with the table name as heading and each visible
 * column centred on the Y offset that its TableView computed, so that connection lines meet the
 * right rows. Key columns are marked with a "#".
 */
public class TableRenderer extends JComponent implements CellViewRenderer
{
	private transient TableView view;
	private transient boolean selected;
	private transient Color borderColor;
	private transient Color highlightColor;


	public Component getRendererComponent(JGraph graph, CellView view,
			boolean sel, boolean focus, boolean preview)
	{
		this.view = (TableView) view;
		selected = sel;
		highlightColor = graph.getHighlightColor();
		Map attribs = view.getAllAttributes();
		borderColor = GraphConstants.getBorderColor(attribs);
		setBackground(GraphConstants.getBackground(attribs));
		setForeground(GraphConstants.getForeground(attribs));
		setFont(GraphConstants.getFont(attribs));
		return this;
	}


	public void paint(Graphics g)
	{
		Dimension size = getSize();
		Font font = getFont();
		FontMetrics fm = g.getFontMetrics(font);
		// Same text height as TableView.recalculateColumnOffsets.
		int colTextHeight = fm.getMaxAscent() - fm.getMaxDescent() + 3;
		int baseShift = (fm.getAscent() - fm.getDescent()) / 2;

		g.setColor(getBackground());
		g.fillRect(0, 0, size.width - 1, size.height - 1);
		g.setColor(selected ? highlightColor : borderColor);
		g.drawRect(0, 0, size.width - 1, size.height - 1);
		if (selected)
			g.drawRect(1, 1, size.width - 3, size.height - 3);

		// Heading
		TableGraphCell cell = (TableGraphCell) view.getCell();
		String name = cell.getTable().getName();
		int headingY = 6 + colTextHeight / 2;
		g.setColor(getForeground());
		g.setFont(font.deriveFont(Font.BOLD));
		g.drawString(name, (size.width - g.getFontMetrics().stringWidth(name)) / 2,
				headingY + baseShift);
		g.setColor(borderColor);
		g.drawLine(0, 6 + colTextHeight + 2, size.width - 1, 6 + colTextHeight + 2);

		// Visible columns, key columns first
		g.setColor(getForeground());
		g.setFont(font);
		Column[] columns = cell.getVisibleColumns();
		for (int i = 0; i < columns.length; i++)
		{
			int y = view.getYOffsetForColumn(columns[i]);
			if (y == TableView.COLUMN_HIDDEN_OFFSET)
				continue;
			String text = (columns[i].isKey() ? "# " : "  ") + columns[i].getName();
			g.drawString(text, 6, y + baseShift);
		}
	}
}
