import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * A game left in the middle of a hand: saved when the app is paused (the -66 save,
 * texasholdem09.pauseApp), offered by the main menu at the next start and continued from there
 * (command -19) on the real table screen, with the same chips and cards: the board and the header
 * show the game as it stands (GameLogic.handleEvent 161, ActionDispatcher.processTurn).
 */
public class SavedGameTest {

    private Entity root, session, hand, table;
    private int time;

    private Entity global(int i) {
        return (Entity) ((Entity) root.slots[9]).slots[i];
    }

    /** A new application root, booted as the canvas does it (the record stores loaded). */
    private void restart() throws Exception {
        // The clock adds 50 on each call and shares time with tick(), so times keep rising across
        // both restarts.
        root = ResourcePackageTest.bootHeadless(() -> time += 50);
        global(9).flag = 1; // package entries load at once
        global(14).flag = 0; // sound off
    }

    private void tick() {
        time += 50;
        ActionProcessor.tick(time, 50, (Entity) root.slots[6]);
    }

    /** The command of the main menu's first entry. */
    private int thirdMenuEntry() {
        Entity menu = ActionProcessor.createByType(-16, global(5));
        ActionDispatcher.insertChild(menu, (Entity) global(5).slots[2]);
        // Waits at most 100 frames for the menu's entries to fill.
        for (int frame = 0; frame < 100 && menu.intSlots[7] == 0; frame++)
            tick();
        return GameLogic.getChild(2, (Entity) menu.slots[15]).shortSlots[5]; // after Career and Quick game
    }

    /** The game's command to the navigator, then ticks until the loader has opened the table (as HandFlowTest). */
    private void openTable(int command, boolean fresh) {
        Registry.handleCommand(command, global(5));
        session = (Entity) global(8).slots[1];
        hand = (Entity) global(8).slots[2];
        table = (Entity) hand.slots[7];
        // Only a new game gets its stacks set. A continued game must keep the saved chips, or
        // state() would not match.
        if (fresh) {
            for (int i = 0; i < table.intSlots[2]; i++)
                if (seat(i) != Registry.findHumanSeat(table))
                    seat(i).intSlots[2] = 1000;
            session.limit = 1;
        }
        Entity changer = (Entity) global(5).slots[2];
        while (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 161)
            tick();
        // Each seat gets its layer image from the table screen, indexed by its seat number.
        for (int i = 0; i < table.intSlots[2]; i++)
            ActionDispatcher.setLayerImage(seat(i), (byte) i, (Entity) ((Entity) changer.slots[0]).slots[27]);
    }

    private Entity seat(int i) {
        return ((Entity[]) table.slots[0])[i];
    }

    /**
     * Chips, bets and cards of every seat (shown and dealt, which the odds engine reads) and the
     * choices it has (the bet dialog offers the human's), then the board.
     */
    private String state() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < table.intSlots[2]; i++) {
            s.append(seat(i).intSlots[2]).append('/').append(((int[]) table.slots[1])[i])
                    .append(Arrays.toString((byte[]) seat(i).slots[0]))
                    .append(Arrays.toString((byte[]) seat(i).slots[1])); // shown and dealt cards
            for (Cell choice : (Cell[]) seat(i).slots[4])
                s.append(choice.kind).append(':').append(choice.value).append(',');
            s.append(' ');
        }
        return s.append(Arrays.toString((byte[]) table.slots[3])).toString();
    }

    /** Ticks until the human seat is to bet (or, with act, until the hand is over after it calls). */
    private void play(boolean act) {
        Entity human = Registry.findHumanSeat(table);
        // The 20000-tick cap ends in fail() instead of an endless loop.
        for (int i = 0; i < 20000; i++) {
            Entity phase = (Entity) session.slots[5];
            if (act && phase.mode == 94)
                return;
            Entity screen = (Entity) session.slots[4], dialog = (Entity) screen.slots[26], shown = (Entity) screen.slots[4];
            // Closes messages that wait for a key (shown with limit 2 and no time left) with -68,
            // so the hand can go on.
            if (shown != null && shown != dialog && shown.limit == 2 && shown.intSlots[1] <= 0)
                ActionDispatcher.dispatchCommand(-68, screen); // a message that waits for its key
            else if (phase.mode == 119 && (byte) phase.cursor == 4 && dialog != null && dialog.limit == 2) {
                if (!act)
                    return;
                GameLogic.refreshRange(0, false, (Entity) dialog.slots[16]); // the bet dialog: call
                ActionDispatcher.dispatchCommand(-93, dialog);
            }
            Entity reveal = (Entity) session.slots[3];
            // A pending reveal is answered by setting that seat's level to 1 and clearing the
            // request.
            if (reveal.limit == 1) {
                seat(reveal.intSlots[0]).level = 1;
                reveal.limit = 0;
            }
            tick();
        }
        fail("not reached");
    }

    @Test
    public void aHandLeftInTheMiddleContinuesAtTheNextStart() throws Exception {
        // Record stores kept in memory let the save written before the first restart be read after
        // the second.
        new Common(null).setRecordStoreManager(new MemoryRecordStoreManager());
        restart();
        // With no saved game, the third entry is the trophies command (-28).
        assertEquals("nothing to continue", -28, thirdMenuEntry());
        global(11).intSlots[1] = 1; // a game of kind 1 at venue 2, as HandFlowTest.handToShowdown
        global(11).intSlots[4] = 2;
        // startHeadless replaces GameLogic.current, so this value only holds for the first run.
        GameLogic.current.intSlots[0] = 12345;
        openTable(-74, true);
        play(false); // the cards dealt, the blinds paid: the human seat's turn
        String left = state();
        // This is the pause path, which writes the save.
        GameLogic.processAction(root); // paused: saved

        restart();
        assertEquals("Continue offered", -19, thirdMenuEntry());
        openTable(-19, false);
        assertEquals("at the betting phase", 119, ((Entity) session.slots[5]).mode);
        // Chips, bets, dealt and shown cards, choices and board must all match what was saved.
        assertEquals(left, state());
        Entity screen = (Entity) session.slots[4], header = (Entity) screen.slots[29];
        for (Entity card : (Entity[]) ((Entity) screen.slots[22]).slots[0]) // none dealt yet (-1)
            assertFalse("a board card before the flop", ActionProcessor.isActive((Entity) card.slots[10]));
        assertEquals("the header shows the pot", Registry.getPot(table),
                Registry.parseNumber((Buffer) ((Entity) ((Entity) header.slots[1]).slots[1]).slots[3]));
        assertEquals("and no other text", 0, GameLogic.length(((Buffer) ((Entity) header.slots[2]).slots[3]).data));
        // Stacks plus bets before the hand must equal the stacks after it. For example, stacks 990
        // and 980 with bets 10 and 20 make 2000, and the stacks must sum to 2000 once the pot is
        // paid out.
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
