/*
 * Wraps a ModuleComponent as a window-manager module. To paint, it draws the component into an
 * off-screen buffer sized to the module's position, optionally inside a themed border, and copies
 * it onto the parent's graphics. Key presses go straight to the component. When the component asks
 * for a repaint, the module asks the parent to redraw only its own rectangle, unless the module is
 * hidden. Equality uses an id from Common.getId(), not the position or component.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

public class ComponentModule implements Module {
    private ModulePosition position;
    private boolean selected = false;
    private boolean visible = true;
    private BufferedImage buffer;
    private SmcWM parent;
    private ModuleComponent component;
    private SmcSkin theme;
    /**
     * Identity used by equals; two modules that wrap the same component are equal only if their
     * ids match.
     */
    private int id;

    public ComponentModule(SmcSkin theme, ModulePosition position, ModuleComponent component, final SmcWM parent) {
        this.position = position;
        this.component = component;
        // The component signals content changes through this listener, which calls repaint() and
        // so asks the parent to redraw this module's area.
        component.addRepaintListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                repaint();
            }
        });
        this.parent = parent;
        this.theme = theme;
        id = Common.getId();
    }

    @Override
    public boolean equals(Object e ) {
        if( !(e instanceof ComponentModule) ) return false;
        return ((ComponentModule)e).id == id;
    }

    @Override
    public void paint(Graphics g) {
        // With a border, the component gets the module size minus one border width on each side;
        // e.g. a 200x100 module with border 5 gives a 190x90 component drawn at x + 5, y + 5.
        if (component.hasBorder()) {
            component.setSize(position.getW() - 2 * theme.getListmodbord(), position.getH() - 2 * theme.getListmodbord());
            // The buffer is reused across paints and recreated only when the inner size changes;
            // clearBuffer forces a new one.
            if (buffer == null || buffer.getWidth() != position.getW() - 2 * theme.getListmodbord() || buffer.getHeight() != position.getH() - 2 * theme.getListmodbord()) {
                // The buffer is opaque, so any pixel the component does not paint shows as black.
                buffer = new BufferedImage(position.getW() - 2 * theme.getListmodbord(), position.getH() - 2 * theme.getListmodbord(), BufferedImage.TYPE_INT_RGB);
            }
            Graphics g2 = buffer.getGraphics();
            // The border goes straight onto g, before the buffer is copied in over its inner area.
            Common.drawBorder(theme.getSplitlistmodback(), theme.getMainbackColor(), position, theme.getListmodbord(), false, g);
            component.paint(g2);
            g2.dispose();
            g.drawImage(buffer, position.getX() + theme.getListmodbord(), position.getY() + theme.getListmodbord(), null);
        } else {
            component.setSize(position.getW(), position.getH());
            if (buffer == null || buffer.getWidth() != position.getW() || buffer.getHeight() != position.getH()) {
                buffer = new BufferedImage(position.getW(), position.getH(), BufferedImage.TYPE_INT_RGB);
            }
            Graphics g2 = buffer.getGraphics();
            component.paint(g2);
            g2.dispose();
            g.drawImage(buffer, position.getX(), position.getY(), null);
        }
        // The selection frame is drawn last, so it sits over the component's content.
        if (selected) Common.drawSelectionFrame(position, false, (Graphics2D) g);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void pressUp() {
            component.pressUp();
    }

    @Override
    public void pressDown() {
            component.pressDown();
    }

    @Override
    public void pressLeft() {
            component.pressLeft();
    }

    @Override
    public void pressRight() {
            component.pressRight();
    }

    @Override
    public void pressPageUp() {
            component.pressPgUp();
    }

    @Override
    public void pressPageDown() {
            component.pressPgDown();
    }

    @Override
    public void pressEnter() {
            component.pressEnter();
    }

    public void pressNumber(int n) {
        component.pressNumber(n);
    }

    public void clearBuffer() {
        // Drops the buffer so the next paint allocates a new one at the current size.
        buffer = null;
    }

    @Override
    public void setPosition(ModulePosition p) {
        position = p;
    }

    @Override
    public void setPosition(int x, int y) {
        // Changes the shared ModulePosition object in place, whereas setPosition(ModulePosition)
        // replaces it.
        position.setX(x);
        position.setY(y);
    }

    @Override
    public void setSize(int w, int h) {
        // Keeps each side at least three border widths, so the inner area is at least one border
        // width; with border 5, w = 10 becomes 15 and the component gets 5.
        if (w < 3 * theme.getListmodbord()) w = 3 * theme.getListmodbord();
        if (h < 3 * theme.getListmodbord()) h = 3 * theme.getListmodbord();
        position.setW(w);
        position.setH(h);
    }

    @Override
    public ModulePosition getPosition() {
        return position;
    }

    @Override
    public boolean setSelected(boolean selected) {
        // Returns whether the state changed so the caller knows to redraw; the module does not
        // repaint itself here.
        if (this.selected == selected) return false;
        this.selected = selected;
        return true;
    }

    @Override
    public void setVisible(boolean v) {
        if (visible != v) {
            visible = v;
            // A change in visibility redraws the whole parent, not just this module's rectangle.
            parent.repaint();
        }
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void repaint() {
        // A hidden module requests no redraw, so repaint signals from the component are ignored
        // while it is hidden.
        if (!visible) return;
        parent.repaint(position.getX(), position.getY(), position.getW(), position.getH());
    }

    @Override
    public void click(int b, int x, int y) {
    }

    @Override
    public void setTheme(SmcSkin s) {
        theme = s;
    }
}
