/*
 * Holds a module's position and size as four mutable ints, changed either all at once or one at a
 * time.
 */
package FrontEnd.SmcWM;

/**
 * A module's rectangle in pixels inside the window manager. Modules may share one object.
 */
public class ModulePosition {
    private int x, y, w, h;

    public ModulePosition(int x, int y, int w, int h) {
        set(x, y, w, h);
    }

    /**
     * Makes a separate rectangle, so that moving or resizing it leaves the source unchanged.
     */
    public ModulePosition(ModulePosition p) {
        this(p.x, p.y, p.w, p.h);
    }

    public void set(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setH(int h) {
        this.h = h;
    }
}
