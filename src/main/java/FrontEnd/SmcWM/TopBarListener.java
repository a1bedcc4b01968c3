package FrontEnd.SmcWM;

/**
 * Receives the mouse actions of the top bar.
 */
public interface TopBarListener {

    /** @param option index of the clicked label */
    void click(int option);

    /** The mouse entered (true) or left (false) the top bar. */
    void select(boolean s);
}
