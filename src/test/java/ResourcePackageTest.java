import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.Vector;
import java.util.function.IntSupplier;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** The resource package through the real loader: the language screen is opened from it. */
public class ResourcePackageTest {

    @Test
    public void languageScreenOpensFromThePackage() throws Exception {
        Entity root = startHeadless();
        Entity screen = openScreen(-6, root);
        assertTrue("the screen's entries load", GameLogic.isResolved(screen));
        GameLogic.handleEvent(screen);
        Entity list = (Entity) screen.slots[15];
        assertEquals(5, list.intSlots[1]);
        Entity english = GameLogic.getChild(0, list);
        assertEquals(-109, english.shortSlots[5]);
        Buffer label = (Buffer) Registry.childAt(0, english).slots[3];
        assertEquals("English", ActionProcessor.bytesToString(label, 0, GameLogic.length(label.data)));
        // The selection highlight (the holder in slots[1]) shows its bar across the selected row.
        ActionProcessor.openContainer(screen);
        GameLogic.refreshRange(2, true, list);
        Entity bar = (Entity) ((Entity) screen.slots[1]).slots[0];
        assertEquals(1, bar.flag);
        // The bar sits 2 above the selected row. If row 2 starts at offset 40, the bar's limit is
        // 38.
        assertEquals(GameLogic.totalOffset(GameLogic.getChild(2, list)) - 2, bar.limit);
    }

    /** Trophies: rows with a colour icon (a sprite) each; the selected row takes its colour's frame. */
    @Test
    public void trophiesShowIconsAndFrameTheSelectedRow() throws Exception {
        Entity root = startHeadless();
        Entity screen = openScreen(-28, root);
        GameLogic.handleEvent(screen);
        Entity list = (Entity) screen.slots[15];
        Entity row = GameLogic.getChild(5, list);
        // The row's frame went in first, before the name, the place and the icon.
        assertEquals(43, Registry.childAt(0, row).mode);
        assertEquals(1, Registry.childAt(3, row).intSlots[0]);
        GameLogic.refreshRange(5, true, list);
        Entity entry = (Entity) screen.slots[3];
        assertSame(Registry.getResource(22 + 1, entry), Registry.childAt(0, row).slots[4]);
        // row is still row 5. Its frame is read again after the selection has moved to row 9.
        GameLogic.refreshRange(9, true, list);
        assertSame(Registry.getResource(26, entry), Registry.childAt(0, row).slots[4]);
    }

    /**
     * A trophy's dialog (-71 on the trophies) through its life cycle: the screen takes it from its
     * queue, it loads and shows over the screen with the keys, -68 closes it and the screen has
     * the keys again.
     */
    @Test
    public void trophyDialogOpensOverTheScreenAndCloses() throws Exception {
        Entity root = startHeadless();
        Entity screen = openScreen(-28, root);
        GameLogic.handleEvent(screen);
        ActionProcessor.openContainer(screen);
        ((Entity) ((Entity) ((Entity) root.slots[9]).slots[5]).slots[2]).slots[0] = screen;
        ActionDispatcher.handleEvent(screen);
        ActionDispatcher.dispatchCommand(-71, screen);
        // Waits until the dialog is shown (limit 2). The dialog can only get there once its
        // entries load, so each tick also runs the background loads. The cap of 100 ticks keeps a
        // dialog that never shows from hanging the test.
        for (int i = 0; i < 100 && ((Entity) screen.slots[4] == null || ((Entity) screen.slots[4]).limit != 2); i++) {
            // The ticks run at times 0, 50, 100 and so on, each 50 apart.
            ActionProcessor.tick(i * 50, 50, (Entity) root.slots[6]);
            if ((Entity) screen.slots[4] != null)
                load((Entity) screen.slots[4]);
        }
        Entity dialog = (Entity) screen.slots[4];
        assertEquals(39, dialog.mode);
        assertTrue("the dialog's frame is over the screen", Registry.containsEntity((Entity) dialog.slots[3], (Entity) screen.slots[10]));
        assertTrue("the dialog has the keys", Registry.containsEntity((Entity) root.slots[4], (Entity) dialog.slots[3]));
        ActionDispatcher.dispatchCommand(-68, screen);
        assertNull(screen.slots[4]);
        assertNull("its frame has left the screen", dialog.slots[3]);
        assertTrue("the screen has the keys again", Registry.containsEntity((Entity) root.slots[4], (Entity) screen.slots[10]));
    }

    /**
     * A device without a window, as MicroEmulator's Headless starts one (the images need it), and
     * what the MIDlet sets up before the application root (texasholdem09.startApp); returns the root.
     */
    static Entity startHeadless() throws Exception {
        EmulatorContext context = new EmulatorContext() {
            DisplayComponent component = new NoUiDisplayComponent();
            InputMethod input = new J2SEInputMethod();
            DeviceDisplay display = new J2SEDeviceDisplay(this);
            FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            // getClass() is the anonymous class here, so a name without a leading "/" resolves
            // against its package.
            public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            // No platform request is served; every request reports false.
            public boolean platformRequest(String url) { return false; }
        };
        DeviceFactory.setDevice(DeviceImpl.create(context, ResourcePackageTest.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
        // current must exist before anything loads, since the background queue is
        // current.slots[5].
        GameLogic.current = new Entity(99);
        GameLogic.activeScreen = new Entity(new int[] {176, 220, 0}, 67);
        // The result is not kept; only what the constructor does matters.
        new Entity(63);
        return new Entity(115);
    }

    /**
     * A new application root booted as the canvas does it (the record stores loaded): ticks at the
     * times clock gives and background loads until the boot is done.
     */
    static Entity bootHeadless(IntSupplier clock) throws Exception {
        Entity root = startHeadless();
        GameLogic.midlet = new texasholdem09();
        Vector queue = (Vector) GameLogic.current.slots[5];
        // Runs until global slot 1 clears, capped at 500 frames. The inner loop re-reads size(),
        // so loads queued during a pass also run in that pass.
        for (int frame = 0; frame < 500 && ((Entity) root.slots[9]).slots[1] != null; frame++) {
            ActionProcessor.tick(clock.getAsInt(), 50, (Entity) root.slots[6]);
            for (int i = 0; i < queue.size(); i++)
                GameLogic.loadState((Entity) queue.elementAt(i));
        }
        return root;
    }

    /**
     * The screen of a command code with its entries loaded; the screen changer has the shared
     * entries loaded before a screen starts (1, 34).
     */
    private static Entity openScreen(int code, Entity root) {
        // The shared entries must be loaded before createByType builds the screen.
        load(GameLogic.findElement(32769));
        load(GameLogic.findElement(1114146));
        Entity screen = ActionProcessor.createByType(code, (Entity) ((Entity) root.slots[9]).slots[5]);
        GameLogic.initNodeByType(screen);
        load(screen);
        return screen;
    }

    /** Runs the background loads until node is loaded, as the canvas does each frame (KeyCodeMap.loadQueued). */
    private static void load(Entity node) {
        Vector queue = (Vector) GameLogic.current.slots[5];
        // After 100 passes it returns silently, even if the node is still unresolved, so callers
        // check isResolved themselves.
        for (int pass = 0; pass < 100 && !GameLogic.isResolved(node); pass++) {
            for (int i = 0; i < queue.size(); i++)
                GameLogic.loadState((Entity) queue.elementAt(i));
        }
    }
}
