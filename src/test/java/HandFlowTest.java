import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Vector;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;
import org.junit.Before;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Hands played through the game's phases (ActionProcessor.tick on the timeline, which ticks the
 * game and its current phase), from a new game (ActionProcessor.startGame: the program seats
 * the computer players and deals) at a fixed seed.
 * The table screen is the real one, opened by the loader.
 */
public class HandFlowTest {

    private Entity root, session, hand, table, human;
    private final Vector<Integer> phases = new Vector<Integer>();
    private int time;
    /** The human seat's choice on its turn: 0 fold, 1 check or call, 3 all in (in the bet dialog). */
    private int humanCell = 1;
    private boolean stopAtMessage;
    /** Run by playUntil after each tick. */
    private Runnable watch;
    private int checked;
    private Keys canvas;
    /** The key codes MicroEmulator counts as down (pressed, not released under the same code). */
    private final Vector<Integer> down = new Vector<Integer>();

    @Before
    public void setUp() throws Exception {
        // The headless root; several tests call setUp again to start each pass from a fresh one.
        root = ResourcePackageTest.startHeadless();
        ((Vector) ((Entity) root.slots[6]).slots[0]).removeAllElements(); // no boot steps
        global(9).flag = 1; // package entries load at once
        global(14).flag = 0; // sound off
        GameLogic.initNodeByType(global(12)); // the busy mark (boot step 2)
        // The test's canvas replaces the game's, so key() and typeCode() can send repeats as well
        // as presses.
        GameLogic.canvas = canvas = new Keys();
    }

    private Entity global(int i) {
        return (Entity) ((Entity) root.slots[9]).slots[i];
    }

    /**
     * A new game of the kind at the venue (the program seats and deals; computer seats given chips)
     * started as the venue's buy-in does (command -74): the loader opens the real table screen, from
     * the new hand on (phase 113, as a resumed game). The game then ticks on the timeline (its
     * messages wait on the screen).
     */
    private void newGame(int kind, int venue, int seed, int chips) {
        Entity settings = global(11);
        settings.intSlots[1] = kind;
        settings.intSlots[4] = venue;
        // The seed goes in before -74, which seats the players and deals from it.
        GameLogic.current.intSlots[0] = seed;
        Entity navigator = global(5);
        Registry.handleCommand(-74, navigator);
        Entity game = global(8);
        session = (Entity) game.slots[1];
        hand = (Entity) game.slots[2];
        table = (Entity) hand.slots[7];
        human = Registry.findHumanSeat(table);
        // Only computer seats get the chips; the human keeps the buy-in's stack, which
        // handToShowdown asserts.
        for (int i = 0; i < table.intSlots[2]; i++)
            if (seat(i) != human)
                seat(i).intSlots[2] = chips;
        session.limit = 1;
        Entity changer = (Entity) navigator.slots[2];
        // The loader brings the table in over several frames; mode 161 is the table screen.
        while (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 161)
            tick();
        Entity views = (Entity) ((Entity) changer.slots[0]).slots[27];
        for (int i = 0; i < table.intSlots[2]; i++) // the seats' pictures, as a new game's phase 113 loads them
            ActionDispatcher.setLayerImage(seat(i), (byte) i, views);
    }

    private void tick() {
        // Game time only grows, 50 ms a tick, so elapsed time is ticks times 50: 60 ticks make the
        // 3000 ms handToShowdown waits for.
        time += 50;
        ActionProcessor.tick(time, 50, (Entity) root.slots[6]);
    }

    private Entity seat(int i) {
        return ((Entity[]) table.slots[0])[i];
    }

    /** Ticks the timeline until a phase of the given types starts, the human acting on its turns. */
    private int playUntil(int... modes) {
        // The phase running on entry counts as seen: only a later phase can match, so a call never
        // returns on the phase it started in.
        Entity current = (Entity) session.slots[5];
        // At most 20000 ticks, 1000 seconds of game time, before the test fails.
        for (int i = 0; i < 20000; i++) {
            Entity phase = (Entity) session.slots[5];
            if (phase != current) {
                // Every new phase is recorded, across calls, for the tests that check which phases
                // a hand went through.
                phases.addElement((int) phase.mode);
                current = phase;
                for (int mode : modes)
                    if (phase.mode == mode)
                        return mode;
            }
            Entity screen = (Entity) session.slots[4], dialog = (Entity) screen.slots[26], shown = (Entity) screen.slots[4];
            // A shown entity other than the bet dialog, at limit 2 and with intSlots[1] at or
            // below 0.
            if (shown != null && shown != dialog && shown.limit == 2 && shown.intSlots[1] <= 0) {
                // The caller inspects the message itself; 0 matches none of the phases the tests
                // wait for.
                if (stopAtMessage)
                    return 0;
                ActionDispatcher.dispatchCommand(-68, screen); // a message that waits for its key
            }
            else if (phase.mode == 119 && (byte) phase.cursor == 4 && dialog != null && dialog.limit == 2) {
                Cell[] legal = (Cell[]) human.slots[4];
                // the dialog's choices: 0 check or call, 2 all in (no raise left: call), 3 fold
                GameLogic.refreshRange(legal[humanCell].kind == -1 ? 0 : (humanCell + 3) % 4, false, (Entity) dialog.slots[16]);
                // The confirm is dispatched directly, so the dialog's key handling plays no part
                // in these hands.
                ActionDispatcher.dispatchCommand(-93, dialog); // its confirm
            }
            // A tick follows every pass, acted on or not, so each pass advances time by 50 ms.
            tick();
            // The watch sees the state after the tick, so its assertions run every frame.
            if (watch != null)
                watch.run();
        }
        // The message lists every phase reached so far, earlier calls' too.
        fail("phases " + Arrays.toString(modes) + " not reached; phases " + phases);
        // fail throws; the return only gives the method its int result.
        return -1;
    }

    private int stacks() {
        // Summed over every seat, folded or busted too, so the total holds across payouts.
        int sum = 0;
        for (int i = 0; i < table.intSlots[2]; i++)
            sum += seat(i).intSlots[2];
        return sum;
    }

    /** What each seat wins at the showdown: each pot to its best hands among the seats in it. */
    private int[] expectedWinnings(int pots) {
        int[] won = new int[table.intSlots[2]];
        for (int pot = 0; pot < pots; pot++) {
            Vector<Integer> best = new Vector<Integer>();
            for (int i = 0; i < won.length; i++) {
                // Only seats with status 3 or 5 that have a share in this pot compete for it.
                byte status = ActionDispatcher.getDirection(seat(i));
                if ((status != 3 && status != 5) || !Registry.hasShareInPot(pot, (byte) i, table))
                    continue;
                // The first competing seat compares as 0 and starts the list; a higher score
                // clears it, an equal one joins it.
                int c = best.isEmpty() ? 0 : Registry.compareScores(seat(i).intSlots[3], seat(best.get(0)).intSlots[3]);
                if (c > 0)
                    best.clear();
                if (c >= 0)
                    best.addElement(i);
            }
            int amount = Registry.amountFor(pot, table);
            for (int k = 0; k < best.size(); k++)
                won[best.get(k)] += amount / best.size() + (k < amount % best.size() ? 1 : 0);
        }
        return won;
    }

    private int[] won() {
        int[] won = new int[table.intSlots[2]];
        for (int i = 0; i < won.length; i++)
            won[i] = seat(i).intSlots[5];
        return won;
    }

    private int bet(Entity seat) {
        // The table's bets are indexed by the seat's place at the table.
        return ((int[]) table.slots[1])[ActionProcessor.indexOf(seat, table)];
    }

    @Test
    public void handToShowdown() {
        newGame(1, 2, 12345, 1000);
        assertEquals(10000, human.intSlots[2]); // the stack of the buy-in (kind 1, venue 2)
        // The chips at the start; a hand only moves chips between seats, so the sum must come
        // back.
        int total = stacks();
        playUntil(119);
        assertEquals(50, bet((Entity) hand.slots[11])); // blinds after the button
        assertEquals(100, bet((Entity) hand.slots[10]));
        assertEquals(1, ((int[]) global(22).slots[4])[0]); // statistics: hands played
        int start = time;
        playUntil(149);
        assertTrue(time - start >= 3000); // three computer seats thought before acting
        // Fifteen cards: the 5 on the board and 2 for each of the 5 seats.
        byte[] board = (byte[]) table.slots[3], cards = new byte[15];
        System.arraycopy(board, 0, cards, 0, 5);
        for (int i = 0; i < 5; i++)
            System.arraycopy((byte[]) seat(i).slots[0], 0, cards, 5 + 2 * i, 2);
        // Sorted, a card dealt twice would stand next to its copy; a first card of at least 0
        // means none is missing.
        Arrays.sort(cards);
        for (int i = 1; i < cards.length; i++)
            assertTrue("one deck", cards[i] != cards[i - 1] && cards[0] >= 0);
        // The pot count is read at the showdown, before the payout.
        int pots = table.intSlots[3];
        playUntil(94);
        assertArrayEquals(expectedWinnings(pots), won());
        assertEquals(total, stacks());
    }

    @Test
    public void sidePotWithAnAllInSeat() {
        newGame(1, 2, 36, 5000);
        // A 300 stack against 5000 at each computer seat: the human's all in is covered and leaves
        // a side pot.
        human.intSlots[2] = 300;
        humanCell = 3; // all in
        int total = stacks();
        // 149 is the showdown, 151 the uncontested pot; the all in must be called here.
        assertEquals(149, playUntil(149, 151));
        int pots = table.intSlots[3];
        // The main pot, which the human is in, and the side pot of the others.
        assertEquals(2, pots);
        // The human's bet stops at its whole stack.
        assertEquals(300, bet(human));
        playUntil(94);
        int[] won = expectedWinnings(pots);
        assertArrayEquals(won, won());
        assertEquals(total, stacks());
    }

    /**
     * Fire in a computer phase (a street dealt) skips the shows (the game's level) until the
     * human's turn; again after the human's all in, through the showdown (its card reveal over at
     * once) to the payout.
     */
    @Test
    public void fireInAComputerPhaseSkipsToTheHumansTurn() {
        global(21).flag = 0; // no tips
        newGame(1, 2, 36, 5000);
        int total = stacks();
        // Phase 198, a street dealt, is a computer phase where Fire skips.
        playUntil(198);
        key(20); // Fire
        // The session's level 1 marks the skipping while it lasts.
        assertEquals(1, session.level);
        Entity betting = (Entity) session.slots[6];
        // Ticks until the betting reaches step 4, the human's turn, at most 2000 ticks.
        for (int i = 0; i < 2000 && betting.cursor != 4; i++)
            tick();
        // The skipping ends at the human's turn.
        assertEquals(0, session.level);
        humanCell = 3; // all in
        playUntil(198);
        key(20);
        // After the human's all in the skip lasts to the payout.
        assertEquals(1, session.level);
        playUntil(94);
        // The showdown was passed through on the way.
        assertTrue(phases.contains(149));
        assertEquals(total, stacks());
    }

    @Test
    public void uncontestedPotAndTheNextHand() {
        newGame(1, 2, 1, 5000);
        humanCell = 3; // all in, which nobody calls
        // The stacks before the blinds, by seat place.
        int[] before = new int[5];
        for (int i = 0; i < 5; i++)
            before[i] = seat(i).intSlots[2];
        // The button's place before the hand, to see it move on at the next.
        int button = ActionProcessor.indexOf((Entity) hand.slots[3], table);
        assertEquals(151, playUntil(149, 151));
        int others = 0;
        for (int i = 0; i < 5; i++)
            if (seat(i) != human) {
                // Every computer seat ends the hand with status 2.
                assertEquals(2, ActionDispatcher.getDirection(seat(i)));
                // Each computer seat lost just what it put in.
                assertEquals(before[i] - bet(seat(i)), seat(i).intSlots[2]);
                others += bet(seat(i));
            }
        // At least the blinds were in, so the human gained something.
        assertTrue(others > 0);
        assertEquals(before[ActionProcessor.indexOf(human, table)] + others, human.intSlots[2]);
        playUntil(113);
        // The button moves one seat on, wrapping at 5: from place 4 to place 0.
        assertEquals((button + 1) % 5, ActionProcessor.indexOf((Entity) hand.slots[3], table));
        // An uncontested hand never reaches the showdown.
        assertFalse(phases.contains(149));
    }

    /**
     * The human folds: the statistics count a hand folded (counter 1, shown as a share of the
     * hands) and a fold in the play counters (slots[4], 5); the hands won (counter 5) stay.
     */
    @Test
    public void humansFoldCountsAsAFoldNotAWin() {
        newGame(1, 2, 12345, 1000);
        humanCell = 0;
        int[] counters = (int[]) global(22).slots[2], play = (int[]) global(22).slots[4];
        int won = counters[5];
        playUntil(176);
        assertEquals(1, counters[1]);
        assertEquals(1, play[5]);
        assertEquals(won, counters[5]);
    }

    /**
     * The pot goes to the human's seat (uncontested, phase 151): its view's chips label counts up
     * to the new chips on the counter's channel 24 (GameLogic.applyFrame, Registry.playSceneChannel).
     * The pot is one before a hand whose blinds (two and three seats after this button) are not
     * the human's: a blind writes its chips at once, ending the count.
     */
    @Test
    public void wonPotCountsUpOnTheSeatsLabel() {
        newGame(1, 2, 1, 5000);
        humanCell = 3;
        // The human's place at the table, fixed through the game.
        int seat = ActionProcessor.indexOf(human, table), after;
        do {
            playUntil(151);
            // The human's distance after the button, kept non-negative by the + 5: human at 1 and
            // button at 3 give (1 + 5 - 3) % 5 = 3.
            after = (seat + 5 - ActionProcessor.indexOf((Entity) hand.slots[3], table)) % 5;
        } while (after == 2 || after == 3);
        // The chips after the payout: the number the label should reach.
        int to = human.intSlots[2];
        Entity view = ((Entity[]) ((Entity) ((Entity) session.slots[4]).slots[27]).slots[5])[seat];
        Entity label = GameLogic.getChild(view);
        Vector<Integer> shown = new Vector<Integer>();
        // Fifty samples 50 ms apart, 2.5 seconds; the first is read before any tick.
        for (int i = 0; i < 50; i++, tick())
            shown.add(Registry.parseNumber(ActionDispatcher.resolveText(label)));
        int from = shown.firstElement();
        assertTrue(from < to);
        // The eleventh sample, half a second in, lies strictly between the start and the end.
        assertTrue("counted, not set at once", shown.elementAt(10) > from && shown.elementAt(10) < to);
        assertEquals(to, (int) shown.lastElement());
    }

    /**
     * Each seat's number is its chips after the blinds and after every action (a turn's step 5),
     * the human's too, for three hands: a winner's count does not play again at the next pot, and
     * one still running when the seat posts a blind stops there. Then two hands heads-up (QUICK
     * GAME, cash), where a seat's type other than the human's stands for seat 0
     * (ActionProcessor.resolveMode): the numbers follow the seats at their places.
     */
    @Test
    public void seatsNumbersFollowTheirChips() throws Exception {
        newGame(1, 2, 12345, 1000);
        // The watch checks every seat's label at each check point; checked counts the points.
        watchSeatsNumbers();
        for (int hands = 0; hands < 3; hands++)
            playUntil(5);
        // More than 20 check points over three hands.
        assertTrue(checked > 20);
        // A fresh root for the heads-up part, so nothing of the first game carries over.
        setUp();
        global(21).flag = 0; // no tips
        Entity changer = quickGame(0, 0, 2); // cash, the low stake
        // Heads-up: two seats at the table.
        assertEquals(2, table.intSlots[2]);
        while (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 161)
            tick();
        watchSeatsNumbers();
        playUntil(5);
        playUntil(5);
        assertTrue(checked > 30);
    }

    /**
     * Heads-up QUICK GAME (cash, STAKE HIGH), the human calling, or going all in (seed 3, where
     * the opponent calls it): the human's seat is found by its type (Registry.getHumanSeatIndex), so
     * after each hand the two seats' chips add up to 2000, no pot is below 0, and each seat's view
     * shows its own cards (the opponent's at the showdown; the human's in the betting, as a new
     * hand's view keeps the last cards until its deal shows); a pot a hand left to open behind an
     * all in (the hand's slots[5]) does not carry over into the next hand's pots.
     */
    @Test
    public void headsUpCashKeepsEveryChip() throws Exception {
        // Three seeds, each played on its own fresh root.
        for (int seed : new int[] {1, 3, 11}) {
            setUp();
            global(21).flag = 0; // no tips
            // At seed 3 the human goes all in, which the opponent calls; at the others it checks
            // or calls.
            humanCell = seed == 3 ? 3 : 1;
            Entity changer = quickGame(0, 2, seed);
            while (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 161)
                tick();
            final Entity[] views = (Entity[]) ((Entity) ((Entity) session.slots[4]).slots[27]).slots[5];
            // Reset per seed, so each seed must show view 0's cards at least once.
            checked = 0;
            // Run after every tick: no pot below 0, and each face card shown matches its seat's
            // first card.
            watch = new Runnable() {
                public void run() {
                    for (int pot = 0; pot < ((int[][]) table.slots[2]).length; pot++)
                        assertTrue("pot " + pot, Registry.amountFor(pot, table) >= 0);
                    for (int i = 0; i < 2; i++) {
                        Entity card = (Entity) views[i].slots[4];
                        // View 0 is checked whenever its face shows, view 1 only in the betting
                        // phase 119.
                        if (ActionProcessor.isActive((Entity) card.slots[10]) && (i == 0 || ((Entity) session.slots[5]).mode == 119)) {
                            // The low four bits of a card byte are its rank, the number the face
                            // card shows.
                            assertEquals("view " + i, ((byte[]) seat(i).slots[1])[0] & 15, ((Entity) card.slots[8]).intSlots[0]);
                            // Only view 0's checks count toward the floor asserted at the end.
                            checked += i == 0 ? 1 : 0;
                        }
                    }
                }
            };
            // At most 8 hands; phase 142, the game's end, stops the loop early.
            for (int hands = 0; hands < 8 && playUntil(113, 142) == 113; hands++)
                assertEquals("seed " + seed + " hand " + hands, 2000, stacks());
            assertTrue(checked > 0);
        }
    }

    private void watchSeatsNumbers() {
        final Entity views = (Entity) ((Entity) session.slots[4]).slots[27];
        // The previous tick's phase mode and step, in an array so the watch can update them.
        final int[] last = {0, 0};
        watch = new Runnable() {
            public void run() {
                Entity phase = (Entity) session.slots[5];
                // A check point is the tick after phase 190 ends, the blinds posted, or after
                // phase 119 leaves its step 5, an action done.
                if (last[0] == 190 && phase.mode != 190 || last[0] == 119 && last[1] == 5 && (byte) phase.cursor != 5) {
                    for (int i = 0; i < table.intSlots[2]; i++) {
                        Entity label = GameLogic.getChild(((Entity[]) views.slots[5])[i]);
                        // A count still running from an earlier pot would show a number other than
                        // the seat's chips and fail here.
                        assertEquals("seat " + i + " at " + time, seat(i).intSlots[2], Registry.getValueOf(label));
                        // The label's first character is a digit, not a word's letter.
                        assertTrue("a number", Character.isDigit(ActionDispatcher.resolveText(label).data[0]));
                    }
                    checked++;
                }
                last[0] = phase.mode;
                last[1] = (byte) phase.cursor;
            }
        };
    }

    @Test
    public void endOfGamePaidByKind() throws Exception {
        // Kind 1 pays the human's chips into the bankroll, kind 3 a fixed 1000000.
        for (int kind : new int[] {1, 3}) {
            // Each kind starts from a fresh root, its bankroll read before the game.
            setUp();
            int bankroll = global(2).intSlots[0];
            // Computers hold 100 each against the human's 10000 below, so the human's all ins end
            // the game.
            newGame(kind, 2, 5, 100);
            human.intSlots[2] = 10000;
            Entity game = (Entity) global(8).slots[1];
            humanCell = 3;
            playUntil(142);
            for (int i = 0; i < 5; i++) // the busted seats left
                assertEquals(seat(i) == human, ActionDispatcher.getDirection(seat(i)) != 0);
            // 100 ticks, 5 seconds, for the end's payout and the next game.
            for (int i = 0; i < 100; i++)
                tick();
            assertEquals(3, ((Entity) session.slots[5]).offset); // paid, the next game made
            assertNotSame(game, global(8).slots[1]);
            assertEquals(bankroll + (kind == 3 ? 1000000 : human.intSlots[2]), global(2).intSlots[0]);
            Entity changer = (Entity) global(5).slots[2];
            for (int i = 0; i < 400 && (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 29); i++)
                tick();
            assertEquals(29, ((Entity) changer.slots[0]).mode); // a career game's end (paid: flag 0): the venues (-88)
            Entity venues = (Entity) changer.slots[0], profile = new Entity(100);
            int last = kind == 3 ? 4 : 2; // the venues whose buy-in the bankroll now reaches: unlocked and saved
            // The profile as saved, read back from the store's record 5, tells which venues are
            // unlocked.
            Registry.restoreSaved(((Entity[]) ((Entity[]) ((Entity) root.slots[9]).slots[6])[0].slots[0])[5], profile);
            for (int i = 0; i < 5; i++)
                assertEquals(i <= last, ((boolean[]) profile.slots[0])[i]);
            // At most 100 ticks for a notice to reach limit 2.
            for (int i = 0; i < 100 && (venues.slots[4] == null || ((Entity) venues.slots[4]).limit != 2); i++)
                tick();
            Entity notice = (Entity) venues.slots[4];
            assertEquals(203, notice.mode); // "venue unlocked", the last one
            assertEquals(last, notice.intSlots[1]);
            key(20); // Fire: OK
            for (int i = 0; i < 40; i++)
                tick();
            assertNotSame(notice, venues.slots[4]); // closed (kind 3: its trophy's notice next)
            assertEquals(global(2).intSlots[0], Registry.getValueOf((Entity) ((Entity) venues.slots[13]).slots[1])); // the header counted to the bankroll
        }
    }

    /**
     * A career game the human wins counts in the results at its end (ActionDispatcher.recordResult:
     * a game won, the pot the human's seat won in its last hand its score, so the average, the
     * best and the total), in the play counters a win (7); the bankroll's trophies of 1000 and
     * 10 000 are earned, the play counters' hands left as counted.
     */
    @Test
    public void wonCareerGameCountsInTheResults() {
        // Computers hold 100 each against the human's 10000, so the first hands end the game.
        newGame(1, 2, 5, 100);
        human.intSlots[2] = 10000;
        humanCell = 3;
        playUntil(142);
        // The human's winnings in the last hand, read before the end's ticks.
        int score = human.intSlots[5];
        for (int i = 0; i < 100; i++)
            tick();
        Entity stats = global(22);
        int[] counters = (int[]) stats.slots[2], play = (int[]) stats.slots[4];
        assertTrue(score > 0);
        // After a single game won, counters 14, 15 and 23 each equal its score.
        assertEquals(1, counters[13]);
        assertEquals(score, counters[14]);
        assertEquals(score, counters[15]);
        assertEquals(score, counters[23]);
        assertEquals(1, play[7]);
        // The play counters' hands stay equal to counter 0.
        assertEquals(counters[0], play[0]);
        // Trophies 0 and 1 are earned, won or still pending; trophy 2 is not.
        for (int trophy = 0; trophy < 3; trophy++)
            assertEquals(trophy < 2, ((boolean[]) stats.slots[1])[trophy] || ((boolean[]) stats.slots[0])[trophy]);
    }

    /**
     * A career tournament the human wins counts in the results its prize less its buy-in
     * (ActionDispatcher.updatePhase, kind 2: counter 16), as the other kinds count their win less
     * theirs.
     */
    @Test
    public void wonTournamentCountsItsPrizeLessTheBuyIn() {
        global(11).intSlots[7] = 3; // the final table: no new players
        // Computers hold 10 each, so the tournament ends within a few hands.
        newGame(2, 2, 5, 10);
        human.intSlots[2] = 100000;
        humanCell = 3;
        playUntil(142);
        for (int i = 0; i < 100; i++)
            tick();
        // The prize is the venue's setting 0.
        int prize = ActionProcessor.readSetting(GameLogic.getVenue(global(11)), 0);
        assertEquals(prize - GameLogic.getBuyIn(2, 2), ((int[]) global(22).slots[2])[16]);
    }

    /**
     * A career game's end with no tournament on offer and a bankroll past the first tournament's
     * buy-in draws the next offer (GameLogic.computeKickInfos: the chance table, read and let go
     * as every package lookup is); only the first time the best bankroll passes 750 is the offer
     * the first venue's without a draw.
     */
    @Test
    public void careerGameEndDrawsTheNextTournamentOffer() {
        global(2).intSlots[6] = 1000; // the best bankroll: past 750 already
        global(2).intSlots[7] = 6; // no offer
        newGame(1, 2, 5, 100);
        human.intSlots[2] = 10000;
        humanCell = 3;
        playUntil(142);
        for (int i = 0; i < 100; i++)
            tick();
        // The drawn offer is a venue from 0 to 4; 6, no offer, was replaced.
        assertTrue(global(2).intSlots[7] >= 0 && global(2).intSlots[7] < 5);
    }

    /**
     * QUICK GAME from the main menu (-26) with its game kind and stake chosen, at a fixed seed (not
     * the boot's clock), then its play entry (-77): the new game's session, hand, table and human
     * seat are kept; the screen changer, which brings the table in, is returned.
     */
    private Entity quickGame(int kind, int stake, int seed) {
        Entity navigator = global(5), changer = (Entity) navigator.slots[2];
        Registry.handleCommand(-26, navigator);
        // Mode 40 is the quick game's set-up screen.
        while (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 40)
            tick();
        Entity quick = (Entity) changer.slots[0];
        global(11).flag = 1; // a quick game, as the main menu's -97 marks it
        // The set-up's lists: the kind in slots[17], the stake in slots[18].
        GameLogic.refreshRange(kind, false, (Entity) quick.slots[17]);
        GameLogic.refreshRange(stake, false, (Entity) quick.slots[18]);
        // The seed must be set before -77, which deals from it.
        GameLogic.current.intSlots[0] = seed;
        ActionDispatcher.dispatchCommand(-77, quick);
        session = (Entity) global(8).slots[1];
        hand = (Entity) global(8).slots[2];
        table = (Entity) hand.slots[7];
        human = Registry.findHumanSeat(table);
        return changer;
    }

    @Test
    public void quickGamePlayStartsAGameOfItsChoices() {
        ((boolean[]) global(2).slots[0])[2] = true; // a venue the career has opened
        Entity navigator = global(5), changer = quickGame(2, 1, 5); // tournament, the middle stake
        Entity settings = global(11);
        assertEquals(2, settings.intSlots[1]);
        assertEquals(2, settings.intSlots[2]);
        assertEquals(1, settings.intSlots[7]); // a tournament's first table
        // the blinds the set-up showed for its stake (GameLogic.layoutTable), not the venue's
        assertEquals(Registry.computeBigBlind(1, 0, 2, true), Registry.getCount((Entity) hand.slots[13]));
        assertEquals(5, table.intSlots[2]);
        assertTrue(ActionProcessor.isHumanSeat(seat(4))); // the human at the last seat
        Entity[] players = (Entity[]) hand.slots[9];
        for (int i = 0; i < 4; i++) { // four computer players seated, the other six to come
            assertEquals(12, seat(i).mode);
            assertEquals(i, players[i].intSlots[2]);
            assertTrue(seat(i).intSlots[2] > 0);
            assertTrue(((byte[]) seat(i).slots[1])[1] >= 0); // dealt
        }
        // The fifth player is not seated yet: -1.
        assertEquals(-1, players[4].intSlots[2]);
        assertEquals(161, ((Entity) navigator.slots[0]).mode); // the loader brings the table in
        while (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 161)
            tick();
        // The first dealer, drawn at random (table's flag), shows its chips on its seat's view.
        Entity[] views = (Entity[]) ((Entity) ((Entity) changer.slots[0]).slots[27]).slots[5];
        boolean dealerShown = false;
        for (int i = 0; i < 400 && ((Entity) session.slots[5]).mode != 119; i++, tick())
            dealerShown |= table.flag >= 0 && GameLogic.isSelected(views[table.flag]);
        assertTrue(dealerShown);
        playUntil(198); // the flop's three cards show on the table, the others not yet
        for (int i = 0; i < 10; i++)
            tick();
        Entity[] board = (Entity[]) ((Entity) ((Entity) session.slots[4]).slots[22]).slots[0];
        for (int i = 0; i < 5; i++) {
            boolean shown = true;
            // A board card counts as shown only if every part in its chain is active.
            for (Entity part = (Entity) board[i].slots[10]; part != null; part = (Entity) part.slots[1])
                shown &= ActionProcessor.isActive(part);
            assertEquals(i < 3, shown);
        }
    }

    /**
     * QUICK GAME, STAKE HIGH on the keys: the BLINDS list follows the stake, and the first and
     * second hands post the blinds of its first row, which the seats' 1000 chips can pay.
     */
    @Test
    public void quickGameAtHighPlaysTheListedBlinds() {
        global(21).flag = 0; // no tips
        // -16 brings the main menu in; mainMenu waits for its stage 5.
        Registry.handleCommand(-16, global(5));
        mainMenu();
        // Down from the first row to QUICK GAME.
        key(2);
        key(20); // QUICK GAME
        Entity quick = screenComes(40);
        key(2); // Down to STAKE
        key(4);
        key(4); // Right twice: HIGH
        // The text of the BLINDS list's first row as the stake HIGH fills it.
        Buffer row = ActionDispatcher.resolveText(Registry.childAt(0, GameLogic.getChild(0, (Entity) quick.slots[16])));
        String listed = ActionProcessor.bytesToString(row, 0, GameLogic.length(row.data));
        key(2);
        key(20); // PLAY
        session = (Entity) global(8).slots[1];
        hand = (Entity) global(8).slots[2];
        table = (Entity) hand.slots[7];
        human = Registry.findHumanSeat(table);
        screenComes(161);
        humanCell = 0; // folds: the game goes on to the second hand
        for (int hands = 0; hands < 2; hands++) {
            playUntil(119);
            // The listed row reads small blind, slash, big blind.
            assertEquals(listed, bet((Entity) hand.slots[11]) + "/" + bet((Entity) hand.slots[10]));
            // Under the seats' 1000 chips, so both blinds are paid in full.
            assertTrue(bet((Entity) hand.slots[10]) < 1000);
            playUntil(113);
        }
    }

    /**
     * Career from the main menu on the keys (Fire on its first row): the venue screen comes in at
     * stage 8 with the keys (its entry done: ActionDispatcher.handleEvent 29); its BACK soft key goes
     * back. Fire on a casino is PLAY: the buy-in leaves the bankroll and the table opens with the
     * venue's stakes (the game's end: endOfGamePaidByKind).
     */
    @Test
    public void careerVenuePlayPaysTheBuyIn() {
        Entity navigator = global(5), changer = (Entity) navigator.slots[2];
        global(21).flag = 0; // no tips
        global(2).intSlots[0] = 5000; // the bankroll
        Registry.handleCommand(-16, navigator);
        for (int visit = 0; visit < 2; visit++) {
            // The main menu at stage 5: its entry done and the keys its own.
            while (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 116 || ((Entity) changer.slots[0]).level != 5)
                tick();
            key(20); // Fire on Career
            while (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 29)
                tick();
            Entity venues = (Entity) changer.slots[0];
            assertEquals(8, venues.limit);
            // The venue screen's soft keys are in the root's key list: the screen has the keys.
            assertTrue(Registry.containsEntity((Entity) root.slots[4], (Entity) venues.slots[10]));
            // The first visit leaves by BACK, so the second checks that the screen comes in again.
            if (visit == 0)
                key(27); // BACK (right soft key)
        }
        key(20); // Fire on the first casino: PLAY (command 5, then 7: a cash game)
        // Venue 0's buy-in for a cash game.
        int buyIn = GameLogic.getBuyIn(0, 1);
        assertEquals(5000 - buyIn, global(2).intSlots[0]);
        assertEquals(1, global(11).intSlots[1]);
        assertEquals(0, global(11).intSlots[4]);
        human = Registry.findHumanSeat((Entity) ((Entity) global(8).slots[2]).slots[7]);
        while (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 161)
            tick();
        assertEquals(buyIn, human.intSlots[2]);
        assertEquals(1, ((int[]) global(22).slots[2])[20]); // sessions
        assertEquals(buyIn, ((int[]) global(22).slots[2])[22]); // chips bought in
    }

    /**
     * The main menu's header counts its label up to the bankroll once the menu has come in
     * (ActionProcessor.tick 116 stage 5, Registry.updateState); it stops there, and counts from 0
     * again to a changed bankroll at the next visit.
     */
    @Test
    public void mainMenuCountsUpToTheBankroll() {
        Entity navigator = global(5), changer = (Entity) navigator.slots[2];
        for (int bankroll : new int[] {1234, 400}) {
            global(2).intSlots[0] = bankroll;
            Registry.handleCommand(-16, navigator);
            while (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 116 || ((Entity) changer.slots[0]).level != 5)
                tick();
            Entity label = (Entity) ((Entity) ((Entity) changer.slots[0]).slots[13]).slots[1];
            Vector<Integer> shown = new Vector<Integer>();
            // Eighty samples, 4 seconds, enough for the count to finish.
            for (int i = 0; i < 80; i++, tick())
                shown.add(Registry.parseNumber(ActionDispatcher.resolveText(label)));
            // The count starts from 0 at every visit.
            assertEquals(0, (int) shown.firstElement());
            // The bankroll first shows after more than 5 frames: counted up, not set at once.
            assertTrue("counted, not set at once", shown.indexOf(bankroll) > 5);
            assertEquals(bankroll, (int) shown.lastElement());
        }
    }

    /**
     * The main menu shows every row again when it comes back from OPTIONS (BACK): the screen that
     * went has handed back the places of the rows' animator (root.slots[9].slots[20]), so none of
     * the menu's rows is left hidden.
     */
    @Test
    public void mainMenuShowsEveryRowWhenItComesBack() {
        Registry.handleCommand(-16, global(5));
        for (int visit = 0; visit < 2; visit++) {
            Entity list = mainMenu();
            for (int row = 0; row < list.intSlots[1]; row++)
                assertTrue("row " + row + " shown", ActionProcessor.isActive(GameLogic.getChild(row, list)));
            openAndBack(list, -21, 102); // OPTIONS
        }
    }

    /**
     * TROPHIES opened again after BACK: the screen that went handed back its package entry, so
     * the second visit builds its rows from the entry as loaded, not as the first visit left it.
     */
    @Test
    public void trophiesOpenAgainAfterBack() {
        global(21).flag = 0; // no tips
        Registry.handleCommand(-16, global(5));
        for (int visit = 0; visit < 3; visit++)
            openAndBack(mainMenu(), -28, 120); // TROPHIES
    }

    /** Ticks until the main menu has come in (its stage 5), then its rows' animation: its list. */
    private Entity mainMenu() {
        Entity changer = (Entity) global(5).slots[2];
        while (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 116 || ((Entity) changer.slots[0]).level != 5)
            tick();
        // Forty ticks, 2 seconds, for the rows' animation to finish.
        for (int i = 0; i < 40; i++)
            tick();
        return (Entity) ((Entity) changer.slots[0]).slots[15];
    }

    /** Ticks until the screen changer shows a screen of the mode (2000 frames at most), then 40 more: the screen. */
    private Entity screenComes(int mode) {
        Entity changer = (Entity) global(5).slots[2];
        for (int i = 0; i < 2000 && (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != mode); i++)
            tick();
        assertEquals(mode, ((Entity) changer.slots[0]).mode);
        for (int i = 0; i < 40; i++)
            tick();
        return (Entity) changer.slots[0];
    }

    /** Down to the main menu's row of the command, Fire, the screen of the mode comes in, then BACK. */
    private void openAndBack(Entity list, int command, int mode) {
        Entity changer = (Entity) global(5).slots[2];
        // At most 10 Downs to reach the row of the command asked for; list.intSlots[2] is the
        // selected row.
        for (int i = 0; i < 10 && GameLogic.getChild(list.intSlots[2], list).shortSlots[5] != command; i++)
            key(2); // Down
        key(20);
        while (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != mode)
            tick();
        for (int i = 0; i < 40; i++)
            tick();
        key(27); // BACK
    }

    /**
     * The venue the profile is offered a tournament at (intSlots[7]) shows the tournament's buy-in;
     * PLAY there asks (the yes/no dialog, type 93, its message and two buttons); Fire on its first
     * button (command 6) closes it and starts a tournament, its buy-in paid once, the offer taken.
     */
    @Test
    public void offeredVenuePlayAsksAndYesStartsATournament() {
        Entity navigator = global(5), changer = (Entity) navigator.slots[2];
        global(21).flag = 0; // no tips
        global(2).intSlots[0] = 5000; // the bankroll
        global(2).intSlots[7] = 0; // the first venue's offer
        Registry.handleCommand(-16, navigator);
        while (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 116 || ((Entity) changer.slots[0]).level != 5)
            tick();
        key(20); // Fire on Career
        while (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 29 || ((Entity) changer.slots[0]).limit != 8)
            tick();
        Entity venues = (Entity) changer.slots[0];
        // its marks (ActionProcessor.refreshButtons): the offer's shown, the lock's not
        assertEquals(0, ((Entity) Registry.getResource(12, (Entity) venues.slots[3])).flag);
        assertEquals(1, ((Entity) Registry.getResource(13, (Entity) venues.slots[3])).flag);
        Buffer row = (Buffer) ((Entity) Registry.getResource(6, (Entity) venues.slots[3])).slots[3]; // its buy-in (GameLogic.hasDetails)
        assertEquals("Tournament : " + GameLogic.getBuyIn(0, 2), ActionProcessor.bytesToString(row, 0, GameLogic.length(row.data)));
        key(20); // PLAY
        for (int i = 0; i < 40; i++)
            tick();
        Entity prompt = (Entity) venues.slots[4];
        assertEquals(93, prompt.mode);
        assertEquals(2, prompt.limit);
        Entity buttons = (Entity) prompt.slots[8], view = (Entity) buttons.slots[7];
        assertTrue(Registry.containsEntity((Entity) root.slots[4], buttons));
        key(2); // Down: the second button (Table) shows, the first not
        // Offsets of 0, 0 mean the entry shows without scrolling.
        assertArrayEquals(new short[2], scrollTo(GameLogic.getChild(1, buttons), view));
        assertFalse(Arrays.equals(new short[2], scrollTo(GameLogic.getChild(0, buttons), view)));
        key(1); // Up: the first again
        assertArrayEquals(new short[2], scrollTo(GameLogic.getChild(0, buttons), view));
        key(20); // Fire on its first button: yes
        assertEquals(2, global(11).intSlots[1]); // a tournament
        assertEquals(5000 - GameLogic.getBuyIn(0, 2), global(2).intSlots[0]); // its buy-in, once
        assertEquals(6, global(2).intSlots[7]); // the offer taken
        for (int i = 0; i < 40; i++)
            tick();
        assertNotSame(prompt, venues.slots[4]);
    }

    /**
     * The venue screen's notices close on Fire (their OK, 22, closes them: Registry.post): the tip
     * first (tips on), then each trophy a career game left pending, now won and saved; then Fire
     * is PLAY again.
     */
    @Test
    public void careerNoticesCloseAndPendingTrophiesAreWon() {
        Entity navigator = global(5), changer = (Entity) navigator.slots[2];
        boolean[] won = (boolean[]) global(22).slots[0], pending = (boolean[]) global(22).slots[1];
        pending[6] = true; // as ActionDispatcher.markDirty at a game's end
        Registry.handleCommand(-17, navigator);
        while (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 29)
            tick();
        Entity venues = (Entity) changer.slots[0];
        for (int notice : new int[] {6, 39}) { // the tip, the trophy
            for (int i = 0; i < 100 && (venues.slots[4] == null || ((Entity) venues.slots[4]).limit != 2); i++)
                tick();
            assertEquals(notice, ((Entity) venues.slots[4]).mode);
            assertEquals(notice == 39, won[6] && !pending[6]);
            key(20); // Fire: OK
            for (int i = 0; i < 40; i++)
                tick();
        }
        assertNull(venues.slots[4]);
        Entity stats = new Entity(28), store = ((Entity[]) ((Entity) root.slots[9]).slots[6])[0];
        Registry.restoreSaved(((Entity[]) store.slots[0])[1], stats); // the stats as saved
        assertTrue(((boolean[]) stats.slots[0])[6]);
    }

    /**
     * The venue's info ('*' on the venue screen): the dialog opens over it with its rows (the
     * venue, the buy-in, the blinds and the table), their values written in; '*' closes it and
     * Fire plays.
     */
    @Test
    public void venueInfoShowsItsRows() {
        Entity navigator = global(5), changer = (Entity) navigator.slots[2];
        global(21).flag = 0; // no tips
        Registry.handleCommand(-17, navigator);
        for (int i = 0; i < 400 && (changer.slots[0] == null || ((Entity) changer.slots[0]).limit != 8); i++)
            tick();
        Entity venues = (Entity) changer.slots[0], dialog = null;
        key(17);
        // The dialog is read again after each tick.
        for (int i = 0; i < 100 && (dialog == null || dialog.limit != 2); i++, dialog = (Entity) venues.slots[4])
            tick();
        assertEquals(65, dialog.mode);
        Entity list = (Entity) dialog.slots[9];
        assertEquals(4, list.intSlots[1]);
        Buffer value = (Buffer) Registry.childAt(1, ((Entity[]) list.slots[4])[0]).slots[3];
        assertEquals("1", ActionProcessor.bytesToString(value, 0, GameLogic.length(value.data))); // casino 1, as the career list names it
        Entity buyIn = ((Entity[]) list.slots[4])[1];
        assertSame(dialog.slots[10], buyIn.slots[1]);
        value = (Buffer) Registry.childAt(1, buyIn).slots[3];
        assertEquals("" + GameLogic.getBuyIn(venues.intSlots[6], 1), ActionProcessor.bytesToString(value, 0, GameLogic.length(value.data)));
        value = (Buffer) Registry.childAt(1, ((Entity[]) list.slots[4])[2]).slots[3];
        assertEquals("1 / 2", ActionProcessor.bytesToString(value, 0, GameLogic.length(value.data))); // the first casino's blinds: a small blind of a chip
        key(17); // '*' again closes it: the screen shows its key hints and has the keys again
        for (int i = 0; i < 20; i++)
            tick();
        assertNull(venues.slots[4]);
        assertTrue(ActionProcessor.isActive((Entity) venues.slots[20]));
        assertTrue(Registry.containsEntity((Entity) root.slots[4], (Entity) venues.slots[10]));
        int bankroll = global(2).intSlots[0];
        key(20); // Fire: PLAY, the left soft key's command again (the dialog's given back)
        assertEquals(bankroll - GameLogic.getBuyIn(venues.intSlots[6], 1), global(2).intSlots[0]);
    }

    /**
     * The venue chosen with the keys: Right and Left step the venues across (ActionProcessor.handleEvent
     * 29 hands them to the list), and the screen shows the venue stepped to (its buy-in row, its
     * lock mark, its soft key); PLAY where the bankroll can't pay starts nothing, PLAY on the venue
     * stepped back to starts it, its buy-in paid.
     */
    @Test
    public void venueChosenWithTheKeysIsPlayed() {
        Entity navigator = global(5);
        global(21).flag = 0; // no tips
        global(2).intSlots[0] = 5000; // the bankroll: casinos 1 and 2, not 3
        Registry.handleCommand(-17, navigator);
        Entity venues = screenComes(29);
        for (int i = 0; i < 400 && venues.limit != 8; i++)
            tick();
        Entity buyIn = (Entity) Registry.getResource(4, (Entity) venues.slots[3]);
        Buffer row = (Buffer) ((Entity) Registry.getResource(6, (Entity) venues.slots[3])).slots[3];
        assertEquals(0, GameLogic.length(row.data)); // no tournament on offer: no second row
        for (int venue : new int[] {1, 2}) {
            key(4); // Right
            // Each Right steps one venue: 1, then 2.
            assertEquals(venue, venues.intSlots[6]);
            assertEquals("Buy-in : " + GameLogic.getBuyIn(venue, 1), ActionProcessor.bytesToString((Buffer) buyIn.slots[3], 0, GameLogic.length(((Buffer) buyIn.slots[3]).data)));
            assertEquals(venue == 2 ? 0 : 5, ((Entity) ((Entity) venues.slots[7]).slots[0]).shortSlots[5]); // the soft key: PLAY or nothing
            // Neither venue is unlocked yet, whatever the bankroll.
            assertEquals(1, ((Entity) Registry.getResource(12, (Entity) venues.slots[3])).flag); // the lock mark: not unlocked yet
        }
        key(20); // PLAY on casino 3: nothing
        assertEquals(5000, global(2).intSlots[0]);
        key(3); // Left: casino 2
        key(20); // PLAY
        assertEquals(5000 - GameLogic.getBuyIn(1, 1), global(2).intSlots[0]);
        assertEquals(1, global(11).intSlots[4]);
        screenComes(161);
    }

    /** A venue open to the player whose buy-in the bankroll can't pay: no PLAY, its text says so. */
    @Test
    public void venueTheBankrollCannotPayOffersNoPlay() {
        Entity navigator = global(5), changer = (Entity) navigator.slots[2];
        global(21).flag = 0; // no tips
        // One chip short of the first venue's buy-in.
        global(2).intSlots[0] = GameLogic.getBuyIn(0, 1) - 1;
        Registry.handleCommand(-17, navigator);
        for (int i = 0; i < 400 && (changer.slots[0] == null || ((Entity) changer.slots[0]).limit != 8); i++)
            tick();
        Entity venues = (Entity) changer.slots[0];
        // No command on the soft key: no PLAY.
        assertEquals(0, ((Entity) ((Entity) venues.slots[7]).slots[0]).shortSlots[5]);
        Buffer open = (Buffer) Registry.getResource(27, (Entity) venues.slots[3]);
        Buffer shown = (Buffer) ((Entity) Registry.getResource(6, (Entity) venues.slots[3])).slots[3];
        // The shown text is the package's text for a venue the bankroll can't pay.
        assertEquals(ActionProcessor.bytesToString(open, 0, GameLogic.length(open.data)),
                ActionProcessor.bytesToString(shown, 0, GameLogic.length(shown.data)));
    }

    /**
     * The human's turn on the keys (the others' cards face down): the bet dialog opens over the
     * table with the keys, its amount
     * at the least raise the legal cells give; Down picks the raise and Fire confirms it: the
     * dialog closes and the raise goes into the pot.
     */
    @Test
    public void humanRaisesThroughTheBetDialog() {
        Entity dialog = betDialog(), screen = (Entity) session.slots[4];
        for (int i = 0; i < 5; i++) { // the cards on the table: the human's faces, the others' backs
            Entity card = (Entity) ((Entity[]) Registry.getSeatViews(screen).slots[5])[i].slots[4];
            assertEquals(seat(i) != human, ActionProcessor.isActive((Entity) card.slots[9]));
            assertEquals(seat(i) == human, ActionProcessor.isActive((Entity) card.slots[10]));
        }
        // The raise is the third legal cell, of kind 4.
        Cell raise = ((Cell[]) human.slots[4])[2];
        int amount = raise.value;
        assertEquals(4, raise.kind);
        assertEquals(amount, dialog.intSlots[4]);
        // Stack and bet together are the chips the human had for the hand.
        int stack = human.intSlots[2] + bet(human);
        Entity list = (Entity) dialog.slots[16];
        // At most three Downs to reach row 1, the raise.
        for (int down = 0; down < 3 && list.intSlots[2] != 1; down++)
            key(2); // Down to the raise
        key(20); // Fire
        for (int i = 0; i < 10; i++)
            tick();
        assertEquals(amount, bet(human));
        assertEquals(stack - amount, human.intSlots[2]);
        assertNotSame(dialog, screen.slots[4]); // closed
    }

    /** The bet dialog's selected choice carries the table's highlight over the dialog; Down moves it a row; it goes with the dialog. */
    @Test
    public void betDialogHighlightFollowsTheSelection() {
        Entity dialog = betDialog(), screen = (Entity) session.slots[4];
        Entity list = (Entity) dialog.slots[16], bar = (Entity) ((Entity) screen.slots[1]).slots[0];
        int y = bar.limit;
        assertEquals(1, bar.flag);
        assertSame(bar, ((Entity) screen.slots[10]).slots[2]); // drawn last
        key(2); // Down
        // The bar moves by the distance between the first two rows.
        assertEquals(GameLogic.getChild(1, list).limit - GameLogic.getChild(0, list).limit, bar.limit - y);
        key(20); // Fire
        for (int i = 0; i < 10; i++)
            tick();
        assertEquals(0, bar.flag);
    }

    /**
     * Left and Right step the bet dialog's amount (its slider, ActionProcessor.tick 126, by the
     * small blind) through its - and + entries; Fire bets the amount shown.
     */
    @Test
    public void leftAndRightStepTheBetAmount() {
        Entity dialog = betDialog();
        Entity amount = ((Entity[]) dialog.slots[17])[3];
        // least is the dialog's opening amount; step is how far one key press moves it.
        int least = dialog.intSlots[4], step = dialog.intSlots[5], stack = human.intSlots[2] + bet(human);
        assertTrue(step > 0);
        key(2); // Down to the raise
        key(4); // Right, twice
        key(4);
        key(3); // Left
        // Right twice and Left once leave the amount one step above the least.
        assertEquals(least + step, dialog.intSlots[4]);
        assertEquals(String.valueOf(least + step), ActionProcessor.bytesToString((Buffer) amount.slots[3], 0,
                GameLogic.length(((Buffer) amount.slots[3]).data)));
        key(20); // Fire
        for (int i = 0; i < 10; i++)
            tick();
        assertEquals(least + step, bet(human));
        assertEquals(stack - least - step, human.intSlots[2]);
    }

    /**
     * A computer's big all in (seat bubble 191, kind 8, no timer) shows its word and amount in its
     * frame, which the opening puts at its box's place, leaves the seats shown and closes with its
     * soft key (entry 80's -68).
     */
    @Test
    public void bigAllInMessageClosesWithItsSoftKey() {
        newGame(1, 2, 36, 5000);
        human.intSlots[2] = 300;
        humanCell = 3;
        // playUntil returns 0 at the first waiting message instead of closing it.
        stopAtMessage = true;
        assertEquals(0, playUntil(149, 151));
        Entity screen = (Entity) session.slots[4], shown = (Entity) screen.slots[4];
        // Kind 8, the big all in.
        assertEquals(8, shown.offset);
        // Five ticks let the opening finish.
        for (int i = 0; i < 5; i++)
            tick();
        Entity frame = (Entity) shown.slots[3], box = (Entity) shown.slots[6], entry = (Entity) ((Entity) shown.slots[2]).slots[0];
        short[] place = (short[]) shown.slots[7];
        // The frame stands at the message's place with its box's size.
        assertArrayEquals(ActionDispatcher.packRect(place[0], place[1], box.index, box.level), ActionDispatcher.buildRect(frame));
        Entity word = (Entity) Registry.getResource(10, entry), amount = (Entity) Registry.getResource(12, entry);
        assertEquals("All in", ActionProcessor.bytesToString((Buffer) word.slots[3], 0, GameLogic.length(((Buffer) word.slots[3]).data)));
        assertEquals("" + Registry.getCellOf((Entity) ((Entity) shown.slots[8]).slots[0]).value,
                ActionProcessor.bytesToString((Buffer) amount.slots[3], 0, GameLogic.length(((Buffer) amount.slots[3]).data)));
        assertTrue(Registry.containsEntity(word, frame));
        assertTrue(Registry.containsEntity(amount, frame));
        assertFalse(Registry.containsEntity((Entity) Registry.getResource(8, entry), frame)); // no seat's bubble
        Entity last = (Entity) Registry.getResource(201, (Entity) screen.slots[3]), c; // the last seat's box
        // From last.slots[1]'s slots[3], through each slots[0], until the box or the chain's end.
        for (c = (Entity) ((Entity) last.slots[1]).slots[3]; c != null && c != last; c = (Entity) c.slots[0])
            ;
        assertSame(last, c); // still in its parent's chain: drawn
        key(26); // the left soft key: the first press is fire (the shows skipped), the next the message's
        key(26);
        assertNull(screen.slots[4]);
        // From here playUntil closes messages itself again.
        stopAtMessage = false;
        assertEquals(149, playUntil(149, 151));
    }

    /**
     * A computer's bet past the session's limits (seat bubble 191, kind 9) shows its word and
     * amount in its frame; the table draws while the frame opens from a strip narrower than its
     * corners (the dialogs' frame sheet, package entry 72).
     */
    @Test
    public void betPastTheLimitsShowsItsWordAndAmount() {
        // A tournament, its computers with 1000 each.
        newGame(2, 2, 1, 1000);
        humanCell = 3;
        Entity screen = (Entity) session.slots[4], shown = null;
        // Up to 2000 ticks, going all in whenever the bet dialog opens, until a bubble of type 191
        // reaches limit 2.
        for (int i = 0; i < 2000 && (shown == null || shown.mode != 191 || shown.limit != 2); i++) {
            Entity dialog = (Entity) screen.slots[26];
            if (dialog != null && dialog.limit == 2 && dialog == screen.slots[4]) {
                // Row 2 of the dialog is all in.
                GameLogic.refreshRange(2, false, (Entity) dialog.slots[16]);
                ActionDispatcher.dispatchCommand(-93, dialog); // all in
            }
            tick();
            shown = (Entity) screen.slots[4];
        }
        assertEquals(9, shown.offset);
        Entity frame = (Entity) shown.slots[3], entry = (Entity) ((Entity) shown.slots[2]).slots[0];
        // The frame opens from narrower than its box.
        assertTrue(frame.index < 4); // the opening's first step
        // An image of the screen's size, 176 by 220, as assertCentred uses, gives the draw a
        // target.
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(176, 220);
        GameLogic.activeScreen.slots[7] = image.getGraphics();
        // A draw during the opening, while the frame is narrower than its corners, must go
        // through.
        Registry.drawRoot();
        for (int i = 0; i < 5; i++)
            tick();
        // Five ticks later the opening is done at the box's full width.
        assertEquals(((Entity) shown.slots[6]).index, frame.index);
        Entity word = (Entity) Registry.getResource(5, entry), amount = (Entity) Registry.getResource(6, entry);
        Cell cell = Registry.getCellOf((Entity) ((Entity) shown.slots[8]).slots[0]);
        // The word for a cell is the table's resource 0x21 plus the cell's kind.
        Buffer expected = (Buffer) Registry.getResource(0x21 + cell.kind, (Entity) screen.slots[3]); // the table's word for it
        assertEquals(ActionProcessor.bytesToString(expected, 0, GameLogic.length(expected.data)),
                ActionProcessor.bytesToString((Buffer) word.slots[3], 0, GameLogic.length(((Buffer) word.slots[3]).data)));
        assertTrue(Registry.containsEntity(word, frame));
        assertTrue(Registry.containsEntity(amount, frame));
        assertEquals("" + cell.value, ActionProcessor.bytesToString((Buffer) amount.slots[3], 0, GameLogic.length(((Buffer) amount.slots[3]).data)));
    }

    /** How far a list's view would scroll to show the entry (0, 0: it shows). */
    private static short[] scrollTo(Entity entry, Entity view) {
        short[] offsets = new short[2];
        ActionProcessor.computeScrollOffset(offsets, entry, false, view);
        return offsets;
    }

    /** The seats' boxes show their players' names when the table opens (ActionDispatcher.processQueue). */
    @Test
    public void seatsShowTheirPlayersNames() {
        newGame(1, 2, 12345, 1000);
        assertSeatsShowTheirPlayersNames();
    }

    private void assertSeatsShowTheirPlayersNames() {
        Entity[] boxes = (Entity[]) ((Entity) ((Entity) session.slots[4]).slots[27]).slots[3];
        Entity names = (Entity) GameLogic.findElement(-2144370604).slots[0];
        for (int i = 0; i < table.intSlots[2]; i++) {
            // The human's box is skipped; only computer seats are checked against the names list.
            if (seat(i) == human)
                continue;
            // A computer's name is the list's entry 28 plus the seat's depth.
            Buffer expected = (Buffer) Registry.getResource(28 + ActionProcessor.findDepth(seat(i)), names);
            Buffer shown = (Buffer) Registry.childAt(10, boxes[i]).slots[3];
            assertEquals(ActionProcessor.bytesToString(expected, 0, GameLogic.length(expected.data)),
                    ActionProcessor.bytesToString(shown, 0, GameLogic.length(shown.data)));
        }
    }

    /**
     * Before the hand's first deal is shown (its blinds, phase 190) the human's seat draws no card
     * (its cards are none yet, -1: ActionDispatcher.initBuffers, Registry.showHoleCards), not a pair
     * of 2s; then it shows the cards it was dealt.
     */
    @Test
    public void humansSeatShowsNoCardsBeforeTheFirstDeal() {
        newGame(1, 2, 12345, 1000);
        Entity view = ((Entity[]) ((Entity) ((Entity) session.slots[4]).slots[27]).slots[5])[ActionProcessor.indexOf(human, table)];
        Entity card = (Entity) view.slots[4];
        assertFalse(ActionProcessor.isActive((Entity) card.slots[10])); // no face
        assertFalse(ActionProcessor.isActive((Entity) card.slots[9])); // no back
        playUntil(119);
        assertTrue(ActionProcessor.isActive((Entity) card.slots[10]));
        assertEquals(((byte[]) human.slots[1])[0] & 15, ((Entity) card.slots[8]).intSlots[0]); // its rank
    }

    /**
     * A game key (ActionProcessor.mapKeyCode) as the emulator gives it to the canvas: its code
     * pressed, frames, released (MicroEmulator sends the release 50 ms late). '*' and '#' are
     * typed with Shift: their release comes under '8' and '3', and MicroEmulator, which counts
     * the key as still down, gives its next presses as repeats.
     */
    private void key(int key) {
        // Keys 1 to 4 give -1 to -4 (Up, Down, Left, Right); 5 to 16 give 46 to 57, so 7 is '0'
        // (48) and 14 is '7' (55); 17 is '*', 18 '#', 20 Fire (-5); 26 and 27 give -6 and -7, the
        // soft keys.
        int code = key <= 4 ? -key : key <= 16 ? key + 41 : key == 17 ? 42 : key == 18 ? 35 : key == 20 ? -5 : 20 - key;
        // '*' and '#' are released under the codes of '8' and '3'.
        int release = key == 17 ? 56 : key == 18 ? 51 : code;
        // A code still counted as down is sent as a repeat, as MicroEmulator sends it.
        if (down.contains(code)) {
            canvas.repeat(code);
        } else {
            down.addElement(code);
            canvas.keyPressed(code);
        }
        // Two ticks, 100 ms, between press and release.
        tick();
        tick();
        // For '*' and '#' the pressed code stays in down, so their next press comes as a repeat.
        down.removeElement(release);
        canvas.keyReleased(release);
    }

    /** The game's canvas, its repeats reachable (Canvas.keyRepeated is protected). */
    private static class Keys extends KeyCodeMap {
        void repeat(int code) {
            keyRepeated(code);
        }
    }

    /** A new game ticked until the human's bet dialog shows: the dialog. */
    private Entity betDialog() {
        newGame(1, 2, 12345, 1000);
        Entity screen = (Entity) session.slots[4], dialog = null;
        // At most 2000 ticks; the dialog is read after each tick.
        for (int i = 0; i < 2000 && (dialog == null || dialog.limit != 2); i++, dialog = (Entity) screen.slots[26])
            tick();
        return dialog;
    }

    /** A new game to the human's bet dialog, then '0' (action 7) for the advice: the table screen. */
    private Entity adviceOverTheBetDialog() {
        betDialog();
        Entity screen = (Entity) session.slots[4];
        // Key 7 is '0'.
        key(7);
        for (int i = 0; i < 40; i++)
            tick();
        return screen;
    }

    /**
     * The advice on the human's turn: '0' (an unbound key, action 7) over the bet dialog shows the
     * advisor (type 96, kind 7) with its odds panel; '0' again closes it and the dialog is back.
     */
    @Test
    public void zeroShowsTheAdviceAndClosesIt() {
        Entity screen = adviceOverTheBetDialog();
        Entity advice = (Entity) screen.slots[4];
        assertEquals(96, advice.mode);
        assertEquals(7, advice.offset);
        assertEquals(2, advice.limit); // shown
        Entity entry = (Entity) ((Entity) advice.slots[2]).slots[0];
        assertTrue(ActionProcessor.isActive((Entity) Registry.getResource(7, entry))); // the odds panel
        key(7);
        for (int i = 0; i < 40; i++)
            tick();
        assertEquals(126, ((Entity) screen.slots[4]).mode);
        assertEquals(2, ((Entity) screen.slots[4]).limit);
    }

    /**
     * The advice over the bet dialog closed by its soft key (F1, its -68: ActionDispatcher.updateLabel;
     * the first press is fire, the turn's step 3 queues the choices again): the bet dialog comes
     * back with its frame at its box's place in the package, centred (the opening, the popups'
     * shared frame track, scene channel 23, ends there; the box went back to its place when the
     * dialog closed), not taken while the advice's closing still runs that track.
     */
    @Test
    public void adviceClosedByItsSoftKeyShowsTheBetDialogAgain() {
        Entity screen = adviceOverTheBetDialog();
        assertEquals(96, ((Entity) screen.slots[4]).mode);
        key(26);
        // Two presses: the first is fire, the second the advice's own soft key.
        key(26);
        for (int i = 0; i < 40; i++)
            tick();
        Entity dialog = (Entity) screen.slots[4];
        assertEquals(126, dialog.mode);
        assertEquals(2, dialog.limit);
        assertCentred(dialog);
    }

    @Test
    public void computerSeatsDecideByTheirCards() {
        newGame(1, 2, 3, 5000);
        playUntil(119);
        Entity seat = (Entity) hand.slots[0]; // the first to act, facing the big blind
        assertNotSame(human, seat);
        hand.intSlots[0] = 2000; // a raise to 2000 before the flop
        // The seat's cell, which chooseAction fills in, read after each call.
        Cell choice = (Cell) seat.slots[3];
        ((byte[]) seat.slots[1])[0] = 0x0C; // two aces
        ((byte[]) seat.slots[1])[1] = 0x1C;
        Registry.chooseAction(hand, seat);
        // Two aces facing a raise to 2000 do not fold.
        assertTrue(choice.kind != 0);
        ((byte[]) seat.slots[1])[0] = 0x05; // seven and deuce of two suits
        ((byte[]) seat.slots[1])[1] = 0x10;
        Registry.chooseAction(hand, seat);
        assertEquals(0, choice.kind); // folds
    }

    @Test
    public void tournamentTableFillsUpWithNewPlayers() {
        Entity[] players = tournamentTableRefilled(7);
        assertEquals(2, global(11).intSlots[7]);
        for (int i = 4; i < 7; i++) { // three new players took the emptied seats, with chips
            Entity seat = seat(players[i].intSlots[2]);
            assertSame(players[i], seat.slots[7]);
            assertTrue(seat.intSlots[2] > 0);
            assertEquals(1, ActionDispatcher.getDirection(seat));
        }
        playUntil(190); // the new hand's opening (phase 113) has given them their names
        assertSeatsShowTheirPlayersNames();
    }

    /**
     * A tournament's first table (as the set-up screens start it) with the deck's seed, the human
     * holding 100000 and calling, played hand by hand until new players fill the emptied seats:
     * the tournament's players.
     */
    private Entity[] tournamentTableRefilled(int seed) {
        global(11).intSlots[7] = 1;
        newGame(2, 2, seed, 10);
        human.intSlots[2] = 100000;
        humanCell = 3;
        Entity[] players = (Entity[]) hand.slots[9];
        // Up to 60 hands, until the fifth player, -1 while unseated, takes a seat.
        for (int hands = 0; hands < 60 && players[4].intSlots[2] == -1; hands++)
            playUntil(113);
        return players;
    }

    /**
     * The deal's comment flow (ActionProcessor.processState, phase 190) with no speaker left at a
     * tournament's refilled table (pictures 18 to 21 all out) picks seat -1 and goes on to the turn.
     */
    @Test
    public void tournamentTableWithNoSpeakerPlaysOn() {
        tournamentTableRefilled(3);
        // Every seated player's count is under 18: none of 18 to 21 sits at the table.
        for (int i = 0; i < table.intSlots[2]; i++)
            assertTrue(GameLogic.getCount((Entity) seat(i).slots[7]) < 18);
        playUntil(119);
    }

    /**
     * The seats' last actions go with their hand: the seats are cleared as each hand is dealt
     * (their cells to kind -1), and a seat yet to act shows no action.
     */
    @Test
    public void lastHandsActionsAreNotShownAtTheNext() {
        newGame(1, 2, 12345, 1000);
        playUntil(5);
        assertSeatsYetToActShowNoAction();
        playUntil(176);
        playUntil(5);
        assertSeatsYetToActShowNoAction();
    }

    private void assertSeatsYetToActShowNoAction() {
        Entity views = (Entity) ((Entity) session.slots[4]).slots[27];
        int waiting = 0;
        for (int i = 0; i < table.intSlots[2]; i++) {
            Entity view = ((Entity[]) views.slots[5])[i];
            // A view of mode 92 whose seat's cell is of kind -1: a seat yet to act this hand.
            if (view.mode == 92 && Registry.getCellOf(seat(i)).kind == -1) {
                assertEquals(0, GameLogic.length(((Buffer) ((Entity) view.slots[12]).slots[3]).data));
                waiting++;
            }
        }
        // At least one seat was waiting, so the check ran.
        assertTrue(waiting > 0);
    }

    /**
     * F2 on the human's turn (the advice up, betting step 3) holds the game and opens the game's
     * menu (screen 13); its Continue (Fire on the first row) reopens the table on the same hand.
     */
    @Test
    public void f2OpensTheGameMenuAndContinueGoesBack() {
        Entity screen = adviceOverTheBetDialog();
        key(27); // F2
        Entity changer = (Entity) global(5).slots[2];
        for (int i = 0; i < 200 && (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 13); i++)
            tick();
        Entity menu = (Entity) changer.slots[0];
        assertEquals(13, menu.mode);
        // -21 and -16 are the commands that open the options and the main menu elsewhere in these
        // tests.
        for (int command : new int[] {-18, -21, -16})
            assertTrue(ActionDispatcher.findSlotByType((Entity) menu.slots[15], command) >= 0);
        for (int i = 0; i < 40; i++)
            tick();
        key(20); // Fire on Continue
        for (int i = 0; i < 2000 && (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 161); i++)
            tick();
        screen = (Entity) changer.slots[0];
        for (int i = 0; i < 400 && (screen.slots[4] == null || ((Entity) screen.slots[4]).mode != 126); i++)
            tick();
        // The same hand goes on: no new one was dealt.
        assertSame(hand, global(8).slots[2]);
        assertEquals(126, ((Entity) screen.slots[4]).mode); // the bet dialog again
    }

    /**
     * The advice, one press of its OK (the turn goes on: the choices wait behind the advice in the
     * queue all screens take from), then F2: the game's menu takes the keys, not the choices
     * (the table it leaves drops them, Registry.handleCommand): Down and Up move its selection, and
     * Fire on CONTINUE brings the table back with the bet dialog, whose Fire acts.
     */
    @Test
    public void gameMenuOverTheAdviceAfterOneOkTakesTheKeys() {
        adviceOverTheBetDialog();
        key(26); // OK
        for (int i = 0; i < 20; i++)
            tick();
        key(27); // F2
        Entity list = (Entity) screenComes(13).slots[15];
        // The menu's first row, Continue, is selected as it comes in.
        assertEquals(0, Registry.getSelectedIndex(list));
        key(2); // Down
        assertEquals(1, Registry.getSelectedIndex(list));
        key(1); // Up
        assertEquals(0, Registry.getSelectedIndex(list));
        key(20); // Fire on Continue
        Entity screen = screenComes(161);
        for (int i = 0; i < 400 && (screen.slots[4] == null || ((Entity) screen.slots[4]).limit != 2); i++)
            tick();
        Entity dialog = (Entity) screen.slots[4];
        assertEquals(126, dialog.mode);
        key(20); // Fire on CHECK/CALL
        for (int i = 0; i < 10; i++)
            tick();
        assertNotSame(dialog, screen.slots[4]);
    }

    /** A dialog's frame, once opened, stands at its box's place in the package: centred. */
    private static void assertCentred(Entity dialog) {
        Entity box = (Entity) dialog.slots[6];
        // Centred in 176 by 220: a box 120 wide and 80 high stands at 28, 70.
        assertArrayEquals(ActionDispatcher.packRect((short) ((176 - box.index) / 2), (short) ((220 - box.level) / 2), box.index, box.level),
                ActionDispatcher.buildRect((Entity) dialog.slots[3]));
    }

    /**
     * F2 over the bet dialog, which the game leaves to the right soft key (its -20), opens the
     * game's menu too; Continue shows the bet dialog again where it was (the table's entry keeps
     * its box, which went back to its place as the table was left).
     */
    @Test
    public void f2OverTheBetDialogOpensTheGameMenu() {
        betDialog();
        // F2 is key 27.
        key(27);
        screenComes(13);
        for (int i = 0; i < 40; i++)
            tick();
        key(20); // Fire on Continue
        Entity screen = screenComes(161);
        for (int i = 0; i < 400 && (screen.slots[4] == null || ((Entity) screen.slots[4]).mode != 126 || ((Entity) screen.slots[4]).limit != 2); i++)
            tick();
        // Five more ticks let the opening end before the check.
        for (int i = 0; i < 5; i++)
            tick();
        assertCentred((Entity) screen.slots[4]);
    }

    /**
     * The game's menu (F2 on the human's turn), Fire on Options: their BACK (-65) goes back to the
     * screen they came from (their slots[0], set as they open), the game's menu, not the main menu.
     */
    @Test
    public void optionsFromTheGameMenuGoBackToIt() {
        adviceOverTheBetDialog();
        key(27); // F2
        // The game's menu, the options, then the game's menu again: BACK must not lead to the main
        // menu.
        for (int mode : new int[] {13, 102, 13}) {
            screenComes(mode);
            // Options is the second row.
            if (mode == 13)
                key(2); // Down to Options
            key(mode == 13 ? 20 : 27); // Fire, then BACK
        }
    }

    /**
     * MAIN MENU from the game's menu (F2 on the human's turn), sound on: the main menu's header
     * counts up to the bankroll as at every visit. Its count's cue plays from the bank the menus
     * give the cue player as they come in, not from the table's, which went with the table.
     */
    @Test
    public void mainMenuFromTheGameMenuCountsUpToTheBankroll() {
        Registry.handleCommand(-54, global(5)); // sound on
        adviceOverTheBetDialog();
        // A bankroll set after the game started, which the header must count to.
        global(2).intSlots[0] = 500;
        key(27); // F2
        Entity changer = (Entity) global(5).slots[2];
        // 240 ticks, 12 seconds, for the game's menu to come in.
        for (int i = 0; i < 240; i++)
            tick();
        assertEquals(13, ((Entity) changer.slots[0]).mode);
        key(2);
        key(2); // Down to MAIN MENU
        key(20);
        while (changer.slots[0] == null || ((Entity) changer.slots[0]).mode != 116 || ((Entity) changer.slots[0]).level != 5)
            tick();
        for (int i = 0; i < 80; i++)
            tick();
        Entity label = (Entity) ((Entity) ((Entity) changer.slots[0]).slots[13]).slots[1];
        assertEquals(500, Registry.parseNumber(ActionDispatcher.resolveText(label)));
    }

    /**
     * The options' last row opens the language menu again (-7: type 15); its BACK (-65) goes back
     * to the options.
     */
    @Test
    public void languageFromTheOptionsGoesBackToThem() {
        Registry.handleCommand(-21, global(5));
        // The options (102), the language menu (201), the options again.
        for (int mode : new int[] {102, 201, 102}) {
            Entity screen = screenComes(mode);
            if (mode == 201) {
                assertEquals(15, Registry.getType(screen));
                key(27); // BACK
            } else {
                // Language is the fourth row: three Downs.
                for (int i = 0; i < 3; i++)
                    key(2); // Down to Language
                key(20);
            }
        }
    }

    /** A new application root booted as the app's, its record stores loaded (in memory), so it saves. */
    private void bootWithRecordStores() throws Exception {
        // The in-memory store manager is set before the boot, so the boot's record stores open
        // there.
        new Common(null).setRecordStoreManager(new MemoryRecordStoreManager());
        // Each call of the boot's clock advances the test's time by 50 ms.
        root = ResourcePackageTest.bootHeadless(() -> time += 50);
        global(9).flag = 1; // package entries load at once
        global(14).flag = 0; // sound off
        global(21).flag = 0; // no tips
    }

    /** From the main menu on Career: Fire, and PLAY on the first casino once the venues are in. */
    private void careerPlay() {
        key(20);
        Entity venues = screenComes(29);
        for (int i = 0; i < 400 && venues.limit != 8; i++)
            tick();
        key(20);
    }

    /**
     * A career game (CAREER, PLAY on the first casino) or a quick one (QUICK GAME, PLAY on its
     * set-up), the record stores booted as the app's, left on the human's first turn for the main
     * menu ('0', F2, MAIN MENU): the main menu's list.
     */
    private Entity gameLeftForTheMainMenu(boolean quick) throws Exception {
        bootWithRecordStores();
        Registry.handleCommand(-16, global(5));
        mainMenu();
        if (quick) {
            key(2); // Down to Quick game
            key(20);
            screenComes(40);
            key(2);
            key(2); // Down to PLAY
            key(20); // PLAY
        } else {
            careerPlay();
        }
        hand = (Entity) global(8).slots[2];
        table = (Entity) hand.slots[7];
        human = Registry.findHumanSeat(table);
        Entity screen = screenComes(161);
        // Up to 2000 ticks for the bet dialog, screen.slots[26], to reach limit 2.
        for (int i = 0; i < 2000 && (screen.slots[26] == null || ((Entity) screen.slots[26]).limit != 2); i++)
            tick();
        key(7); // the advice
        for (int i = 0; i < 40; i++)
            tick();
        key(27); // F2
        screenComes(13);
        key(2);
        key(2); // Down to MAIN MENU
        key(20);
        return mainMenu();
    }

    /**
     * MAIN MENU from the game's menu saves the game left (as -66 does when the app is paused):
     * the main menu offers CONTINUE at once, which opens the same hand, the bankroll and the
     * human's chips and cards as they were.
     */
    @Test
    public void mainMenuFromTheGameMenuOffersContinue() throws Exception {
        Entity list = gameLeftForTheMainMenu(false);
        int bankroll = global(2).intSlots[0], chips = human.intSlots[2];
        String cards = Arrays.toString((byte[]) human.slots[1]);
        // CONTINUE is the row whose command is -19.
        assertTrue("CONTINUE offered", ActionDispatcher.findSlotByType(list, -19) >= 0);
        // Down until the selected row is CONTINUE.
        while (GameLogic.getChild(list.intSlots[2], list).shortSlots[5] != -19)
            key(2); // Down to CONTINUE
        key(20);
        screenComes(161);
        human = Registry.findHumanSeat((Entity) ((Entity) global(8).slots[2]).slots[7]);
        assertEquals(bankroll, global(2).intSlots[0]);
        assertEquals(chips, human.intSlots[2]);
        assertEquals(cards, Arrays.toString((byte[]) human.slots[1]));
    }

    /**
     * A quick game left for the main menu ends there, as the main menu ends quick play: no
     * CONTINUE (it would go on as a career game, paying its chips into the bankroll).
     */
    @Test
    public void quickGameLeftForTheMainMenuEnds() throws Exception {
        Entity list = gameLeftForTheMainMenu(true);
        assertEquals(-1, ActionDispatcher.findSlotByType(list, -19));
        // processAction on the root, as pauseApp calls it.
        GameLogic.processAction(root); // paused
        // A saved game of level 0: nothing saved.
        assertEquals(0, Registry.savedGame(global(8)).level);
    }

    /** Nor is a quick game saved when the app is paused on its table (it would come back as a career game). */
    @Test
    public void quickGameIsNotSavedWhenTheAppPauses() throws Exception {
        bootWithRecordStores();
        global(11).flag = 1; // a quick game
        newGame(1, 2, 12345, 1000);
        GameLogic.processAction(root); // paused
        assertEquals(0, Registry.savedGame(global(8)).level);
    }

    /**
     * PLAY with a career game left for the main menu: the game left ends, its chips at the table
     * go back to the bankroll and its save is cleared; the new game seats the buy-in it charged.
     */
    @Test
    public void playWithAGameLeftPaysItsChipsBack() throws Exception {
        gameLeftForTheMainMenu(false);
        int bankroll = global(2).intSlots[0], chips = human.intSlots[2], buyIn = GameLogic.getBuyIn(0, 1);
        careerPlay();
        human = Registry.findHumanSeat((Entity) ((Entity) global(8).slots[2]).slots[7]);
        // The bankroll pays the new buy-in and gets back the chips left at the table.
        assertEquals(bankroll - buyIn + chips, global(2).intSlots[0]);
        assertEquals(buyIn, human.intSlots[2]);
        assertEquals("the game left no longer saved", 0, Registry.savedGame(global(8)).level);
    }

    /**
     * A career game's end pays the human's chips to the bankroll once: the app closed on the
     * end's message (the game saved there, ActionDispatcher.advanceState 142 step 1), a new game
     * pays nothing back for it.
     */
    @Test
    public void gameEndPaysTheChipsOnce() throws Exception {
        bootWithRecordStores();
        newGame(1, 2, 5, 100);
        human.intSlots[2] = 10000; // as endOfGamePaidByKind: the human takes every chip
        humanCell = 3;
        playUntil(142);
        // Up to 100 ticks until the end phase passes its step 0.
        for (int i = 0; i < 100 && ((Entity) session.slots[5]).offset < 1; i++)
            tick();
        int bankroll = global(2).intSlots[0];
        GameLogic.processAction(root); // paused: saved
        // -74 starts a new game as newGame does.
        Registry.handleCommand(-74, global(5));
        // The bankroll is as it was after the end's payout: nothing paid twice.
        assertEquals(bankroll, global(2).intSlots[0]);
    }

    /**
     * A typed code (0 held three seconds, then its digits: 7777, command 17) acts at the hand's
     * end (the human takes every chip) and can be typed again: acted on, it only goes back to not
     * entered (GameLogic.resetFlag), its length kept.
     */
    @Test
    public void typedCodeActsAtTheHandsEndAndWorksAgain() {
        newGame(1, 2, 12345, 1000);
        // The code's entry, command 17, in root.slots[9].slots[4].
        Entity code = ((Entity[]) ((Entity) root.slots[9]).slots[4])[17];
        int total = stacks();
        typeCode();
        // Flag 1: entered.
        assertEquals(1, code.flag);
        playUntil(176);
        for (int i = 0; i < 100; i++)
            tick();
        // The human holds every chip at the table.
        assertEquals(total, human.intSlots[2]);
        assertEquals(0, code.flag);
        typeCode();
        assertEquals(1, code.flag);
    }

    /** '0' held three seconds as MicroEmulator gives it (pressed, repeated every 40 ms, released), then 7777. */
    private void typeCode() {
        canvas.keyPressed('0');
        // Three seconds in 10 ms steps: a tick every 50 ms (60 ticks) and a repeat every 40 ms (75
        // repeats).
        for (int ms = 10; ms <= 3000; ms += 10) {
            if (ms % 50 == 0)
                tick();
            if (ms % 40 == 0)
                canvas.repeat('0');
        }
        canvas.keyReleased('0');
        // Key 14 is '7': 7777.
        for (int i = 0; i < 4; i++)
            key(14);
    }

    /**
     * With SOUND OFF no cue of a hand starts; switched on in the options (-54), each cue the hand
     * plays (the seats acting, the streets dealt, the pot) starts its clip on the Player that
     * MicroEmulator's Manager made, a cue played again too.
     */
    @Test
    public void soundOnStartsTheCuesOfAHand() {
        newGame(1, 2, 12345, 1000);
        // The counter is static and shared across tests, so only its growth counts.
        int starts = Line.starts;
        playUntil(119);
        assertEquals(starts, Line.starts);
        Registry.handleCommand(-54, global(5));
        playUntil(94);
        // More than 5 starts over the rest of the hand.
        assertTrue(Line.starts - starts > 5);
    }

    /**
     * The audio line this machine lacks, for MicroEmulator's players (Java Sound finds it in
     * META-INF/services): a mixer of clips that count their starts.
     */
    public static class Line extends MixerProvider implements InvocationHandler {
        static int starts;
        /**
         * The anonymous subclass reaches Mixer.Info's protected constructor.
         */
        static final Mixer.Info INFO = new Mixer.Info("line", "", "", "") {};

        public Mixer.Info[] getMixerInfo() {
            return new Mixer.Info[] {INFO};
        }

        public Mixer getMixer(Mixer.Info info) {
            // A new proxy for every call, all served by this handler.
            return (Mixer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Mixer.class}, this);
        }

        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            Class<?> type = method.getReturnType();
            // start on the mixer or on any clip counts, as both go through this handler.
            if (name.equals("start"))
                starts++;
            // Any line asked for is a clip.
            if (name.equals("getLine"))
                return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Clip.class}, this);
            // A proxy can't return null for a primitive result, as unboxing it throws, so each
            // primitive type gets its zero; isLineSupported answers true, other booleans false,
            // and getMixerInfo the one Info.
            return name.equals("getMixerInfo") ? INFO : type == boolean.class ? (Object) name.equals("isLineSupported")
                    : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : type == float.class ? (Object) 0f : null;
        }
    }
}
