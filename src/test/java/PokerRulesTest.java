import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

/** Poker rules through the real code: hand ranking, side pots, betting limits. */
public class PokerRulesTest {

    private Entity hand, table;
    private Entity[] seats;

    /** The root the code reads: seat lookup by index (settings) and a silent sound player. */
    @Before
    public void setUp() {
        // Every setUp builds a fresh root under GameLogic.current, so no hand, pot or setting
        // carries from one test to the next.
        GameLogic.current = new Entity(99);
        Entity root = new Entity(0, 0, 0), holder = new Entity(0, 0, 0);
        root.slots = new Object[10];
        holder.slots = new Object[23];
        root.slots[9] = holder;
        holder.slots[11] = new Entity(163); // game settings: kind 3, big blind 10 << level
        ((Entity) holder.slots[11]).intSlots[1] = 3;
        holder.slots[14] = new Entity(0, 0, 0);
        GameLogic.current.slots[0] = root;
    }

    /** A hand at a table of seats with the given stacks; all seats in play (status 1). */
    private void deal(int... stacks) {
        hand = new Entity(66);
        table = (Entity) hand.slots[7];
        seats = new Entity[stacks.length];
        for (int i = 0; i < stacks.length; i++) {
            seats[i] = new Entity(12);
            seats[i].offset = 1;
            seats[i].intSlots[2] = stacks[i];
            ((Entity[]) table.slots[0])[i] = seats[i];
        }
        table.intSlots[2] = stacks.length;
        hand.slots[6] = new Entity[stacks.length];
    }

    /** "As Td ..." to card bytes: suit in bits 4-5, rank 0 (two) to 12 (ace). */
    private static byte[] cards(String s) {
        String[] t = s.split(" ");
        byte[] b = new byte[t.length];
        for (int i = 0; i < t.length; i++)
            b[i] = (byte) ("cdhs".indexOf(t[i].charAt(1)) << 4 | "23456789TJQKA".indexOf(t[i].charAt(0)));
        return b;
    }

    /** Packed score of seven cards (five board, two hole) as the showdown scores them. */
    private int score(String seven) {
        // A fresh single-seat table per score, so the board and hole cards of the previous hand
        // cannot leak into this one.
        deal(0);
        byte[] c = cards(seven);
        // The first five cards are the board and the last two are the hole cards; the score is
        // read from the seat's intSlots[3] after shuffleDeck.
        System.arraycopy(c, 0, (byte[]) table.slots[3], 0, 5);
        seats[0].slots[1] = new byte[] {c[5], c[6]};
        ActionProcessor.shuffleDeck(table);
        return seats[0].intSlots[3];
    }

    private void assertBeats(String better, String worse) {
        int a = score(better), b = score(worse);
        // Both directions are checked, so a comparison that is not antisymmetric fails.
        assertTrue(better + " > " + worse, Registry.compareScores(a, b) > 0 && Registry.compareScores(b, a) < 0);
    }

    private void assertTies(String x, String y) {
        assertEquals(x + " = " + y, 0, Registry.compareScores(score(x), score(y)));
    }

    @Test
    public void categoriesRankInOrder() {
        String[] ladder = {
            "2c 5d 9h Js Kc 3d 7h", // high card
            "2c 2d 9h Js Kc 3d 7h", // pair
            "2c 2d 9h 9s Kc 3d 7h", // two pair
            "2c 2d 2h Js Kc 3d 7h", // trips
            "Ac 2d 3h 4s 9c 5d Kh", // wheel
            "6c 2d 3h 4s 9c 5d Kh", // six-high straight
            "Ac Kd Qh Js 9c Td 2h", // broadway
            "2h 5h 9h Jh 3c Kh 7d", // flush
            "2c 2d 2h Js Kc Jd 7h", // full house
            "2c 2d 2h 2s Kc 3d 7h", // quads
            "Ah 2h 3h 4h 9c 5h Kd", // steel wheel
            "9h Th Jh Qh 2c Kh 3d", // king-high straight flush
            "Th Jh Qh Kh 2c Ah 3d", // royal flush
        };
        // Only neighbours are compared; the whole order follows if compareScores is transitive.
        // The wheel must lose to the six-high straight, and the steel wheel to the king-high
        // straight flush.
        for (int i = 1; i < ladder.length; i++)
            assertBeats(ladder[i], ladder[i - 1]);
    }

    @Test
    public void kickersBreakTiesAndOnlyTheBestFiveCount() {
        assertBeats("Ac Ad 9h 7s 2c Kd 3h", "Ac Ad 9h 7s 2c Qd 3h"); // pair kicker
        assertBeats("Ac Jd 9h 7s 2c 5d 3h", "Ac Jd 9h 7s 2c 4d 3h"); // fifth high card
        assertBeats("Kc Kd 9h 9s 2c Ad 3h", "Kc Kd 9h 9s 2c Qd 3h"); // two pair kicker
        // Only one kicker plays beside quads, so the ace beats the pair of kings.
        assertBeats("9c 9d 9h 9s 2c Ad 3h", "9c 9d 9h 9s 2c Kd Kh"); // quads kicker
        assertBeats("Kc Kd Kh Qs Qc 2d 2h", "Kc Kd Kh 2s 2c 2d 7h"); // full house: best pair
        assertBeats("4c 5d 6h 7s 8c 9d 2h", "4c 5d 6h 7s 8c 2d 3h"); // longer run: top straight
        assertTies("Ac Ad 9h 7s 2c Kd 3h", "As Ah 9c 7d 2h Kc 3d"); // suits do not count
        assertTies("Ac Kd Qh Js 9c 2d 3h", "Ac Kd Qh Js 9c 4d 5h"); // board plays
        // Both hands use the top five hearts, K J 9 7 5; the sixth heart (2 or 4) must not count.
        assertTies("2h 5h 9h Jh 3h Kh 7h", "4h 5h 9h Jh 3h Kh 7h"); // sixth flush card
        assertTies("Qc Qd Qh 9s 7c 2d 3h", "Qc Qd Qh 9s 7c 4d 5h"); // trips: two kickers
    }

    @Test
    public void evaluatorBranches() {
        // The Td makes a ten-high straight that is not suited; the nine-high straight flush must
        // still be chosen, so both hands tie.
        assertTies("5h 6h 7h 8h 9h Td 2c", "5h 6h 7h 8h 9h 2d 3c"); // suited run below the top one
        assertBeats("5h 6d 7h 8c 9h Kh 2h", "Ac Kd Qh Js Tc 2d 3h"); // straight and flush: flush
        assertBeats("2c 2d 2h Js Jc 3d 7h", "5h 6d 7h 8c 9h Kh 2h");
        // The trip nines inside the straight must not make the hand score as trips.
        assertBeats("5h 6d 7h 8c 9h 9d 9c", "Ac Ad Ah Js Tc 2d 3h"); // straight over its trips
        // With three pairs, the best five are K K 9 9 4: the fourth pair 4 is the kicker, not the
        // loose 3.
        assertBeats("Kc Kd 9h 9s 4c 4d 3h", "Kc Kd 9h 9s 2c 2d 3h"); // third pair as kicker
    }

    /** Bets of the whole hand (table.slots[1]) and of the street (seats' intSlots[1]), layered. */
    private void bets(int[] total, int[] street) {
        for (int i = 0; i < total.length; i++) {
            ((int[]) table.slots[1])[i] = total[i];
            seats[i].intSlots[1] = street[i];
        }
        ActionProcessor.computeRanks(table);
    }

    @Test
    public void allInAmountsLayerIntoSidePots() {
        deal(0, 0, 300, 0);
        seats[0].offset = seats[1].offset = 4; // all-in
        seats[3].offset = 2; // folded
        int[] in = {50, 150, 150, 20};
        // Main pot 50 * 3 + 20 (the fold) = 170; side pot (150 - 50) * 2 = 200. Seat 2's 150
        // matches seat 1, so nothing is left over.
        bets(in, in);
        assertEquals(2, table.intSlots[3]);
        assertEquals(170, Registry.amountFor(0, table));
        assertEquals(200, Registry.amountFor(1, table));
        assertFalse(Registry.hasShareInPot(1, (byte) 0, table));

        // Showdown: seat 0 best, seat 1 second; the side pot is paid first.
        int[] best = {3, 2, 1, 9};
        for (int i = 0; i < 4; i++)
            seats[i].intSlots[3] = best[i];
        Vector won = new Vector();
        // The side pot goes first, to seat 1 (2 beats seat 2's 1). The main pot goes to seat 0.
        for (int pot = 1; pot >= 0; pot--) {
            ActionProcessor.collectBest(won, pot, table);
            GameLogic.distribute(won, pot, table);
        }
        assertEquals(170, seats[0].intSlots[2]);
        assertEquals(200, seats[1].intSlots[2]);
        assertEquals(300, seats[2].intSlots[2]);
    }

    @Test
    public void sidePotsUseTheWholeHandAndStartEmpty() {
        // River: seat 1 called all-in for 200 after 300 on earlier streets; seat 0's uncalled
        // 300 was already returned (GameLogic.endBettingRound); seat 2 folded preflop.
        deal(0, 0, 0);
        seats[1].offset = 4;
        seats[2].offset = 2;
        // Pots come from the whole-hand totals 500 + 500 + 100 = 1100, not the street bets. Seat 0
        // matches the all-in exactly, so there is no side pot.
        bets(new int[] {500, 500, 100}, new int[] {500, 200, 0});
        assertEquals(1, table.intSlots[3]);
        assertEquals(1100, Registry.amountFor(0, table));
        // Two hands at the same table: seat 1, then seat 0 is the short all-in; seat 0's side-pot
        // share from the first must not linger in the second.
        seats[2].offset = 1;
        bets(new int[] {300, 100, 300}, new int[] {300, 100, 300});
        seats[0].offset = 4;
        seats[1].offset = 1;
        // The second pot is (300 - 100) * 2 = 400.
        bets(new int[] {100, 300, 300}, new int[] {100, 300, 300});
        assertEquals(2, table.intSlots[3]);
        assertEquals(400, Registry.amountFor(1, table));
        assertFalse(Registry.hasShareInPot(1, (byte) 0, table));
    }

    @Test
    public void splitPotGivesOddChipsToTheFirstWinners() {
        deal(0, 0, 0);
        int[] pot = ((int[][]) table.slots[2])[0];
        pot[0] = pot[1] = 40;
        // 101 / 3 is 33 remainder 2, so the first two winners in the vector get 34 each.
        pot[2] = 21; // 101 among three winners
        Vector won = new Vector();
        for (int i = 0; i < 3; i++)
            won.addElement(seats[i]);
        GameLogic.distribute(won, 0, table);
        assertEquals(34, seats[0].intSlots[5]);
        assertEquals(34, seats[1].intSlots[5]);
        assertEquals(33, seats[2].intSlots[5]);
    }

    /** Kinds and amounts of the four legal action cells of a seat. */
    private static String cellsOf(Entity seat) {
        StringBuilder s = new StringBuilder();
        for (Cell c : (Cell[]) seat.slots[4])
            s.append(c.kind).append(c.kind < 0 ? " " : ":" + c.value + " ");
        return s.toString().trim();
    }

    /** Seat 0 acts with kind/amount; the next seat's legal actions are returned. */
    private String act(int kind, int value) {
        Cell c = (Cell) seats[0].slots[3];
        hand.slots[0] = seats[0];
        c.kind = (byte) kind;
        c.value = value;
        GameLogic.stepNode(hand);
        // Rotate so seats[0] is the next to act; after three calls the order is back where it
        // started.
        seats = new Entity[] {seats[1], seats[2], seats[0]};
        return cellsOf(seats[0]);
    }

    @Test
    public void betsAndRaisesFromTheLastRaise() {
        deal(1000, 1000, 1000);
        hand.offset = 5; // flop betting
        ((Entity) hand.slots[13]).intSlots[2] = 1; // blind level 1: big blind 20
        // Seat 2 acted last, so refreshTarget hands the action to seats[0].
        hand.slots[0] = seats[2];
        assertTrue(GameLogic.refreshTarget(hand));
        assertEquals("0:-1 1:0 3:20 3:1000", cellsOf(seats[0])); // fold, check, bet 20..stack
        assertEquals("0:-1 2:40 4:80 4:1000", act(3, 40)); // call 40, raise to 80..stack
        // Min raise is the last raise size again: 100 + (100 - 40) = 160.
        assertEquals("0:-1 2:100 4:160 4:1000", act(4, 100)); // raise by 60: min to 160
        assertEquals(100, ((int[]) table.slots[1])[1]);
        // After two rotations seats[2] is the seat that raised to 100: 1000 - 100.
        assertEquals(900, seats[2].intSlots[2]);
    }

    @Test
    public void shortStacksCapCallsAndRaises() {
        deal(60, 150, 1000);
        hand.offset = 5;
        hand.intSlots[0] = hand.intSlots[1] = 100; // seat 2 bet 100
        hand.intSlots[3] = 200;
        seats[2].intSlots[1] = ((int[]) table.slots[1])[2] = 100;
        hand.slots[0] = seats[2];
        GameLogic.refreshTarget(hand);
        // Seat 0 holds 60 against a 100 bet, so its only call is all-in and it gets no raise
        // cells.
        assertEquals("0:-1 2:60 -1 -1", cellsOf(seats[0])); // call all-in for less, no raise
        // Seat 1's 150 is short of a full raise, so its all-in is the only raise offered.
        assertEquals("0:-1 2:100 4:150 4:150", act(2, 60)); // raise only all-in
        assertEquals(4, seats[2].offset);
        // Seat 2 has 100 in and owes 50; both others are all-in, so it gets no raise.
        assertEquals("0:-1 2:50 -1 -1", act(4, 150)); // nobody left to raise against
    }

    @Test
    public void blindsThenTheBigBlindsOption() {
        deal(1000, 1000, 1000);
        ((Entity) hand.slots[13]).intSlots[2] = 1;
        hand.offset = 3; // preflop betting
        hand.slots[10] = seats[1];
        act(6, 10);
        assertEquals("0:-1 2:20 4:40 4:1000", act(7, 20)); // call the big blind or raise to 40
        act(2, 20);
        // The small blind completes with 10 and the big blind, having posted 20, gets check
        // instead of call.
        assertEquals("0:-1 1:-1 4:40 4:1000", act(2, 10)); // big blind: check or raise
        // Four rotations leave the big blind in seats[0]: 1000 - 20.
        assertEquals(980, seats[0].intSlots[2]);
    }
}
