package FrontEnd.SmcWM;

/**
 * Told when the window manager has removed a module the user closed.
 */
public interface RemoveListener {

    /**
     * Called after m is out of the list, stopped and hidden.
     */
    void remove(Module m);
}
