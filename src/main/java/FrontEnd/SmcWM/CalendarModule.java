/*
 * Paints the current month as a grid of 7 columns and 8 rows: the month title, the weekday names,
 * then up to six week rows, with a box around today's date.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This month, with today marked.
 */
public class CalendarModule extends BasicModule implements RemovableModule {

    public CalendarModule(SmcSkin theme, ModulePosition position, SmcWM parent) {
        super(theme, position, parent);
    }

    public void setFont(Font f) {
        font = f;
        repaint();
    }

    @Override
    protected void paintInside(Graphics2D g, int w, int h) {
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH);
        // Cell size. For example, a 210x160 inside gives 30x20 cells.
        int cw = w / 7, ch = h / 8;
        // The font is capped at 80% of a row so the text fits the cells.
        g.setFont(font.deriveFont(Math.min(font.getSize2D(), ch * 0.8f)));
        FontMetrics fm = g.getFontMetrics();
        // Baseline that centres the text vertically in a row.
        int base = (ch + fm.getAscent() - fm.getDescent()) / 2;
        String title = new SimpleDateFormat("MMMM yyyy").format(c.getTime());
        g.drawString(title, (w - fm.stringWidth(title)) / 2, base);
        SimpleDateFormat day = new SimpleDateFormat("EE");
        int first = c.getFirstDayOfWeek();
        Calendar d = (Calendar) c.clone();
        for (int i = 0; i < 7; i++) {
            // Steps through the week starting at the locale's first day. For example, with first =
            // 2 (Monday), i = 6 gives (1 + 6) % 7 + 1 = 1 (Sunday).
            d.set(Calendar.DAY_OF_WEEK, (first - 1 + i) % 7 + 1);
            String s = day.format(d.getTime());
            if (s.length() > 2) s = s.substring(0, 2);
            g.drawString(s, i * cw + (cw - fm.stringWidth(s)) / 2, ch + base);
        }
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Column of day 1. For example, if weeks start on Monday (2) and the 1st is a Wednesday
        // (4), it goes in column 2.
        int col = (c.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
        // The days start on row 2, after the title and weekday rows, and wrap to a new row after
        // column 6.
        for (int n = 1, row = 2; n <= c.getActualMaximum(Calendar.DAY_OF_MONTH); n++) {
            String s = "" + n;
            g.drawString(s, col * cw + (cw - fm.stringWidth(s)) / 2, row * ch + base);
            if (n == today) g.drawRect(col * cw + 1, row * ch + 1, cw - 2, ch - 2);
            if (++col == 7) {
                col = 0;
                row++;
            }
        }
    }
}
