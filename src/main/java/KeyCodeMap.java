import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game canvas: runs the frame loop, draws the root and hands keys to GameLogic.dispatchKey
 * through ActionProcessor.mapKeyCode.
 */
public class KeyCodeMap extends Canvas implements Runnable {

    private static final int FRAME_MS = 50;

    /** The key code last pressed, 0 once a key is released. */
    private int down;

    public KeyCodeMap() {
        setFullScreenMode(true);
    }

    public void run() {
        texasholdem09 midlet = GameLogic.midlet;
        // The previous frame's start, used for the frame delta the tick gets.
        long last = System.currentTimeMillis();
        while (!midlet.stopped) {
            long now = System.currentTimeMillis();
            // The game timer runs even while paused or hidden; only ticking and drawing stop.
            ActionDispatcher.updateGameTimer(midlet);
            if (!midlet.paused && !midlet.hidden) {
                synchronized (Registry.getLock()) {
                    ActionProcessor.tick((int) now - midlet.startTime, (int) (now - last),
                            (Entity) Registry.getRoot().slots[6]);
                    // Queued loads run under the same lock as the tick, so drawing never sees a
                    // half-loaded node.
                    loadQueued();
                }
                repaint();
                serviceRepaints();
            }
            // last moves on while paused too, so the first frame after a resume gets one frame's
            // delta, not the whole pause.
            last = now;
            long spent = System.currentTimeMillis() - now;
            try {
                // A frame that took 30 ms sleeps 20. One that overran still sleeps 1 ms, which
                // lets the other threads run.
                Thread.sleep(spent < FRAME_MS ? FRAME_MS - spent : 1);
            } catch (InterruptedException e) {
            }
        }
        midlet.notifyDestroyed();
    }

    /**
     * Runs GameLogic.loadState on each queued type-179 node; a node leaves the queue once its
     * flag reaches 6 (loaded).
     */
    private void loadQueued() {
        Vector queue = (Vector) GameLogic.current.slots[5];
        // i moves on only when the node stays, because a removal shifts the next node into place
        // i.
        for (int i = 0; i < queue.size();) {
            Entity node = (Entity) queue.elementAt(i);
            GameLogic.loadState(node);
            if (node.flag == 6) {
                queue.removeElementAt(i);
            } else {
                i++;
            }
        }
        GameLogic.midlet.busy = !queue.isEmpty();
    }

    protected void paint(Graphics g) {
        synchronized (Registry.getLock()) {
            GameLogic.activeScreen.slots[7] = g;
            Registry.drawRoot();
        }
    }

    protected void keyPressed(int keyCode) {
        // Recorded before the dispatch, so keyRepeated sees a key down during the press.
        down = keyCode;
        synchronized (Registry.getLock()) {
            GameLogic.dispatchKey(ActionProcessor.mapKeyCode(keyCode, this), false, Registry.getRoot());
        }
    }

    protected void keyReleased(int keyCode) {
        down = 0;
        synchronized (Registry.getLock()) {
            GameLogic.dispatchKey(ActionProcessor.mapKeyCode(keyCode, this), true, Registry.getRoot());
        }
    }

    /**
     * MicroEmulator counts a key typed with Shift ('*', '#') as still down when its release comes
     * under the unshifted code, and gives its next presses as repeats: with no key down since the
     * last release, a repeat is a press. The repeats of a key held down are dropped: the game
     * repeats the key it holds itself (Registry.updateTimer), and forgets it when it binds its keys
     * anew (GameLogic.configureMode: code entry starts after three seconds of a held '0').
     */
    protected void keyRepeated(int keyCode) {
        if (down == 0)
            keyPressed(keyCode);
    }

    protected void hideNotify() {
        GameLogic.midlet.hidden = true;
    }

    protected void showNotify() {
        GameLogic.midlet.hidden = false;
    }
}
