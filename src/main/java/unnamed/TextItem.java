package unnamed;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

/**
 * A text paragraph painted word-wrapped to the width of its form (used where a StringItem is not).
 */
public class TextItem extends CustomItem {
	private String text;
	private Form form;
	private Font font;

	public TextItem(String text, Form form) {
		super("");
		this.text = text;
		this.form = form;
		this.font = Font.getDefaultFont();
	}

	private String[] getLines(int width) {
		return StringUtils.wrapText(text, font, width, width);
	}

	protected int getMinContentWidth() {
		// The minimum width is the whole form width, so the item never shrinks narrower than its
		// form.
		return form.getWidth();
	}

	protected int getMinContentHeight() {
		return getPrefContentHeight(form.getWidth());
	}

	protected int getPrefContentWidth(int height) {
		return form.getWidth();
	}

	protected int getPrefContentHeight(int width) {
		// CustomItem passes -1 when the width is not locked; the form width is used instead.
		if (width < 0) {
			width = form.getWidth();
		}
		// The height is lines times the font height, for example 3 lines at 16 px gives 48.
		return getLines(width).length * font.getHeight();
	}

	protected void paint(Graphics g, int w, int h) {
		String[] lines = getLines(w);
		g.setFont(font);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], 0, i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}
}
