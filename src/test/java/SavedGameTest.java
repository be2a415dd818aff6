import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * A game left in the middle of a hand: saved when the app is paused (the -66 save,
 * texasholdem09.pauseApp), offered by the main menu at the next start and continued from there
 * (command -19) with the same chips and cards. The table screen is HandFlowTest's stand-in.
 */
public class SavedGameTest {

    private Entity root, session, hand, table;
    private int time;

    private Entity global(int i) {
        return (Entity) ((Entity) root.slots[9]).slots[i];
    }

    /** A new application root, booted (the record stores loaded), then ticked by the test alone. */
    private void restart() throws Exception {
        root = ResourcePackageTest.startHeadless();
        GameLogic.midlet = new texasholdem09();
        Vector queue = (Vector) GameLogic.current.slots[5];
        for (int frame = 0; frame < 500 && global(1) != null; frame++) {
            ActionProcessor.tick(frame * 50, 50, (Entity) root.slots[6]);
            for (int i = 0; i < queue.size(); i++)
                GameLogic.loadState((Entity) queue.elementAt(i));
        }
        global(9).flag = 1; // package entries load at once
    }

    /** The game's table screen (stand-in, as HandFlowTest's), set up by GameLogic.handleEvent 161. */
    private void tableScreen(boolean fresh) {
        ((Vector) ((Entity) root.slots[6]).slots[0]).removeAllElements(); // ticks for the game alone
        session = (Entity) global(8).slots[1];
        hand = (Entity) global(8).slots[2];
        table = (Entity) hand.slots[7];
        Entity screen = ActionProcessor.createByType(-18, global(5));
        screen.slots[10] = new Entity(130);
        ActionDispatcher.attachLayer(screen);
        screen.intSlots = Arrays.copyOf(screen.intSlots, 32);
        int n = table.intSlots[2];
        Entity views = new Entity(172);
        views.intSlots[0] = n;
        views.shortSlots = new short[4];
        views.slots[4] = new Entity[n];
        views.slots[5] = new Entity[n];
        views.slots[8] = new Entity(n, 134);
        for (int i = 0; i < n; i++) {
            Entity w = new Entity((byte) i, 92);
            w.intSlots = new int[8];
            for (int k = 0; k < w.slots.length; k++)
                w.slots[k] = text();
            w.slots[11] = new Entity(179);
            ((Entity) w.slots[11]).flag = 6;
            ((Entity[]) views.slots[5])[i] = w;
            ((Entity[]) views.slots[4])[i] = text();
        }
        Entity header = new Entity(70);
        header.slots[1] = text();
        header.slots[2] = text();
        screen.slots[6] = text();
        ((Entity) screen.slots[6]).slots[0] = text();
        screen.slots[22] = new Entity(59);
        GameLogic.initNodeByType((Entity) screen.slots[22]);
        screen.slots[27] = views;
        screen.slots[29] = header;
        screen.slots[28] = session;
        screen.slots[30] = hand;
        screen.slots[31] = table;
        ActionDispatcher.createSlot((byte) 22, (Entity) views.slots[8], 250, global(0));
        if (fresh)
            session.limit = 1; // as HandFlowTest
        GameLogic.handleEvent(screen);
        ActionDispatcher.addChildIfAbsent(session, (Entity) root.slots[6]);
    }

    private static Entity text() {
        Entity t = new Entity(0, 0, 0);
        t.shortSlots = new short[8];
        return t;
    }

    /** The command of the main menu's first entry. */
    private int firstMenuEntry() {
        Entity menu = ActionProcessor.createByType(-16, global(5));
        ActionDispatcher.insertChild(menu, (Entity) global(5).slots[2]);
        for (int frame = 0; frame < 100 && menu.intSlots[7] == 0; frame++)
            ActionProcessor.tick(frame * 50, 50, (Entity) root.slots[6]);
        return GameLogic.getChild(0, (Entity) menu.slots[15]).shortSlots[5];
    }

    private Entity seat(int i) {
        return ((Entity[]) table.slots[0])[i];
    }

    /** Chips, bets and cards of every seat, then the board. */
    private String state() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < table.intSlots[2]; i++) {
            s.append(seat(i).intSlots[2]).append('/').append(((int[]) table.slots[1])[i])
                    .append(Arrays.toString((byte[]) seat(i).slots[0])).append(' ');
        }
        return s.append(Arrays.toString((byte[]) table.slots[3])).toString();
    }

    /** Ticks until the human seat is to bet (or, with act, until the hand is over after it calls). */
    private void play(boolean act) {
        Entity human = Registry.resolveTargetOf(table);
        for (int i = 0; i < 20000; i++) {
            Entity phase = (Entity) session.slots[5];
            if (act && phase.mode == 94)
                return;
            if (phase.mode == 119 && (byte) phase.cursor == 4 && hand.slots[0] == human) {
                if (!act)
                    return;
                Cell choice = new Cell();
                choice.kind = ((Cell[]) human.slots[4])[1].kind; // call
                choice.value = ((Cell[]) human.slots[4])[1].value;
                GameLogic.setPosition(choice, human);
            }
            Entity reveal = (Entity) session.slots[3];
            if (reveal.limit == 1) {
                seat(reveal.intSlots[0]).level = 1;
                reveal.limit = 0;
            }
            time += 50;
            ActionProcessor.tick(time, 50, (Entity) root.slots[6]);
        }
        fail("not reached");
    }

    @Test
    public void aHandLeftInTheMiddleContinuesAtTheNextStart() throws Exception {
        new Common(null).setRecordStoreManager(new MemoryRecordStoreManager());
        restart();
        assertEquals("nothing to continue", -26, firstMenuEntry());
        global(11).intSlots[1] = 1; // a game of kind 1 at venue 2, as HandFlowTest.handToShowdown
        global(11).intSlots[4] = 2;
        GameLogic.current.intSlots[0] = 12345;
        ActionProcessor.compileMethod(global(8));
        tableScreen(true);
        for (int i = 0; i < table.intSlots[2]; i++)
            if (seat(i) != Registry.resolveTargetOf(table))
                seat(i).intSlots[2] = 1000;
        play(false); // the cards dealt, the blinds paid: the human seat's turn
        String left = state();
        GameLogic.processAction(root); // paused: saved

        restart();
        assertEquals("Continue offered", -19, firstMenuEntry());
        global(2).intSlots[4] = (global(2).intSlots[4] + 4) % 5; // the human's seat (Registry.nextIndex) as saved
        Registry.handleCommand(-19, global(5));
        tableScreen(false); // instead of the table screen the loader would build
        assertEquals("at the betting phase", 119, ((Entity) session.slots[5]).mode);
        assertEquals(left, state());
        int total = 0;
        for (int i = 0; i < table.intSlots[2]; i++)
            total += seat(i).intSlots[2] + ((int[]) table.slots[1])[i];
        play(true);
        int after = 0;
        for (int i = 0; i < table.intSlots[2]; i++)
            after += seat(i).intSlots[2];
        assertEquals("the hand played out, no chip lost", total, after);
    }
}
