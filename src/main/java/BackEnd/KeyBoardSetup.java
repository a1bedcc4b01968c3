package BackEnd;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import javax.swing.JPanel;

/**
 * The keys of SMC as keyboard key codes; the remotes (cat, LIRC, network) send the same codes.
 */
public class KeyBoardSetup {
  /**
   * Not final: getKey reads these fields on every call, so a code reassigned at run time applies
   * from the next press.
   */
  public static int KEY_UP = KeyEvent.VK_UP;
  public static int KEY_DOWN = KeyEvent.VK_DOWN;
  public static int KEY_LEFT = KeyEvent.VK_LEFT;
  public static int KEY_RIGHT = KeyEvent.VK_RIGHT;
  public static int KEY_PAGE_UP = KeyEvent.VK_PAGE_UP;
  public static int KEY_PAGE_DOWN = KeyEvent.VK_PAGE_DOWN;
  public static int KEY_ACTION = KeyEvent.VK_ENTER;
  public static int KEY_VOL_UP = KeyEvent.VK_U;
  public static int KEY_VOL_DOWN = KeyEvent.VK_D;
  public static int KEY_MUTE = KeyEvent.VK_M;
  public static int KEY_NEXT = KeyEvent.VK_N;
  public static int KEY_PREV = KeyEvent.VK_P;
  public static int KEY_PAUSE = KeyEvent.VK_SPACE;
  public static int KEY_STOP = KeyEvent.VK_S;
  public static int KEY_SWITCH = KeyEvent.VK_L;
  public static int KEY_OPTIONS = KeyEvent.VK_O;
  public static int KEY_ADD = KeyEvent.VK_A;
  public static int KEY_QUEUE = KeyEvent.VK_Q;
  public static int KEY_REMOVE = KeyEvent.VK_DELETE;
  public static int KEY_ONE = KeyEvent.VK_1;
  public static int KEY_TWO = KeyEvent.VK_2;
  public static int KEY_THREE = KeyEvent.VK_3;
  public static int KEY_FOUR = KeyEvent.VK_4;
  public static int KEY_FIVE = KeyEvent.VK_5;
  public static int KEY_SIX = KeyEvent.VK_6;
  public static int KEY_SEVEN = KeyEvent.VK_7;
  public static int KEY_EIGHT = KeyEvent.VK_8;
  public static int KEY_NINE = KeyEvent.VK_9;
  public static int KEY_ZERO = KeyEvent.VK_0;
  public static int KEY_FORWARD = KeyEvent.VK_F;
  public static int KEY_BACKWARD = KeyEvent.VK_R;
  public static int KEY_EXIT = KeyEvent.VK_X;

  /** the key names of .smccat and .smclirc, in the order of Tools.CAT */
  public static final String[] NAMES = {"up", "down", "left", "right", "pgup", "pgdown", "action", "volup", "voldown",
      "mute", "next", "prev", "pause", "stop", "switch", "options", "add", "queue", "remove",
      "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "forward", "backward", "exit"};

  /**
   * @return the code of the key NAMES[i] as it is now
   */
  public static int getKey(int i) {
    // Must stay in the order of NAMES. The array is built on each call so it picks up reassigned
    // codes; an i outside 0..31 throws ArrayIndexOutOfBoundsException.
    return new int[]{KEY_UP, KEY_DOWN, KEY_LEFT, KEY_RIGHT, KEY_PAGE_UP, KEY_PAGE_DOWN, KEY_ACTION, KEY_VOL_UP, KEY_VOL_DOWN,
        KEY_MUTE, KEY_NEXT, KEY_PREV, KEY_PAUSE, KEY_STOP, KEY_SWITCH, KEY_OPTIONS, KEY_ADD, KEY_QUEUE, KEY_REMOVE,
        KEY_ONE, KEY_TWO, KEY_THREE, KEY_FOUR, KEY_FIVE, KEY_SIX, KEY_SEVEN, KEY_EIGHT, KEY_NINE, KEY_ZERO,
        KEY_FORWARD, KEY_BACKWARD, KEY_EXIT}[i];
  }

  /**
   * presses, on kl, the key whose entry of codes (in the order of NAMES) is code, if any; like a keyboard key
   * on the event thread, so a fault in its handling does not end the remote's reading
   */
  public static void press(KeyListener kl, String[] codes, String code) {
    // The first entry equal to code wins, and a code matching no entry presses nothing. A match
    // past index 31 would throw in getKey, so codes must not be longer than NAMES.
    for (int i = 0; i < codes.length; i++) {
      if (code.equals(codes[i])) {
        // A throwaway panel is the source; id, time and modifiers are all 0.
        KeyEvent e = new KeyEvent(new JPanel(), 0, 0, 0, getKey(i), ' ');
        EventQueue.invokeLater(() -> kl.keyPressed(e));
        return;
      }
    }
  }
}
