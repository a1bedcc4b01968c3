package FrontEnd.SmcWM;

import java.awt.event.ActionListener;

/**
 * A module the user may close with a click on its top right corner.
 */
public interface RemovableModule extends Module {

    /** The listener gets a null event when the module asks to be removed. */
    void setRemoveListener(ActionListener listener);
}
