import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: sets up GameLogic's running state, builds the application root and starts the
 * canvas loop. The flags are read by ActionDispatcher.updateGameTimer.
 */
public class texasholdem09 extends MIDlet {

    public int startTime = -1;
    public boolean paused;
    public boolean stopped;
    public boolean hidden;
    public boolean busy;

    protected void startApp() {
        paused = false;
        // A resume after pauseApp finds the system entity already built and only reactivates the
        // root, so the canvas, its thread and the entities are made once.
        if (GameLogic.current != null) {
            GameLogic.setActive(true, Registry.getRoot());
            return;
        }
        GameLogic.midlet = this;
        KeyCodeMap canvas = new KeyCodeMap();
        GameLogic.canvas = canvas;
        Entity system = new Entity(99);
        GameLogic.current = system;
        system.slots[6] = this;
        GameLogic.activeScreen = new Entity(new int[] {canvas.getWidth(), canvas.getHeight(), 0}, 67);
        // The mixer registers itself as current.slots[3], with one channel per GameLogic.channelCount.
        new Entity(63);
        new Entity(115);
        Display.getDisplay(this).setCurrent(canvas);
        new Thread(canvas).start();
    }

    protected void pauseApp() {
        paused = true;
        // Deactivating the root and processing the action it leads to run together under the
        // registry's lock, as destroyApp's processing does.
        synchronized (Registry.getLock()) {
            GameLogic.setActive(false, Registry.getRoot());
            GameLogic.processAction(Registry.getRoot());
        }
    }

    protected void destroyApp(boolean unconditional) {
        stopped = true;
        synchronized (Registry.getLock()) {
            GameLogic.processAction(Registry.getRoot());
        }
    }
}
