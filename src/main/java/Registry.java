import java.util.Vector;
import java.io.InputStream;
import javax.microedition.media.Player;
import javax.microedition.media.Manager;
import java.io.ByteArrayInputStream;
import javax.microedition.media.MediaException;

/**
 * The static class of the root and the globals, the entity tree, events and screens, the
 * resource package, the record stores, drawing, sound, and the poker rules that the other static
 * classes hand to it.
 */
public final class Registry {

    /**
     * The application root, the type-115 entity. GameLogic.initPlayer links it into
     * GameLogic.current.slots[0] before anything else in its constructor asks for it.
     */
    public static Entity getRoot() {
        return (Entity) GameLogic.current.slots[0];
    }

    /**
     * The object that the tick, the loader and the drawing synchronise on.
     */
    public static Object getLock() {
        return GameLogic.synchronizer;
    }


    // ---- the widget tree, the session's seats and the saved items ----

    /** root.slots[9] index of the entity each saved item (store slot) holds; -1: not one. */
    private static final int[] itemSources = {21, 22, -1, -1, 11, 2, 24, 10};

    /**
     * True when child is already held in the container's Vector (slots[0]).
     */
    public static boolean containsNode(Entity child, Entity container) {
        // Vector.indexOf gives -1 for a child that is not held.
        return ((Vector) container.slots[0]).indexOf(child) >= 0;
    }

    /**
     * The seat after node in the table's seat array (slots[0], intSlots[2] entries), wrapping
     * from the last seat back to the first.
     */
    public static Entity nextNode(Entity node, Entity table) {
        // With five seats (intSlots[2] = 5), the seat at index 4 wraps to index 0.
        int next = ActionProcessor.indexOf(node, table) + 1;
        if (next >= table.intSlots[2])
            next = 0;
        return ((Entity[]) table.slots[0])[next];
    }

    /**
     * Appends child as the last child of parent. Widgets keep their parent in slots[1] and the
     * next sibling in slots[0]; a container keeps its first child in slots[3] and its last in
     * slots[2]. A child that still hangs under a parent leaves that chain first.
     */
    public static void attachChild(Entity parent, Entity child) {
        // Leaving the old chain first keeps a child from hanging in two chains at once.
        if ((Entity) child.slots[1] != null)
            detachChild(child, (Entity) child.slots[1]);
        // The parent link is set before linkAfter appends the child at the parent's last-child
        // end.
        child.slots[1] = parent;
        GameLogic.linkAfter(child, parent);
    }

    /**
     * Takes child out of the chain of parent's children; its parent link stays.
     */
    public static void detachChild(Entity child, Entity parent) {
        Entity previous = null;
        // A child that is not found in the chain leaves everything as it is.
        for (Entity node = (Entity) parent.slots[3]; node != null; node = (Entity) node.slots[0]) {
            if (node == child) {
                // Removing the first child makes its next sibling the new first child.
                if (previous == null)
                    parent.slots[3] = child.slots[0];
                else
                    previous.slots[0] = child.slots[0];
                // Removing the last child makes the one before it the last. With an only child,
                // both ends become null.
                if ((Entity) parent.slots[2] == child)
                    parent.slots[2] = previous;
                // Cleared so the taken-out child no longer points into its old chain.
                child.slots[0] = null;
                return;
            }
            previous = node;
        }
    }

    /**
     * Links the node under the parent that ActionDispatcher.setParent has just stored in its
     * slots[2].
     */
    public static void attachNode(Entity node) {
        attachChild((Entity) node.slots[2], node);
    }

    /**
     * Moves the node under owner; a null owner just takes it out of its parent's chain.
     */
    public static void setOwner(Entity owner, Entity node) {
        Entity parent = (Entity) node.slots[1];
        if (parent != null) {
            // The old area is marked while the node still sits there, so the place it leaves is
            // repainted.
            ActionProcessor.layoutBounds(node);
            detachChild(node, parent);
            // Cleared after the detach, so attachChild finds no parent and does not detach a
            // second time.
            node.slots[1] = null;
        }
        if (owner != null)
            attachChild(owner, node);
    }

    /**
     * Puts a part of a screen under parent, its container (null takes it out), as
     * ActionProcessor.openContainer and releaseSubitem do: a widget moves in the widget tree
     * (setOwner); the screen's selection highlight (type 110) puts its widget there, object 0 of
     * its package entry (slots[1]), kept in its slots[0] where ActionDispatcher.centerOnTarget and
     * dispatchEvent place it.
     */
    public static void reparent(Entity parent, Entity node) {
        if (node.mode == 110) {
            // The widget is fetched from the package entry each time, so the holder always refers
            // to its object 0.
            node.slots[0] = getResource(0, (Entity) ((Entity) node.slots[1]).slots[0]);
            node = (Entity) node.slots[0];
        }
        setOwner(parent, node);
    }

    /**
     * True when node is container itself or lies below it in the widget tree (the parents are in
     * slots[1]).
     */
    public static boolean containsEntity(Entity node, Entity container) {
        for (; node != null; node = (Entity) node.slots[1]) {
            if (node == container)
                return true;
        }
        return false;
    }

    /**
     * Shows or hides a widget: its flag is what layoutBounds and the drawing test. The area is
     * marked before and after the change, and the widget and its children then hear of it.
     */
    public static void setVisible(boolean visible, Entity node) {
        // A highlight holder (110, 158) shows its widget, when it has one.
        if (node.mode == 110 || node.mode == 158) {
            if ((Entity) node.slots[0] != null)
                setVisible(visible, (Entity) node.slots[0]);
            return;
        }
        // When the flag does not change, nothing is marked and nobody is told.
        if (node.flag != (visible ? 1 : 0)) {
            // Marked before and after the change, so both the area that stops showing and the one
            // that starts are repainted.
            ActionProcessor.layoutBounds(node);
            node.flag = (short) (visible ? 1 : 0);
            ActionProcessor.layoutBounds(node);
            ActionDispatcher.setVisibility(visible, node);
        }
    }

    /**
     * Type 174 (the tips already shown, five flags in slots[0]) starts over, so every tip shows
     * again; any other node has its area marked for repainting.
     */
    public static void refresh(Entity node) {
        if (node.mode == 174) {
            // All five flags are cleared, so no tip counts as shown.
            for (int i = 0; i < 5; i++)
                ((boolean[]) node.slots[0])[i] = false;
            return;
        }
        ActionProcessor.layoutBounds(node);
    }

    /**
     * The game (type 53) is locked while it catches up with a resumed flow; it is saved as its
     * offset, and the showdown flows clear it again.
     */
    public static void setLocked(boolean locked, Entity game) {
        game.offset = (short) (locked ? 1 : 0);
    }

    /**
     * A resumed phase still has steps to run: its offset is set only once the flow has ended.
     */
    public static boolean isReadyFor(Entity phase) {
        return phase.offset == 0;
    }

    /**
     * The phase becomes the game's current one (slots[5] of its game in slots[2]), which the game
     * ticks (ActionProcessor.tick 53) while its table screen plays.
     */
    public static void setCurrentPhase(Entity phase) {
        ((Entity) phase.slots[2]).slots[5] = phase;
    }

    /**
     * A betting flow (type 119) notes whether a turn is under way (set when a seat's turn starts,
     * cleared when the hand's round is over), in its state: its flag is the phase asked for next.
     */
    public static void setTurnUnderway(boolean underway, Entity phase) {
        phase.state = (short) (underway ? 1 : 0);
    }

    /**
     * The local player's seat: the type-89 seat of a table (type 123), or of the table of a hand
     * (type 66, slots[7]).
     */
    public static Entity findHumanSeat(Entity holder) {
        // A hand is searched through its table; anything else is taken as the table itself.
        Entity table = holder.mode == 66 ? (Entity) holder.slots[7] : holder;
        for (int i = 0; i < table.intSlots[2]; i++) {
            Entity seat = ((Entity[]) table.slots[0])[i];
            // The first human seat found is returned; a table without one gives null.
            if (ActionProcessor.isHumanSeat(seat))
                return seat;
        }
        return null;
    }

    /**
     * The seat index of the local player at the table of the current hand.
     */
    public static byte getLocalSeatIndex() {
        Entity table = (Entity) ActionDispatcher.getCurrentHand().slots[7];
        return ActionProcessor.indexOf(findHumanSeat(table), table);
    }

    /**
     * The owner of a table or a hand is its local player's seat; a table screen's are its seat
     * views.
     */
    public static Entity getOwner(Entity node) {
        if (node.mode == 161)
            return getSeatViews(node);
        return findHumanSeat(node);
    }

    /**
     * The seat whose turn it is on a table screen: the hand (slots[30]) keeps it in slots[0]; before
     * the first turn of a new game (keys pressed while it deals) the dealer's seat (slots[3]).
     */
    public static Entity getTurnSeat(Entity screen) {
        Entity hand = (Entity) screen.slots[30];
        // Before the first turn slots[0] is still null, and the dealer's seat stands in for it.
        return (Entity) (hand.slots[0] != null ? hand.slots[0] : hand.slots[3]);
    }

    /**
     * The seat after the one whose turn it is; the seat cells are shown from the acting seat
     * backwards round to it.
     */
    public static Entity findNext(Entity hand) {
        return nextNode((Entity) hand.slots[0], (Entity) hand.slots[7]);
    }

    /**
     * The seats of the table still in the game (status not 0).
     */
    public static int countItems(Entity table) {
        int count = 0;
        for (int i = 0; i < table.intSlots[2]; i++) {
            // Status 0 marks a seat out of the game; every other status counts.
            if (ActionDispatcher.getDirection(((Entity[]) table.slots[0])[i]) != 0)
                count++;
        }
        return count;
    }

    /**
     * For a hand (type 66) the seats still in it (status 1 or all-in 4); for the hand's blinds
     * (type 162, slots[13]) the big blind of the game settings (slots[0]) at the blind level
     * (intSlots[2], as saved, up from the settings' first level, intSlots[0]: the set-up's BLINDS
     * row, ActionDispatcher.updateMetrics, 0 in a career game, GameLogic.applyLevel; a tournament
     * one level up for each table after its first, as phase 176 raises intSlots[7]): a quick
     * game's at the stake its set-up chose (intSlots[2] of the settings, as
     * ActionDispatcher.getAlignment maps the choice: 0, 2, 4), as GameLogic.layoutTable shows the
     * choice's blinds, a career game's at its venue; for another pair entity its second value.
     */
    public static int getCount(Entity node) {
        if (node.mode == 66) {
            Entity table = (Entity) node.slots[7];
            // Seats in play plus seats all in; folded seats count for neither.
            return ActionProcessor.countMatching((byte) 1, table) + ActionProcessor.countMatching((byte) 4, table);
        }
        if (node.mode == 162) {
            Entity settings = (Entity) node.slots[0];
            boolean quick = ActionProcessor.isRootVisible(settings);
            // Only kind 2 adds a stage. At table 3 the level is two above its start; at table 1 it
            // adds none.
            int stage = settings.intSlots[1] == 2 ? getTableNumber(settings) - 1 : 0;
            // A quick game stores its stake doubled, so a stored 4 is choice 2. computeBigBlind
            // doubles it back to tier 4, so at level 0 the big blind is 1000 / 100 << 4 = 160.
            return computeBigBlind(quick ? settings.intSlots[2] / 2 : GameLogic.getVenue(settings),
                    node.intSlots[2] + settings.intSlots[0] + stage, settings.intSlots[1], quick);
        }
        return ActionProcessor.getCount(node);
    }

    /**
     * The tournament stage of the game settings (type 163): 1 at the start, raised each time the
     * tables are filled up again.
     */
    public static int getTableNumber(Entity settings) {
        return settings.intSlots[7];
    }

    /**
     * A new hand is dealt at the hand's table (slots[7]): no board or bets, no pot still to open
     * for the seats behind an all in that no raise followed (slots[5], GameLogic.stepNode), the
     * seats cleared of the last hand (GameLogic.clearState; the table's clear at that hand's end
     * leaves them for the game's end to read), those with chips in the hand, then the shuffled
     * deck's hole cards and board (ActionProcessor.dealCards).
     */
    public static void dealHand(Entity hand) {
        // Cleared first, so no pending pot of the last hand carries into the new one.
        hand.slots[5] = null;
        ActionProcessor.resetState((Entity) hand.slots[7]);
        GameLogic.clearState((Entity) hand.slots[7]);
        // Dealing comes last, after the seats are reset and cleared, so the new cards land on
        // seats ready for this hand.
        ActionProcessor.dealCards((Entity) hand.slots[7]);
    }

    /**
     * The action of the local player is used up: an empty cell is stored for the seat, after the
     * flows have read it.
     */
    public static void resetAction(Entity phase) {
        // A fresh Cell, with kind 0 and value 0, is the empty action.
        GameLogic.setPosition(new Cell(), findHumanSeat((Entity) phase.slots[3]));
    }

    /**
     * The seat views are still loading: some view that swaps its image has the new one not yet
     * resolved.
     */
    public static boolean isLoading(Entity views) {
        return !ActionProcessor.allChildrenDone(views);
    }

    /**
     * The number a label shows: the decimal digits of its text, with a leading '-'.
     */
    public static int getValueOf(Entity label) {
        byte[] text = ActionDispatcher.resolveText(label).data;
        int value = 0;
        int length = GameLogic.length(text);
        // Any byte other than a digit is skipped wherever it stands: "1,250" reads 1250.
        for (int i = 0; i < length; i++) {
            if (text[i] >= '0' && text[i] <= '9')
                value = value * 10 + (text[i] - '0');
        }
        // The sign is taken only from the first byte: "-40" reads -40, while "4-0" reads 40.
        if (length > 0 && text[0] == '-')
            value = -value;
        return value;
    }

    /**
     * Any animation of the set (slots[0]) still running; the counter's channel 24 (a label
     * counting to a number, ActionDispatcher.currentSelection) is none the game waits for.
     */
    public static boolean isBusy(Entity set) {
        for (int i = 0; i < ((Entity[]) set.slots[0]).length; i++) {
            // Channel 24 is passed over, so a count still running on it never keeps the set busy.
            if (i != 24 && ActionDispatcher.isReadyAt((byte) i, set))
                return true;
        }
        return false;
    }

    /** The entry selected in a list (intSlots[2]). */
    public static int getSelectedIndex(Entity list) {
        return list.intSlots[2];
    }

    /** The type of a node. */
    public static int getMode(Entity node) {
        return node.mode;
    }

    /**
     * A sprite (type 150) shows frame `frame` of its sheet; the area is marked before and after.
     */
    public static void showFrame(int frame, Entity sprite) {
        // Marked before and after the frame change, as the new frame can cover a different area.
        ActionProcessor.layoutBounds(sprite);
        sprite.intSlots[0] = frame;
        ActionProcessor.layoutBounds(sprite);
    }

    /**
     * A palette variant of an image (type 195): the source's PNG bytes (kept in its slots[0]) are
     * decoded again with the palette chunk data.
     */
    public static void bind(Entity source, byte[] palette, Entity image) {
        GameLogic.loadImage((byte[]) source.slots[0], palette, image);
    }

    /**
     * A seat view shows its big-blind mark or not (the mark moves from the small to the big
     * blind).
     */
    public static void setBigBlindMark(boolean marked, Entity view) {
        ActionProcessor.updateFlags(marked, false, false, view);
    }

    /**
     * A seat view lets its image be swapped (shortSlots[6]).
     */
    public static void setSwappable(byte value, Entity view) {
        view.shortSlots[6] = value;
    }

    /**
     * A seat view takes the display state (state, ActionDispatcher.handleTarget): 0 its cards
     * shown, 1 in play, 2 mucked at the showdown, 3 out, 4 empty, 5 a new player. Its two cards
     * (slots[4] and slots[5], card views: slots[10] the face, slots[9] the back, slots[8] and
     * slots[7] rank and suit) show their faces when shown or the human's (type 15), a computer
     * player's (type 92) in play its backs, none when mucked, out or empty, nor for a card view
     * with no card (suit 5: showHoleCards). The area is marked again when animate is set.
     */
    public static void updateSlot(byte state, boolean animate, Entity view) {
        view.state = state;
        // Cards show in states 0, 1 and 5; states 2, 3 and 4 hide both the faces and the backs.
        boolean cards = state != 2 && state != 3 && state != 4;
        // Only a computer player's view (type 92) shows backs, and only when its cards are not
        // shown. Any other view shows faces whenever cards show.
        boolean back = view.mode == 92 && state != 0;
        for (int k = 4; k <= 5; k++) {
            Entity card = (Entity) view.slots[k];
            // Suit 5 in a card view means there is no card, so neither side shows.
            boolean dealt = cards && card.shortSlots[1] != 5;
            setVisible(dealt && !back, (Entity) card.slots[10]);
            setVisible(dealt && back, (Entity) card.slots[9]);
            setVisible(dealt && !back, (Entity) card.slots[8]);
            setVisible(dealt && !back, (Entity) card.slots[7]);
        }
        if (animate)
            ActionProcessor.layoutBounds(view);
    }

    /**
     * The image a seat view holds in slots[11] is handed back to the resources.
     */
    public static void clearImage(Entity view) {
        ActionProcessor.releaseReference((Entity) view.slots[11]);
        // Cleared after the release, so the view holds no image it has handed back.
        view.slots[11] = null;
    }

    /**
     * The trophies first to last are earned (ActionDispatcher.markDirty): the bankroll's five
     * trophies 0 to 4, one a power of ten from 1000 (ActionDispatcher.updatePhase), all those
     * below the one reached too, as a game can raise the bankroll by several.
     */
    public static void earnTrophies(byte first, byte last, Entity stats) {
        // Every trophy from first to last is earned, both ends included; when first is above last,
        // none is.
        for (byte trophy = first; trophy <= last; trophy++)
            ActionDispatcher.markDirty(trophy, stats);
    }

    /**
     * Hands back the resources the node holds: every slot with a package entry's row (type 75,
     * as GameLogic.findElement gives it) is released and cleared. A node made without slots
     * (such as a type-30 pair) holds none.
     */
    public static void release(Entity node) {
        // A node without slots is left alone.
        if (node.slots == null)
            return;
        for (int i = 0; i < node.slots.length; i++) {
            // Only package-entry rows (type 75) are released; other slots keep their values.
            if (node.slots[i] instanceof Entity && ((Entity) node.slots[i]).mode == 75) {
                ActionProcessor.releaseReference((Entity) node.slots[i]);
                node.slots[i] = null;
            }
        }
    }

    /**
     * Writes the node (every node that has a saved item when node is null) into its saved item
     * (a type-68 buffer of the record set in root.slots[9].slots[6]) and saves the set.
     */
    public static void syncNode(Entity node) {
        Entity data = (Entity) getRoot().slots[9];
        Entity store = ((Entity[]) data.slots[6])[0];
        for (int i = 0; i < itemSources.length; i++) {
            // A source of -1 has no entity and is skipped. A null node writes every item that has
            // a source.
            if (itemSources[i] >= 0 && (node == null || (Entity) data.slots[itemSources[i]] == node)) {
                Entity item = ((Entity[]) store.slots[0])[i];
                // Writing starts at byte 0 of the item, over whatever it held.
                ActionProcessor.seekTo(0, item);
                ActionDispatcher.saveState(item, (Entity) data.slots[itemSources[i]]);
                // level 1 marks the item as saved, and restoreSaved reads only such items. flag 1
                // marks it as changed since the last write.
                item.level = 1;
                item.flag = 1;
            }
        }
        // The store is saved once, after every item is written.
        GameLogic.openStore(1, store);
    }

    /**
     * The saved item of a game left in the middle, of the game holder's (type 177) kind: 2, or 3
     * for a tournament, as GameLogic.showRound clears it.
     */
    public static Entity savedGame(Entity game) {
        // Kind 3 for a tournament holder, 2 otherwise.
        return ActionDispatcher.getSlotItem(ActionProcessor.isAlternate((Entity) game.slots[0]) ? 3 : 2,
                (Entity[]) ((Entity) getRoot().slots[9]).slots[6]);
    }

    /**
     * Reads a saved item (type-68 buffer) back into its entity, in the order
     * ActionDispatcher.saveState wrote it. An item never saved leaves the entity as it is.
     */
    public static void restoreSaved(Entity item, Entity node) {
        // level 0 means the item was never saved.
        if (item.level == 0)
            return;
        // The reads below must follow saveState's order byte for byte. A read out of place shifts
        // every later field.
        ActionProcessor.seekTo(0, item);
        switch (node.mode) {
            case 174:
                for (int i = 0; i < 5; i++)
                    ((boolean[]) node.slots[0])[i] = ActionDispatcher.readByte(item) != 0;
                break;
            case 26:
                node.level = ActionDispatcher.readByte(item);
                node.flag = ActionDispatcher.readByte(item);
                break;
            case 100:
                // The field order is the writer's, not the index order.
                node.intSlots[0] = ActionProcessor.readInt(item);
                node.intSlots[6] = ActionProcessor.readInt(item);
                node.intSlots[8] = ActionProcessor.readInt(item);
                node.intSlots[5] = ActionProcessor.readInt(item);
                node.intSlots[3] = ActionProcessor.readInt(item);
                node.intSlots[2] = ActionDispatcher.readByte(item);
                node.intSlots[7] = ActionDispatcher.readByte(item);
                node.intSlots[4] = ActionDispatcher.readByte(item);
                node.intSlots[1] = ActionDispatcher.readByte(item);
                node.intSlots[9] = ActionProcessor.readInt(item);
                // Booleans come as bytes: any non-zero byte reads as 1.
                node.level = (short) (ActionDispatcher.readByte(item) != 0 ? 1 : 0);
                node.flag = (short) (ActionDispatcher.readByte(item) != 0 ? 1 : 0);
                for (int i = 0; i < 5; i++)
                    ((boolean[]) node.slots[0])[i] = ActionDispatcher.readByte(item) != 0;
                break;
            case 28:
                for (int i = 0; i < 16; i++)
                    ((boolean[]) node.slots[0])[i] = ActionDispatcher.readByte(item) != 0;
                for (int i = 0; i < 16; i++)
                    ((boolean[]) node.slots[1])[i] = ActionDispatcher.readByte(item) != 0;
                for (int i = 0; i < 24; i++)
                    ((int[]) node.slots[2])[i] = ActionProcessor.readInt(item);
                for (int i = 0; i < 9; i++)
                    ((int[]) node.slots[4])[i] = ActionProcessor.readInt(item);
                node.intSlots[0] = ActionProcessor.readInt(item);
                break;
            case 53: {
                // The game's session: locked, its phase (by ActionProcessor.phaseIndex) and
                // that phase's flag, each phase's step, the blind schedule's level; the seats the
                // phases name are looked up in the table (GameLogic.findByType), as written.
                Entity table = (Entity) ((Entity) ((Entity) node.slots[13]).slots[3]).slots[7];
                // Flag bytes read as 0 or 1, not as the byte's value.
                node.offset = (short) (ActionDispatcher.readByte(item) != 0 ? 1 : 0);
                // The phase index read here chooses which phase the next byte's flag goes to, so
                // it must be read first.
                node.limit = ActionDispatcher.readByte(item);
                ((Entity) node.slots[PHASE_SLOTS[node.limit]]).flag = ActionDispatcher.readByte(item);
                ((Entity) node.slots[12]).offset = ActionDispatcher.readByte(item);
                ((Entity) node.slots[16]).level = ActionDispatcher.readByte(item);
                ((Entity) node.slots[15]).offset = ActionDispatcher.readByte(item);
                ((Entity) node.slots[7]).level = ActionDispatcher.readByte(item);
                Entity betting = (Entity) node.slots[6];
                betting.cursor = ActionDispatcher.readByte(item);
                betting.limit = (short) (ActionDispatcher.readByte(item) != 0 ? 1 : 0);
                betting.index = (short) (ActionDispatcher.readByte(item) != 0 ? 1 : 0);
                ((Entity) node.slots[8]).level = ActionDispatcher.readByte(item);
                Entity chosen = (Entity) node.slots[13];
                chosen.offset = ActionDispatcher.readByte(item);
                chosen.level = (short) (ActionDispatcher.readByte(item) != 0 ? 1 : 0);
                chosen.slots[4] = GameLogic.findByType(ActionDispatcher.readByte(item), table);
                Entity showdown = (Entity) node.slots[14];
                showdown.limit = ActionDispatcher.readByte(item);
                // Only count seats are kept, but a byte is read for every place at the table. This
                // keeps the reader in step with a record of fixed length: with 5 places and a
                // count of 2, three bytes are read and dropped.
                int count = ActionDispatcher.readByte(item);
                ((Vector) showdown.slots[4]).removeAllElements();
                for (int i = 0; i < ActionDispatcher.capacityOf(table); i++) {
                    byte seat = ActionDispatcher.readByte(item);
                    if (i < count)
                        ((Vector) showdown.slots[4]).addElement(GameLogic.findByType(seat, table));
                }
                ((Entity) node.slots[9]).level = ActionDispatcher.readByte(item);
                ((Entity) node.slots[10]).level = ActionDispatcher.readByte(item);
                ((Entity) node.slots[11]).offset = ActionDispatcher.readByte(item);
                ((Entity) node.slots[11]).level = (short) (ActionDispatcher.readByte(item) != 0 ? 1 : 0);
                ((Entity) node.slots[2]).limit = ActionDispatcher.readByte(item);
                break;
            }
            case 163:
                node.intSlots[1] = ActionDispatcher.readByte(item);
                node.intSlots[3] = ActionDispatcher.readByte(item);
                node.intSlots[5] = ActionDispatcher.readByte(item);
                node.intSlots[4] = ActionDispatcher.readByte(item);
                node.intSlots[6] = ActionDispatcher.readByte(item);
                node.intSlots[2] = ActionDispatcher.readByte(item);
                node.intSlots[0] = ActionDispatcher.readByte(item);
                node.intSlots[7] = ActionDispatcher.readByte(item);
                break;
            default: {
                // The options: sound on, volume, fields the writer fills with constants, the
                // vibration setting (GameLogic.getSharedTemp), the language in use (the language
                // entity's flag) and the one chosen in the language menu (its level, as
                // GameLogic.getOffset gives it), a constant, and last the node's own flag (tips).
                Entity data = (Entity) getRoot().slots[9];
                Entity panel = (Entity) data.slots[14];
                panel.flag = (short) (ActionDispatcher.readByte(item) != 0 ? 1 : 0);
                short volume = GameLogic.readShort(item);
                // The volume is set under the lock the tick and drawing hold, so neither sees it
                // change mid-frame.
                synchronized (getLock()) {
                    ((Entity) panel.slots[0]).limit = volume;
                }
                // These fields are read and dropped, to keep the position in step with the writer.
                ActionDispatcher.readByte(item);
                ActionDispatcher.readByte(item);
                GameLogic.readShort(item);
                GameLogic.readShort(item);
                GameLogic.getSharedTemp().flag = (short) (ActionDispatcher.readByte(item) != 0 ? 1 : 0);
                ((Entity) data.slots[13]).flag = (short) ActionProcessor.readInt(item);
                ((Entity) data.slots[13]).level = (short) ActionProcessor.readInt(item);
                // The constant the writer puts here is read and dropped.
                ActionProcessor.readInt(item);
                node.flag = (short) (ActionDispatcher.readByte(item) != 0 ? 1 : 0);
                break;
            }
        }
    }

    /**
     * Marks the node's children, from the first-th one on, for repainting (the children chain
     * from slots[3] through slots[0]).
     */
    public static void repaintChildren(int first, Entity node) {
        int index = 0;
        for (Entity child = (Entity) node.slots[3]; child != null; child = (Entity) child.slots[0]) {
            // Children before first are counted but not marked: first 2 marks from the third child
            // on.
            if (index >= first)
                ActionProcessor.layoutBounds(child);
            index++;
        }
    }


    // ---- entity tree, visibility, layout, parents, links and small helpers ----

    /**
     * The seat view (the views keep no ints) shows its player's chip count
     * (ActionDispatcher.copyFrom takes it from the seat), in its label (GameLogic.getChild); a
     * count still running on the label (a pot's, startTransition) stops, so it does not write
     * over the number.
     */
    public static void showChips(int value, Entity item) {
        Vector counts = (Vector) ((Entity) ActionDispatcher.currentSelection().slots[1]).slots[0];
        int index = counts.indexOf(GameLogic.getChild(item).slots[0]);
        // The count's place is emptied rather than removed, so the other counts keep their places.
        if (index >= 0)
            counts.setElementAt(null, index);
        ActionDispatcher.assignSource(new Buffer(value), GameLogic.getChild(item));
    }

    /**
     * The table screen's part in slots[index] (26 the bet dialog, while one is open; 27 the seat
     * views) takes value as its state: the game flow sets the views' to 3 in play and 0 at the
     * end (GameLogic.updateView), the bet dialog's to the players still in.
     */
    public static void setPartState(int value, int index, Entity entity) {
        Entity part = (Entity) entity.slots[index];
        // A part the screen does not hold, such as a bet dialog that is not open, is passed over.
        if (part != null)
            part.state = (short) value;
    }

    /**
     * True when node is the container itself or lies below it. A list that keeps its members in a
     * Vector (the tick timeline) is searched directly; otherwise the parent chain in slots[2] is
     * followed upwards.
     */
    public static boolean contains(Entity node, Entity container) {
        // A list with a Vector is searched only among its direct members; their own chains are not
        // followed.
        if (container.slots != null && container.slots.length > 0 && container.slots[0] instanceof Vector) {
            return ((Vector) container.slots[0]).contains(node);
        }
        Entity current = node;
        while (current != null) {
            if (current == container) {
                return true;
            }
            // A node with no link in slots[2] ends the climb as not contained.
            if (current.slots == null || current.slots.length < 3 || !(current.slots[2] instanceof Entity)) {
                return false;
            }
            current = (Entity) current.slots[2];
        }
        return false;
    }

    /** A menu is locked while its shortSlots[0] is set; locked menus skip disabled entries. */
    public static boolean isLocked(Entity menu) {
        return menu.shortSlots[0] != 0;
    }

    /** A null filter accepts every key; otherwise the key must be the filter itself. */
    public static boolean matches(Entity key, Entity filter) {
        return filter == null || key == filter;
    }

    /** The level of the page the entity belongs to (the owning page keeps it in intSlots[0]). */
    public static int currentLevel(Entity entity) {
        return ((Entity) entity.slots[2]).intSlots[0];
    }

    /** The first child of the entity that is visible, or null. */
    public static Entity findNode(Entity entity) {
        for (int i = 0; i < entity.intSlots[1]; i++) {
            Entity child = ((Entity[]) entity.slots[4])[i];
            // Empty places and hidden children are passed over.
            if (child != null && ActionProcessor.isActive(child)) {
                return child;
            }
        }
        return null;
    }

    /** Links the node to its owner: the owner is kept in the node's slots[2]. */
    public static void bind(Entity node, Entity owner) {
        if (node != null) {
            node.slots[2] = owner;
        }
    }

    /**
     * Fills the item array with count items starting at first, each an entry of the list built
     * from source, and places them step units apart under the container.
     */
    public static void populate(int first, int count, int step, Entity source, Entity container, Entity[] items, boolean enabled) {
        // Also bounded by items.length: a count of 8 with room for 5 fills 5.
        for (int i = 0; i < count && i < items.length; i++) {
            Entity item = GameLogic.getChild(first + i, source);
            items[i] = item;
            if (item != null) {
                ActionDispatcher.setParent(container, item);
                // Each item sits i * step along; with step 20 the third item is at 40.
                ActionProcessor.setLimits((short) 0, (short) (i * step), item);
                ActionProcessor.setFlag(enabled, item);
            }
        }
    }

    /** The subtitle follows the entry: the stored entry is updated and the text is laid out again. */
    public static void updateTitle(Entity entity) {
        entity.shortSlots[2] = ActionProcessor.entry(entity);
        recalculate(entity);
        ActionProcessor.layoutBounds(entity);
    }

    /** Takes the node out of the tree: its parent link is cleared. */
    public static void detach(Entity node) {
        ActionDispatcher.setParent(null, node);
    }

    /**
     * Key index in the key table (count in keys[0]): past the last key a looping track (its loop
     * length in keys[6]) wraps to key 0, any other holds its last key (a number counter's count
     * ends on its new value).
     */
    public static int findIndex(int index, short[] keys) {
        if (index >= keys[0]) {
            // With a count of 4 in keys[0], index 5 wraps to 1 on a looping track and holds at 3
            // otherwise.
            return keys[6] != 0 ? index - keys[0] : keys[0] - 1;
        }
        return index;
    }

    /**
     * A dialog's step each frame (ActionProcessor.tick) while its screen shows it (the screen took
     * it from its queue into slots[4], ActionDispatcher.takeNext). Its stage is its limit
     * (GameLogic.setStage): 0 its entries are asked for (GameLogic.initNodeByType); 1 once they
     * are loaded, the frame is built around the box (ActionProcessor.setupResources), the dialog
     * fills them (GameLogic.handleEvent, stage 2, which puts the box in the frame at 0, 0 and
     * hands the frame to the popups' opening track, whose last step is the box's place), the
     * opening plays (scene channel 23, as GameLogic.finishScreen plays it back for the closing),
     * the frame goes over the screen (its container, slots[10] of the screen in slots[0]), the
     * box shows, its soft key is the dialog's (ActionDispatcher.updateLabel) and it takes the
     * keys; 5 it has been closed (GameLogic.finishScreen): the box goes back to its place (the
     * package entry keeps it for the next popup that shows it), it lets go of its parts and
     * leaves the screen, whose soft keys come back (ActionDispatcher.flushLayers, as takeNext
     * kept them).
     */
    public static void stepDialog(Entity entity) {
        Entity screen = (Entity) entity.slots[0];
        // limit is read as a byte.
        switch ((byte) entity.limit) {
            case 0:
                GameLogic.initNodeByType(entity);
                // Moved to stage 1 at once, so the entries are asked for only once.
                GameLogic.setStage((byte) 1, entity);
                break;
            case 1:
                // While the entries are still loading, the dialog waits and checks again next
                // frame.
                if (!GameLogic.isResolved(entity))
                    break;
                ActionProcessor.setupResources(entity);
                GameLogic.handleEvent(entity);
                // The opening plays on scene channel 23 of root.slots[9].slots[0].
                GameLogic.setValueFlags((byte) 23, (Entity) ((Entity) getRoot().slots[9]).slots[0]);
                // The frame goes over the screen only after handleEvent has put the box in it.
                setOwner((Entity) screen.slots[10], (Entity) entity.slots[3]);
                setVisible(true, (Entity) entity.slots[6]);
                ActionDispatcher.updateLabel(entity);
                GameLogic.refreshTree(entity);
                break;
            case 5:
                letGo(entity);
                // The screen's slot is cleared only while it still holds this dialog. A screen
                // that already shows another one keeps it.
                if ((Entity) screen.slots[4] == entity) {
                    screen.slots[4] = null;
                    ActionDispatcher.flushLayers(screen);
                }
                break;
            default:
                break;
        }
    }

    // The popups of a screen leave the shared queue (ActionDispatcher.resetNode), the others keep
    // their order.
    private static void dropQueued(Entity screen) {
        Entity queue = (Entity) ((Entity) getRoot().slots[9]).slots[17];
        int kept = 0;
        // Compacts in place: each place is cleared as it is read and the kept popups move down.
        // [a, b, c], with b the screen's, becomes [a, c, null] with a count of 2.
        for (int i = 0; i < queue.intSlots[0]; i++) {
            Entity popup = ((Entity[]) queue.slots[0])[i];
            ((Entity[]) queue.slots[0])[i] = null;
            if ((Entity) popup.slots[0] != screen)
                ((Entity[]) queue.slots[0])[kept++] = popup;
        }
        queue.intSlots[0] = kept;
    }

    // A popup lets go of its parts (ActionProcessor.disposeResources), its box back at its place,
    // which GameLogic.handleEvent kept in slots[7] when it put the box in the frame at 0, 0.
    private static void letGo(Entity popup) {
        // The box goes back only when the popup has one. Its place is the x and y kept in
        // slots[7].
        if ((Entity) popup.slots[6] != null)
            ActionProcessor.setLimits(((short[]) popup.slots[7])[0], ((short[]) popup.slots[7])[1], (Entity) popup.slots[6]);
        ActionProcessor.disposeResources(popup);
    }

    public static void setFlagged(boolean value, Entity entity) {
        entity.flag = (short) (value ? 1 : 0);
        // The venue screen flagged after its list has moved (ActionProcessor.handleEvent 29, key
        // actions 3 and 4) shows the venue now selected (its rows and soft key) and takes the keys
        // again as when it came in (ActionDispatcher.handleEvent: its marks, its tick).
        if (entity.mode == 29 && entity.level == 0) {
            ActionProcessor.refresh(entity);
            ActionDispatcher.handleEvent(entity);
        }
    }

    /**
     * The screen changer asks whether a screen may go on coming in (which 0, after its entry is
     * loaded) or going out (which 1, after the scene's hiding is done): the entries the changer
     * holds for the screens (its type-181 holder, slots[5]; ActionProcessor.tick 48 state 0 asks
     * for them in the background) must be loaded first, those of array `which` (0 the shared
     * ones every screen uses, 1 the extra ones most screens use).
     */
    public static boolean checkReady(int which, Entity task) {
        Entity changer = (Entity) ((Entity) ((Entity) getRoot().slots[9]).slots[5]).slots[2];
        Entity[] held = (Entity[]) ((Entity) changer.slots[5]).slots[which];
        for (int i = 0; i < held.length; i++) {
            // Empty places count as loaded.
            if (held[i] != null && !GameLogic.isResolved(held[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * The finished task stops ticking (its container, slots[10], is what the tick list holds) and
     * its screen node is released; a key focus still inside it goes back to the root first, while
     * the screen can still hear that its entries lose it.
     */
    public static void finishEntity(Entity entity) {
        // Taken off the tick list first, so it is not ticked while it is torn down.
        GameLogic.removeChild((Entity) entity.slots[10], (Entity) getRoot().slots[6]);
        // The focus is checked before the node is released, while the container still links the
        // screen's widgets.
        if (containsEntity((Entity) getRoot().slots[4], (Entity) entity.slots[10]))
            GameLogic.refreshTree(getRoot());
        // A screen whose list rows the changer animates in (ActionProcessor.tick 48) keeps its
        // selection and hands back the list animator, whose fixed places the next screen's rows
        // take (GameLogic.restoreSelection).
        switch (entity.mode) {
            // These types keep their selection and skip restoreSelection.
            case 4: case 25: case 58: case 77: case 78: case 90: case 104: case 141: case 161: case 171:
                break;
            default:
                GameLogic.restoreSelection(entity);
        }
        ActionDispatcher.releaseNode(entity);
        // The first timed screen (171) turned the soft keys off (GameLogic.configureMode(1) in
        // GameLogic.initNodeByType); they come back once it has gone, as ActionDispatcher.deactivate
        // brings them back after a typed code.
        if (entity.mode == 171)
            GameLogic.configureMode(0);
    }

    /**
     * Releases the menus' extra entries (slots[1]: among them the cue bank the menus give the
     * sound player) the screen changer holds; the shared ones (slots[0]: the texts and the first
     * cue bank) stay, but for a change of language, where the changer releases them itself
     * (ActionDispatcher.releaseItems).
     */
    public static void releaseExtras(Entity entity) {
        Entity[] held = (Entity[]) entity.slots[1];
        for (int i = 0; i < held.length; i++) {
            if (held[i] != null) {
                // Each place is released once and then cleared, so a second call releases nothing.
                ActionProcessor.releaseReference(held[i]);
                held[i] = null;
            }
        }
    }

    /** Tests a bit of the entity's option bits (intSlots[5]). */
    public static boolean hasFlag(int bit, Entity entity) {
        return (entity.intSlots[5] & bit) != 0;
    }

    /**
     * The screen changer marks a screen coming in (0) or going out (1). Not the changer's own
     * state of the screen (intSlots[4]), which it sets right after and which a screen going out
     * keeps at 7 until the changer takes it out.
     */
    public static void setStateOf(int state, Entity entity) {
        entity.intSlots[0] = state;
    }

    /** The game holder is empty while it has no source. */
    public static boolean isEmpty(Entity holder) {
        return holder.slots[0] == null;
    }

    /**
     * The main menu, its opening done (ActionProcessor.tick 116 stage 5, while no count runs on
     * channel 24): its header's label counts from what it shows to the bankroll.
     */
    public static void updateState(Entity menu) {
        ActionDispatcher.updateSelection(false, (Entity) menu.slots[13]);
    }

    /** Row of a card in a 52-entry table: suit in bits 4-5, rank 0..12 in the low nibble. */
    public static short slotOf(byte card) {
        // Card 0x2A (suit 2, rank 10) is row 2 * 13 + 10 = 36; rows run from 0 to 51.
        return (short) (((card >> 4) & 3) * 13 + (card & 0xf));
    }

    // The counters (root.slots[9].slots[22]) each statistics page shows: the hands, the winning
    // hands by kind, the results.
    private static final int[] STAT_PAGES = {0, 6, 13, 24};

    /**
     * The statistics screen (type 129) shows page `index` in its text box (slots[16]): a line per
     * counter of the page, its name (the screen's entry, object 5 + counter) and its value,
     * GameLogic.getPercentage, with a per cent sign where that gives one
     * (ActionProcessor.isValidType).
     */
    public static void showStatsPage(byte index, Entity screen) {
        screen.intSlots[6] = index;
        Entity stats = (Entity) ((Entity) getRoot().slots[9]).slots[22];
        Buffer text = GameLogic.stringToBytes("");
        // A page takes the counters from STAT_PAGES[index] up to the next page's start, so index
        // is 0, 1 or 2: page 1 is counters 6 to 12.
        for (int k = STAT_PAGES[index]; k < STAT_PAGES[index + 1]; k++) {
            // The counter's name is object 5 + k of the screen's entry, so counter 6 is object 11.
            GameLogic.appendBytes(((Buffer) getResource(5 + k, (Entity) screen.slots[3])).data, text);
            GameLogic.appendBytes(GameLogic.stringToBytes(": ").data, text);
            GameLogic.appendBytes(new Buffer(GameLogic.getPercentage((byte) k, stats)).data, text);
            if (ActionProcessor.isValidType(k, true)) {
                GameLogic.appendBytes(GameLogic.stringToBytes("%").data, text);
            }
            GameLogic.appendBytes(GameLogic.stringToBytes("\n").data, text);
        }
        setText((Entity) screen.slots[16], text, false);
    }

    /** Every slot of the option list goes back to not selected. */
    public static void resetSlots(Entity list) {
        for (int i = 0; i < list.intSlots[1]; i++) {
            GameLogic.getChild(i, list).flag = 0;
        }
    }

    /** The number of seats of the group whose player still plays (direction neither 0 nor 2). */
    public static int countActive(Entity group) {
        int count = 0;
        for (int i = 0; i < group.intSlots[2]; i++) {
            byte direction = ActionDispatcher.getDirection(((Entity[]) group.slots[0])[i]);
            // Direction 2 counts as out of play here, unlike in countItems.
            if (direction != 0 && direction != 2) {
                count++;
            }
        }
        return count;
    }

    /** The last seat index of the table of the current hand. */
    public static byte getLastSeatIndex() {
        return (byte) ActionProcessor.lastIndex((Entity) ActionDispatcher.getCurrentHand().slots[7]);
    }

    /**
     * Shows or hides the number of the seat's view (ActionDispatcher.showSeatText), as
     * GameLogic.updateSeatView does; seat -1 is none: the comment flow's step 3 with no speaker at
     * the table (ActionProcessor.processState, whose step 4 then ends the flow).
     */
    public static void updateFlagAt(boolean shown, byte seat, int amount, Entity views) {
        if (seat != -1)
            GameLogic.updateSeatView(seat, shown, amount, false, views);
    }

    /**
     * Sets every seat view in views (type 172) in one go: shown or not (flag) and the pending
     * seat's mark (shortSlots[3], as ActionDispatcher.setPending). The views keep no ints for
     * an amount: the comment flow (ActionProcessor.processState) passes 0.
     */
    public static void setSeatViews(boolean enabled, byte seat, int amount, Entity views) {
        for (int i = 0; i < views.intSlots[0]; i++) {
            Entity entry = ((Entity[]) views.slots[5])[i];
            entry.flag = (short) (enabled ? 1 : 0);
            // Only the seat given is marked; seat -1 marks none.
            entry.shortSlots[3] = (short) (i == seat ? 1 : 0);
        }
    }

    /** The option a settings command changes. */
    public static int getOp(Entity command) {
        return command.intSlots[0];
    }

    /** The difficulty level of the settings; the game timing is derived from it. */
    public static void setLevelValue(int value, Entity settings) {
        settings.intSlots[4] = value;
    }

    /**
     * The seat of the human player at a new table (ActionProcessor.startGame): the last of
     * its seats (seatCount).
     */
    public static byte getHumanSeat() {
        return (byte) (seatCount() - 1);
    }

    /**
     * The seats of a table of the game settings' kind: two for kind 0 (the table screen then
     * shows two seat boxes, GameLogic.allocateChildren), five for the others.
     */
    public static int seatCount() {
        // Kind 0 is heads-up, and the human then sits at seat 1.
        return ((Entity) ((Entity) getRoot().slots[9]).slots[11]).intSlots[1] == 0 ? 2 : 5;
    }

    public static void setHighlighted(boolean value, Entity entity) {
        ActionProcessor.writeFlags(value, false, entity);
    }

    /**
     * Puts a track into the first free place of a timed group (type 134: tracks in the Vector in
     * slots[0], one start and length per place in slots[1]); it runs from start for length. The
     * group is emptied (ActionProcessor.releaseBuffers) when a list goes and when its screen goes
     * (GameLogic.restoreSelection); a full one starts over.
     */
    public static void addItem(Entity track, int start, short length, Entity group) {
        Vector tracks = (Vector) group.slots[0];
        // When no place is free the group is emptied, so the track goes into place 0.
        if (tracks.indexOf(null) < 0)
            discard(group);
        // Place i keeps its start and length at 2i and 2i + 1, so place 2 uses 4 and 5.
        int i = tracks.indexOf(null);
        ((short[]) group.slots[1])[i * 2] = (short) start;
        ((short[]) group.slots[1])[i * 2 + 1] = length;
        tracks.setElementAt(track, i);
    }

    /**
     * Empties the side-pot rows (slots[2]) before ActionProcessor.computeRanks lays the bets of
     * the hand (slots[1], kept by GameLogic.stepNode, the uncalled part already returned) into
     * them again: it writes only the rows of seats it cuts.
     */
    public static void clearSidePots(Entity table) {
        int[][] pots = (int[][]) table.slots[2];
        // Starts at row 1, so the main pot's row 0 is not cleared.
        for (int pot = 1; pot < pots.length; pot++) {
            for (int i = 0; i < pots[pot].length; i++) {
                pots[pot][i] = 0;
            }
        }
    }

    /** Full opacity draws without blending. */
    public static boolean isOpaque(int alpha) {
        // Only the low 8 bits count, so 0x1FF is opaque too.
        return (alpha & 0xff) == 255;
    }


    /**
     * The type an entity was set up with: ActionDispatcher.initBuffer stores it in intSlots[1],
     * and so does bindEntity for a screen (the first constructor value).
     */
    public static int getType(Entity entity) {
        return entity.intSlots[1];
    }

    /**
     * The screen part of the constructors of the types under 141 (GameLogic.lookupTable): the
     * screen's type in intSlots[1], read back by getType, and its resource id in intSlots[2],
     * which ActionDispatcher.attachLayer loads; an empty popup queue in slots[5] (a type-7 list,
     * as ActionProcessor.pushItem and ActionDispatcher.takeNext use it) and the texts of the two
     * soft keys in slots[8] and slots[9].
     */
    public static void bindEntity(int type, int resource, Entity screen) {
        screen.intSlots[1] = type;
        screen.intSlots[2] = resource;
        // Each screen gets its own queue and soft-key texts.
        screen.slots[5] = new Entity(7);
        screen.slots[8] = new Buffer();
        screen.slots[9] = new Buffer();
    }

    /**
     * The widget part of the constructors of the types under 168: a new widget starts shown.
     * flag is the shown bit that ActionDispatcher.readHeader loads and GameLogic.setEnabled
     * switches; ActionProcessor.dispatchToChildren passes events only to children that have it.
     */
    public static void registerEntity(Entity widget) {
        widget.flag = 1;
    }

    /**
     * Default values of three saved settings objects: type 174 (five flags in slots[0]), type 163
     * (the game settings: eight ints and the session flag) and type 26 (level and flag).
     */
    public static void resetSettings(Entity settings) {
        switch (settings.mode) {
            case 174:
                // A new array, with all five flags false.
                settings.slots[0] = new boolean[5];
                break;
            case 163:
                for (int i = 0; i < 8; i++) {
                    settings.intSlots[i] = 0;
                }
                settings.flag = 0;
                break;
            default:
                settings.level = 0;
                settings.flag = 0;
                break;
        }
    }

    /**
     * The seat table part of the constructors of types 38 and 123: room for ten seats (a session
     * saves ten seat records), the seats' bets in slots[1] and the side pots, one row per pot, in
     * slots[2]; no seat chosen yet (intSlots[1] -1, as ActionProcessor.setSlot reads it).
     */
    public static void resetEntry(Entity table) {
        // There are ten places whatever the table seats; seatPlayers then sets intSlots[2] to the
        // seats in use.
        table.intSlots[2] = 10;
        table.slots[0] = new Entity[10];
        table.slots[1] = new int[10];
        // One row per pot and one column per seat: pot 1 of seat 3 is [1][3].
        table.slots[2] = new int[10][10];
        table.intSlots[1] = -1;
    }

    /**
     * The image part of the constructors of types 140, 46 and 195: no data and a size of 0 by 0
     * (level and flag hold the width and height, as GameLogic.loadImage sets them).
     */
    public static void setupEntry(Entity image) {
        image.slots[0] = null;
        image.level = 0;
        image.flag = 0;
    }

    /**
     * The constructor of the table messages (types 117, 107 and 191): a popup like the other types
     * under 194 (ActionProcessor.initNode) whose kind is the message, which also keeps the hand it
     * reports on in slots[8], where the message code reads the pot, the players and the blinds.
     */
    public static void initWithLinks(Entity owner, Entity second, Entity hand, byte kind, Entity popup) {
        ActionProcessor.initNode(owner, second, hand, kind, false, popup);
        popup.slots[8] = hand;
    }

    /**
     * The constructor of the trophy popup (type 39): a popup (ActionProcessor.initNode) for the
     * trophy given by kind, kept in cursor; won (index 1) marks a trophy just won, and value goes
     * to intSlots[1] as in the other popups.
     */
    public static void initWithOptions(Entity owner, Entity second, Entity third, byte trophy, boolean won, int value, Entity popup) {
        ActionProcessor.initNode(owner, second, third, trophy, false, popup);
        // The trophy goes both to initNode as its kind and to cursor.
        popup.cursor = trophy;
        popup.index = (short) (won ? 1 : 0);
        popup.intSlots[1] = value;
    }

    /**
     * A frame (type 43) made from a template draws its border parts from it: ActionDispatcher.drawFrame
     * reads the image (slots[0]) and the part table (slots[1]) of the frame's slots[4].
     */
    public static void link(Entity template, Entity frame) {
        frame.slots[4] = template;
    }

    /**
     * Child index of a clip or timeline (types 134 and 197 keep their children in the Vector
     * slots[0]), or null past the last one.
     */
    public static Entity nextNode(int index, Entity node) {
        Vector children = (Vector) node.slots[0];
        // Past the end this gives null rather than throwing.
        if (index >= children.size()) {
            return null;
        }
        return (Entity) children.elementAt(index);
    }

    /**
     * A resource cache row (type 75) is known by its resource id, kept in intSlots[0] by
     * ActionDispatcher.buildNode.
     */
    public static int getId(Entity row) {
        return row.intSlots[0];
    }

    /**
     * A resource node (type 179) that is queued or part-way through GameLogic.loadState: its flag
     * is past 0 (not requested) and not yet 6 (loaded).
     */
    public static boolean isPending(Entity node) {
        // The flag is compared as a byte.
        return (byte) node.flag != 0 && (byte) node.flag != 6;
    }

    /**
     * Drops every track of a timed group (the Vector in slots[0]) before the list that filled it
     * is rebuilt. The entries are emptied rather than removed: a type-134 group keeps one start and
     * length per entry in slots[1], so its entries must keep their places.
     */
    public static void discard(Entity group) {
        Vector tracks = (Vector) group.slots[0];
        for (int i = 0; i < tracks.size(); i++) {
            tracks.setElementAt(null, i);
        }
    }

    /**
     * The game (type 53, the game holder's slots[1]) the seat plays in, whose index
     * GameLogic.propagateDown reads when the bet dialog is gone: the type starts it at -1 and
     * nothing in this code writes it (nor saves or loads it), so event 5 is never posted.
     */
    public static Entity getGame(Entity seat) {
        return ActionProcessor.getGame((Entity) ((Entity) getRoot().slots[9]).slots[8]);
    }

    /**
     * The game (type 53) skips its shows and waits (level 1, a key in a computer phase) or plays
     * them (level 0, handleDone at the human's input); ActionDispatcher.canAct refuses actions
     * while it skips.
     */
    public static void setSkipping(boolean busy, Entity controller) {
        controller.level = (short) (busy ? 1 : 0);
    }

    public static Entity getCurrent() {
        return GameLogic.current;
    }

    /**
     * Selects item selected of a list (-1 keeps the selection) and gives how many of its items,
     * from item first on, fit in its view (slots[7]); ActionProcessor.buildItemList animates that
     * many when the screen opens.
     */
    public static int computeIndex(Entity list, int first, int selected) {
        if (selected != -1) {
            GameLogic.selectItem(selected, false, false, false, list);
        }
        int count = list.intSlots[1] - first;
        // When no item is left from first on, none fits.
        if (count <= 0) {
            return 0;
        }
        short itemHeight = ActionDispatcher.getHeight(GameLogic.getChild(first, list));
        if (itemHeight > 0) {
            // An item of height 0 would divide by 0, so in that case every remaining item counts.
            int fit = ActionDispatcher.getHeight((Entity) list.slots[7]) / itemHeight;
            if (fit < count) {
                count = fit;
            }
        }
        return count;
    }

    /**
     * Clears a list's selection: nothing selected and nothing applied, as a new list (type 189)
     * has intSlots[2] and intSlots[3].
     */
    public static void clear(Entity list) {
        list.intSlots[2] = -1;
        list.intSlots[3] = -1;
    }

    /**
     * Moves a widget under another parent (null only takes it out). A widget keeps its parent in
     * slots[1] and its next sibling in slots[0]; a parent's children run from slots[3] (first) to
     * slots[2] (last), and GameLogic.linkAfter adds at the end.
     */
    public static void bindChild(Entity parent, Entity child) {
        Entity old = (Entity) child.slots[1];
        if (old != null) {
            Entity previous = null;
            for (Entity node = (Entity) old.slots[3]; node != null; node = (Entity) node.slots[0]) {
                if (node == child) {
                    if (previous == null) {
                        old.slots[3] = child.slots[0];
                    } else {
                        previous.slots[0] = child.slots[0];
                    }
                    if ((Entity) old.slots[2] == child) {
                        old.slots[2] = previous;
                    }
                    break;
                }
                previous = node;
            }
            child.slots[0] = null;
        }
        child.slots[1] = parent;
        if (parent != null) {
            GameLogic.linkAfter(child, parent);
        }
    }

    /**
     * The seats of a table (slots[0], intSlots[2] of them) that take part in the game (direction
     * not 0), for the odds engine.
     */
    public static void collect(Vector seats, Entity table) {
        seats.removeAllElements();
        for (int i = 0; i < table.intSlots[2]; i++) {
            Entity seat = ((Entity[]) table.slots[0])[i];
            if (seat != null && ActionDispatcher.getDirection(seat) != 0) {
                seats.addElement(seat);
            }
        }
    }

    /**
     * The starting-hand class of two hole cards, 0 to 168: high rank * 13 + low rank when suited,
     * low rank * 13 + high rank otherwise, so pairs sit on the diagonal. A card byte holds the suit
     * in bits 4-5 and the rank (0 to 12) in the low bits.
     */
    public static int startingHandClass(byte[] cards) {
        int first = cards[0] & 0x0f;
        int second = cards[1] & 0x0f;
        int high = first > second ? first : second;
        int low = first > second ? second : first;
        if ((cards[0] & 0x30) == (cards[1] & 0x30)) {
            return high * 13 + low;
        }
        return low * 13 + high;
    }

    /**
     * The tournament table the game is at (settings intSlots[7], 1 to 3, set by
     * GameLogic.applyLevel and moved on when a table is won), as text for the tournament message.
     */
    public static Buffer tableNumberText(Entity settings) {
        return new Buffer(settings.intSlots[7]);
    }

    /**
     * A venue (0 to 4) as the career list names it, counting from 1 (its first row is casino 1):
     * the venue's info, the game's venue message and the notice of a venue unlocked.
     */
    public static Buffer numberText(int venue) {
        return new Buffer(venue + 1);
    }

    /**
     * The small blind of a hand (type 66), from its blind entity in slots[13]; with getBigBlind it
     * makes the "small / big" blinds message.
     */
    public static int getHandSmallBlind(Entity hand) {
        return getSmallBlind((Entity) hand.slots[13]);
    }

    /**
     * Puts child under parent. A widget joins the parent's children (bindChild); any other holder,
     * the cue player (type 56), keeps what is attached to it, its sound bank, in its bank holder
     * (slots[1], type 36) at slots[0], where Registry.playCue looks the cues up; its slots[0] is
     * the mixer channel the cues play on (ActionDispatcher.bindPlayer).
     */
    public static void attach(Entity parent, Entity child) {
        if (!GameLogic.isDescendant(child.mode, (short) 168)) {
            ((Entity) child.slots[1]).slots[0] = parent;
            return;
        }
        bindChild(parent, child);
    }

    /**
     * The seat whose turn closes the betting once the current seat (slots[0]) bets or raises: the
     * nearest seat before it in the table (slots[7]) that still acts (direction 1), or the current
     * seat when none does.
     */
    public static Entity findTarget(Entity hand) {
        Entity current = (Entity) hand.slots[0];
        Entity table = (Entity) hand.slots[7];
        int count = table.intSlots[2];
        int index = ActionProcessor.indexOf(current, table);
        for (int step = 1; step < count; step++) {
            // Adding count keeps the index non-negative: from index 0 with five seats, step 1 is
            // seat 4.
            Entity seat = ((Entity[]) table.slots[0])[(index - step + count) % count];
            if (ActionDispatcher.getDirection(seat) == 1) {
                return seat;
            }
        }
        return current;
    }

    /**
     * The seat of the human player (type 89) in the table of the current game, -1 when it has none.
     * Seats not yet dealt in are still null.
     */
    public static byte getLocalIndex() {
        Entity table = (Entity) ActionDispatcher.getCurrentHand().slots[7];
        for (int i = 0; i < table.intSlots[2]; i++) {
            Entity seat = ((Entity[]) table.slots[0])[i];
            if (seat != null && ActionProcessor.isHumanSeat(seat)) {
                return (byte) i;
            }
        }
        return -1;
    }

    /**
     * Scrolls a view (a list's slots[7]) just enough to show item; alignEnd shows the item's end
     * when it is larger than the view.
     */
    public static void scrollToShow(Entity item, boolean alignEnd, Entity view) {
        short[] offsets = new short[2];
        ActionProcessor.computeScrollOffset(offsets, item, alignEnd, view);
        GameLogic.moveBy(offsets[0], offsets[1], view);
    }


    /**
     * Opens chunk file number chunk of a type-72 package stream: the path in slots[1] ("/gamelib.")
     * followed by the chunk number, read from the class path. The read position in the chunk
     * (intSlots[2]) starts at 0 and intSlots[4] becomes the chunk's length: the chunk size
     * (intSlots[3]), or what is left of the total size (intSlots[1]) for the last chunk.
     */
    public static void openChunk(int chunk, Entity stream) {
        Buffer name = ActionProcessor.concatBytes(new Buffer(chunk).data, (Buffer) stream.slots[1]);
        // A missing chunk leaves null here, which closeChunk accepts.
        stream.slots[2] = Registry.class.getResourceAsStream(ActionProcessor.bytesToString(name, 0, GameLogic.length(name.data)));
        stream.intSlots[2] = 0;
        // What is left of the total: a total of 10000 in chunks of 4096 leaves 10000 - 8192 = 1808
        // for chunk 2.
        int left = stream.intSlots[1] - chunk * stream.intSlots[3];
        stream.intSlots[4] = left < stream.intSlots[3] ? left : stream.intSlots[3];
    }

    public static void closeChunk(Entity stream) {
        try {
            if ((InputStream) stream.slots[2] != null) {
                ((InputStream) stream.slots[2]).close();
            }
        } catch (Exception ignored) {
        }
        // Cleared even when close throws.
        stream.slots[2] = null;
    }

    /**
     * Object index of a loaded package entry (type 179, objects in slots[3]). Index -1 takes the
     * object at the entry's cursor (intSlots[1]) and moves the cursor on by one.
     */
    public static Object getResource(int index, Entity entry) {
        if (index == -1) {
            index = entry.intSlots[1];
            // The cursor moves on after its index is taken: cursor 3 gives object 3 and becomes 4.
            entry.intSlots[1] = index + 1;
        }
        return ((Object[]) entry.slots[3])[index];
    }

    /**
     * The cached row (type 75) of the resource manager for key, or null when the row for the
     * key's low 15 bits is empty or holds another key.
     */
    public static Entity lookupEntry(int key, Entity manager) {
        // Only the low 15 bits pick the row, so keys 5 and 32773 share row 5; the full key check
        // tells them apart.
        Entity row = ((Entity[]) manager.slots[1])[key & 32767];
        if (row != null && row.intSlots[0] == key) {
            return row;
        }
        return null;
    }

    /**
     * Position of code in the language list of a type-196 entity (slots[0]); localized package
     * entries are stored once per language in this order. -1 when the code is not listed.
     */
    public static int lookupValue(short code, Entity languages) {
        short[] codes = (short[]) languages.slots[0];
        for (int i = 0; i < codes.length; i++) {
            // The first match wins.
            if (codes[i] == code) {
                return i;
            }
        }
        return -1;
    }

    public static void readShorts(Entity stream, short[] values) {
        for (int i = 0; i < values.length; i++) {
            values[i] = GameLogic.readShort(stream);
        }
    }

    /**
     * Child index of a node: the element of a timeline or group (children in the Vector in
     * slots[0]), or else of a widget (first child in slots[3], each child's next sibling in its
     * slots[0]).
     */
    public static Entity childAt(int index, Entity node) {
        // A Vector child is taken directly, and elementAt throws past the end. The sibling walk
        // gives null past the last child instead.
        if (node.slots[0] instanceof Vector)
            return (Entity) ((Vector) node.slots[0]).elementAt(index);
        Entity child = (Entity) node.slots[3];
        for (; index > 0 && child != null; index--)
            child = (Entity) child.slots[0];
        return child;
    }

    /**
     * A JAD / manifest property of the MIDlet; a missing one reads as "NULL", as the locale
     * lookup does for a missing system property.
     */
    public static Buffer getAppProperty(Buffer key) {
        String value = GameLogic.midlet.getAppProperty(ActionProcessor.bytesToString(key, 0, GameLogic.length(key.data)));
        // A missing property never gives null.
        if (value == null) {
            value = "NULL";
        }
        return GameLogic.stringToBytes(value);
    }

    /**
     * Reads what the seats (types 192, 12 and 89) share, in the order GameLogic.writeCommon
     * writes it: the direction byte (kept in offset for these types, see
     * ActionDispatcher.getDirection), intSlots[0] and intSlots[1], the chips (intSlots[2]), the
     * acted flag, the two hole cards dealt (slots[1], which the odds engine reads; shown in
     * slots[0] too), the last action (slots[3]) and the four choices (slots[4]).
     */
    public static void readCommon(Entity in, Entity target) {
        target.offset = ActionDispatcher.readByte(in);
        target.intSlots[0] = ActionProcessor.readInt(in);
        target.intSlots[1] = ActionProcessor.readInt(in);
        target.intSlots[2] = ActionProcessor.readInt(in);
        target.flag = ActionDispatcher.readByte(in);
        ((byte[]) target.slots[0])[0] = ActionDispatcher.readByte(in);
        ((byte[]) target.slots[0])[1] = ActionDispatcher.readByte(in);
        // The hole cards go into slots[1] as well, so the dealt copy and the shown one agree after
        // a load.
        GameLogic.copyBytes((byte[]) target.slots[0], (byte[]) target.slots[1], 2);
        ((Cell) target.slots[3]).kind = ActionDispatcher.readByte(in);
        ((Cell) target.slots[3]).value = ActionProcessor.readInt(in);
        for (int i = 0; i < 4; i++) {
            ((Cell[]) target.slots[4])[i].kind = ActionDispatcher.readByte(in);
            ((Cell[]) target.slots[4])[i].value = ActionProcessor.readInt(in);
        }
    }

    /**
     * Puts back the value of a type-66 table's type-162 entity that ActionProcessor.save writes
     * for it (its intSlots[2]).
     */
    public static void setBlindLevel(int value, Entity values) {
        values.intSlots[2] = value;
    }

    /**
     * The number a text shows, read back the way new Buffer(int) writes it: an optional '-' and
     * decimal digits. Reading stops at the first other byte, so an empty text gives 0.
     */
    public static int parseNumber(Buffer text) {
        int length = GameLogic.length(text.data);
        int index = 0;
        boolean negative = length > 0 && text.data[0] == '-';
        if (negative) {
            index = 1;
        }
        int value = 0;
        // Reading stops at the first byte that is not a digit: "12a3" reads 12, and "-" alone
        // reads 0.
        for (; index < length && text.data[index] >= '0' && text.data[index] <= '9'; index++) {
            value = value * 10 + (text.data[index] - '0');
        }
        if (negative) {
            return -value;
        }
        return value;
    }

    /**
     * The player the user plays, the one type-89 seat (ActionProcessor.isHumanSeat) of a player
     * table (type 123: intSlots[2] seats in slots[0]); a type-66 table is searched through its
     * player table in slots[7]. null when the table has none.
     */
    public static Entity findLocalSeat(Entity players) {
        if (players.mode == 66) {
            players = (Entity) players.slots[7];
        }
        for (int i = 0; i < players.intSlots[2]; i++) {
            Entity player = ((Entity[]) players.slots[0])[i];
            // Seats not yet filled are null and passed over.
            if (player != null && ActionProcessor.isHumanSeat(player)) {
                return player;
            }
        }
        return null;
    }

    /**
     * The first player after from, going round the player table, that is still to act (direction
     * 1, the test GameLogic.nextSibling uses); from itself when there is none.
     */
    public static Entity nextToAct(Entity from, Entity players) {
        int count = players.intSlots[2];
        int start = ActionProcessor.indexOf(from, players);
        // step stays below count, so from itself is never tested. With five seats, starting from
        // seat 3 the order is 4, 0, 1, 2.
        for (int step = 1; step < count; step++) {
            Entity player = ((Entity[]) players.slots[0])[(start + step) % count];
            if (ActionDispatcher.getDirection(player) == 1) {
                return player;
            }
        }
        return from;
    }

    /**
     * The player who closes the betting round of a type-66 table: the last player before the one
     * to act (slots[0]), going backwards round the player table (slots[7]), that is still to act
     * (direction 1). When the round comes back to him having checked or called, it is over. The
     * player to act is returned when no other one is left.
     */
    public static Entity findCloser(Entity table) {
        Entity players = (Entity) table.slots[7];
        Entity current = ActionDispatcher.previous((Entity) table.slots[0], players);
        // The walk stops at the player to act, so it ends even when nobody else is still to act.
        while (current != (Entity) table.slots[0] && ActionDispatcher.getDirection(current) != 1) {
            current = ActionDispatcher.previous(current, players);
        }
        return current;
    }

    /**
     * The value a key is bound to: the handler (the root) keeps one short per internal key code in
     * slots[7], which ActionProcessor.setShort fills (GameLogic.configureMode: the keypad's 2, 8,
     * 4, 6 and 5 as the actions 1 up, 2 down, 3 left, 4 right and 5 fire, the soft keys as 5 and
     * 6); 0 means unbound. An unbound key stands for itself (the joystick's 1 to 4, the digits 7
     * to 16 that type codes in ActionProcessor.handleEvent, '*' 17 the venue screen's info in
     * ActionDispatcher.canAct 29); the joystick's fire (20) stands for 5.
     */
    public static int getKeyAction(int key, Entity handler) {
        // Indexed by key code, so the code must fit the table in slots[7].
        int action = ((short[]) handler.slots[7])[key];
        // 0 means unbound: the key stands for itself, except the joystick's fire.
        if (action == 0 && key != 20)
            return key;
        if (action == 0 && key == 20)
            return 5;
        return action;
    }

    /**
     * Builds the widget tree of a list node (type 82 or 189) just read: the items (slots[4],
     * intSlots[1] of them) go into its viewport (slots[7]), whose scroll they follow
     * (scroll), and the viewport becomes child 0; child 1 is a box
     * holding the two scroll marks, the one back (slots[6]) and the one on (slots[5]), as its
     * children 0 and 1: the "arrows" the list code takes with childAt(1, list) (buildItemList,
     * GameLogic.layoutSeats, GameLogic.handleEvent 143, setText).
     */
    public static void finishLoad(Entity list) {
        Entity view = (Entity) list.slots[7];
        for (int i = 0; i < list.intSlots[1]; i++) {
            // The items go under the viewport before the viewport joins the list, so the viewport
            // is child 0 and the arrow box child 1.
            attachChild(view, ((Entity[]) list.slots[4])[i]);
        }
        attachChild(list, view);
        Entity arrows = new Entity(165);
        // A missing mark is left out, and the other one then becomes child 0 of the box.
        if ((Entity) list.slots[6] != null)
            attachChild(arrows, (Entity) list.slots[6]);
        if ((Entity) list.slots[5] != null)
            attachChild(arrows, (Entity) list.slots[5]);
        attachChild(list, arrows);
    }

    /**
     * The current time of a timeline (type 134 or 197), which ActionProcessor.tick advances in
     * intSlots[2].
     */
    public static int readValue(Entity timeline) {
        return timeline.intSlots[2];
    }

    /**
     * Base set-up of the dialog types (GameLogic.initNodeByType cases 6, 39, 57, 65, 93, 96, 107,
     * 117, 126, 170, 191, 194, 203): slots[1] holds the dialog style entry, package entry 72, the
     * one every dialog entry depends on. GameLogic.handleEvent takes the frame colours (objects 0
     * to 2) from it, ActionProcessor.setupResources the frame template (object 17), and
     * ActionProcessor.disposeResources releases it. Each type then adds its own entry in slots[2].
     * The venue screen (29, ActionProcessor.selectNextItem) takes none: its slots[1] is a widget.
     */
    public static void prepare(Entity dialog) {
        if (dialog.mode != 29 && (Entity) dialog.slots[1] == null) {
            // Only set when empty, so a dialog that already has a style entry keeps it.
            dialog.slots[1] = GameLogic.findElement(2359368);
        }
    }

    /**
     * The text of a menu entry (updateLabel): object 1 of the entry's own package entry, next to
     * its icon number at object 2.
     */
    public static Buffer textOf(Entity entry) {
        return (Buffer) getResource(1, (Entity) ((Entity) entry.slots[2]).slots[0]);
    }

    /**
     * Creates the Player of a sound clip (type 42: the bytes in slots[0]'s slots[0], the MIME type
     * in slots[1]) into slots[2] and files the clip in the audio mixer's channel list
     * (getAudio().slots[0], type 109: clips in slots[0], load times in slots[1]), from where
     * GameLogic.releasePlayer and closeMedia take it out again. With every channel taken, the clip
     * loaded longest ago is closed to make room. A clip whose Player cannot be made stays silent.
     */
    public static void loadPlayer(Entity clip) {
        byte[] data = (byte[]) ((Entity) clip.slots[0]).slots[0];
        try {
            // The Player is realized before the clip joins the list, so a clip that fails never
            // takes a channel.
            Player player = Manager.createPlayer(new ByteArrayInputStream(data), (String) clip.slots[1]);
            player.realize();
            clip.slots[2] = player;
        } catch (Exception e) {
            return;
        }
        // The channel list is changed only under the mixer's lock.
        synchronized (getAudio()) {
            Entity channels = (Entity) getAudio().slots[0];
            Entity[] clips = (Entity[]) channels.slots[0];
            int[] loadTimes = (int[]) channels.slots[1];
            int slot = -1;
            // The first empty place wins.
            for (int i = 0; i < clips.length && slot == -1; i++) {
                if (clips[i] == null) {
                    slot = i;
                }
            }
            // When every place is taken, the clip with the smallest load time, the oldest, is
            // closed and its place reused.
            if (slot == -1) {
                slot = 0;
                for (int i = 1; i < clips.length; i++) {
                    if (loadTimes[i] < loadTimes[slot]) {
                        slot = i;
                    }
                }
                GameLogic.closeMedia(clips[slot]);
            }
            clips[slot] = clip;
            // The load time in milliseconds, cut to an int, for the comparison above.
            loadTimes[slot] = (int) System.currentTimeMillis();
        }
    }


    /**
     * Writes one byte to a save stream. A type-68 item buffer is written in place at its cursor
     * (intSlots[1]); its size is fixed. The record-store stream (type 52) goes through
     * GameLogic.writeBytes, which also moves its end mark, using the 4-byte scratch in slots[1].
     */
    public static void writeByte(byte value, Entity out) {
        // A type-68 buffer is written in place, and the cursor moves one byte per write. The array
        // never grows, so a write past its size throws.
        if (out.mode == 68) {
            ((byte[]) out.slots[0])[out.intSlots[1]++] = value;
            return;
        }
        byte[] scratch = (byte[]) out.slots[1];
        scratch[0] = value;
        GameLogic.writeBytes(scratch, 1, out);
    }

    // Big-endian, the order ActionProcessor.readInt reads back.
    public static void writeInt(int value, Entity out) {
        // Big-endian: 0x01020304 writes 1, 2, 3, 4.
        writeByte((byte) (value >> 24), out);
        writeByte((byte) (value >> 16), out);
        writeByte((byte) (value >> 8), out);
        writeByte((byte) value, out);
    }

    /**
     * Reads one saved item back from the record-store stream: the used flag, then the item's
     * bytes, the layout ActionDispatcher.saveState writes for a type-68 buffer. The item is left
     * unchanged-since-save (flag 0).
     */
    public static void readItem(Entity in, Entity item) {
        // The used flag is a whole int of four bytes, and any non-zero value reads as used.
        item.level = (short) (ActionProcessor.readInt(in) != 0 ? 1 : 0);
        int count = ActionDispatcher.getItemCount(item);
        // The item's size decides how many bytes are taken, straight from the stream's buffer at
        // its cursor.
        System.arraycopy((byte[]) in.slots[0], in.intSlots[1], (byte[]) item.slots[0], 0, count);
        in.intSlots[1] += count;
        item.flag = 0;
    }

    /**
     * Puts a constant into a byte array at offset and returns the offset after it. Each char of
     * the constant carries two bytes, high byte first ("\u504c\u5445" puts P, L, T, E).
     */
    public static int putString(String text, byte[] data, int offset) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            data[offset++] = (byte) (c >> 8);
            data[offset++] = (byte) c;
        }
        return offset;
    }

    /**
     * The next token of a type-175 splitter: text in slots[1], delimiter in slots[0], read position
     * in intSlots[0]. Delimiters before the token are skipped, all of them, or only one when flag
     * is set (adjacent delimiters then give an empty token, as GameLogic.countRuns counts them).
     */
    public static Buffer nextRecord(Entity splitter) {
        byte[] text = ((Buffer) splitter.slots[1]).data;
        int length = GameLogic.length(text);
        int delimiterLength = GameLogic.length(((Buffer) splitter.slots[0]).data);
        int position = splitter.intSlots[0];
        // With ',' as the delimiter and the flag clear, ",,a" gives "a". With the flag set it
        // gives "" and then "a".
        while (position < length && ActionProcessor.matchPrefix(text, position, delimiterLength, splitter)) {
            position += delimiterLength;
            if (splitter.flag != 0) {
                break;
            }
        }
        int start = position;
        while (position < length && !ActionProcessor.matchPrefix(text, position, delimiterLength, splitter)) {
            position++;
        }
        // The position stops on the delimiter, which the next call skips.
        splitter.intSlots[0] = position;
        return new Buffer((Buffer) splitter.slots[1], start, position - start);
    }

    /**
     * Shows a seat's two hole cards on its seat view: the type-41 card views that
     * ActionDispatcher.createChildren puts in the view's slots[4] and slots[5]. A card of -1 (none
     * dealt: ActionDispatcher.initBuffers) is drawn as none: its view takes back the suit 5 it
     * starts with (Entity(source, start, 41)), for which updateSlot shows neither face nor back.
     */
    public static void showHoleCards(byte first, byte second, Entity view) {
        if (first == -1)
            ((Entity) view.slots[4]).shortSlots[1] = 5;
        else
            ActionDispatcher.applyFlags(first, (Entity) view.slots[4]);
        if (second == -1)
            ((Entity) view.slots[5]).shortSlots[1] = 5;
        else
            ActionDispatcher.applyFlags(second, (Entity) view.slots[5]);
    }


    /**
     * Draws the whole view tree once. KeyCodeMap.paint(g) calls this after it puts g into
     * GameLogic.activeScreen.slots[7]: the screen starts untranslated with its clip on the
     * viewport, then the root draws itself and, through drawContent, every visible descendant.
     */
    public static void drawRoot() {
        Entity screen = GameLogic.activeScreen;
        short[] viewport = (short[]) screen.slots[6];
        // Translation and flag start at 0 every frame, so nothing from the last frame carries
        // over.
        screen.state = 0;
        screen.phase = 0;
        screen.flag = 0;
        // The Graphics clip is set first, then the same rectangle is recorded in the screen's
        // fields.
        GameLogic.setClip(viewport[0], viewport[1], viewport[2], viewport[3], screen);
        setClip(viewport[0], viewport[1], viewport[2], viewport[3], screen);
        Entity root = getRoot();
        // An inactive root draws nothing.
        if (ActionProcessor.isActive(root)) {
            ActionDispatcher.drawFrame(screen, root);
        }
    }

    /**
     * Stores the clip rectangle in screen coordinates in the canvas fields (limit, index, cursor,
     * offset); the caller has already set it on the Graphics.
     */
    public static void setClip(int x, int y, int width, int height, Entity canvas) {
        canvas.limit = (short) x;
        canvas.index = (short) y;
        canvas.cursor = (short) width;
        canvas.offset = (short) height;
    }

    /**
     * Sets the clip to a rectangle given in the canvas's translated coordinates.
     */
    public static void setRegion(short x, short y, short width, short height, Entity canvas) {
        // Translated to screen coordinates: with a translation of 10, x 5 clips at 15.
        int left = x + canvas.state;
        int top = y + canvas.phase;
        GameLogic.setClip(left, top, width, height, canvas);
        setClip(left, top, width, height, canvas);
    }

    /**
     * The canvas's horizontal translation (its vertical one is phase).
     */
    public static short getScroll(Entity canvas) {
        return canvas.state;
    }

    /**
     * The x position of a view node (y is GameLogic.getKind, width ActionProcessor.entry, height
     * getHeight).
     */
    public static short getX(Entity node) {
        return node.offset;
    }

    public static void setSize(int width, int height, Entity node) {
        GameLogic.setBounds(node.offset, node.limit, (short) width, (short) height, node);
    }

    /**
     * Transform bits 16..18 hold the Sprite transform; 2 (TRANS_MIRROR) and 3 (TRANS_ROT180) flip
     * the x axis, as 1 and 3 flip y (GameLogic.isSpecialCode).
     */
    public static boolean mirrorsX(int transform) {
        // Only bits 16 to 18 are looked at, so 0x30005 mirrors x.
        transform &= 0x70000;
        if (transform == 0x20000 || transform == 0x30000) {
            return true;
        }
        return false;
    }

    /**
     * Height of part i of a frame: each part is eight shorts in slots[1] (source x, y, width,
     * height, offset x, y, frame width, frame height).
     */
    public static short getPartHeight(int part, Entity frame) {
        // Part 2's height is at (2 << 3) + 3 = 19.
        return ((short[]) frame.slots[1])[(part << 3) + 3];
    }

    public static short getFrameHeight(int part, Entity frame) {
        // The frame height is the eighth short, so part 2's is at 23.
        return ((short[]) frame.slots[1])[(part << 3) + 7];
    }

    /**
     * Index of the kerning entry for the pair in the font's table (slots[1], flag entries of
     * {pair, adjustment}), or -1.
     */
    public static int findKerning(short first, short second, Entity font) {
        // Only each code's low byte counts: the pair 0x41, 0x56 is 0x4156.
        int pair = ((first & 0xFF) << 8) | (second & 0xFF);
        // Only the first flag entries are searched.
        for (int i = 0; i < font.flag; i++) {
            if (((int[][]) font.slots[1])[i][0] == pair) {
                return i;
            }
        }
        return -1;
    }

    public static short[] newPoint(short x, short y) {
        short[] point = new short[2];
        point[0] = x;
        point[1] = y;
        return point;
    }

    /**
     * Makes target hold a copy of source's text.
     */
    public static void copyBuffer(Buffer source, Buffer target) {
        ActionDispatcher.setData(source.data, 0, GameLogic.length(source.data), target);
    }

    /**
     * Removes count bytes at start; the rest, with its terminating zero, moves down.
     */
    public static void removeRange(int start, int count, Buffer buffer) {
        int end = GameLogic.length(buffer.data);
        // The loop runs until i + count = end, so the zero at end moves down too: removing 2 bytes
        // at 1 from "abcdef" gives "adef".
        for (int i = start; i + count <= end; i++) {
            buffer.data[i] = buffer.data[i + count];
        }
    }

    /**
     * The audio mixer (type 63, GameLogic.current.slots[3]); its slots[0] lists the players and it
     * is the lock for that list.
     */
    public static Entity getAudio() {
        return (Entity) GameLogic.current.slots[3];
    }

    public static void stop(Entity binding) {
        try {
            ((Player) ((Entity) binding.slots[0]).slots[2]).stop();
        } catch (MediaException e) {
        }
    }

    /**
     * Lays the text of a text node (type 51) out in lines: slots[4] gets one int per line (last
     * index in the high 16 bits, first in the low 16, as drawFrame reads them), slots[5] the
     * width of each line, shortSlots[1] the line count and shortSlots[2] the width the lines were
     * broken for (ActionProcessor.checkSubtitle lays the text out again when the width changes).
     * Without wrapping (cursor 0) the whole text is one line. With wrapping a line ends at a
     * line feed, or before the first character that would pass the node's width, going back to
     * the last space or soft hyphen (0xAD, drawn as '-' at a line end) when the line has one.
     * A sprite (type 150: a card's rank, GameLogic.setSuitStyle) has no text to lay out.
     */
    public static void recalculate(Entity text) {
        if (text.mode == 150)
            return;
        Buffer buffer = (Buffer) text.slots[3];
        Entity style = (Entity) text.slots[2];
        int length = text.intSlots[0];
        // One entry more than there are characters, so even an empty text has room for its one
        // line.
        int[] ranges = new int[length + 1];
        short[] widths = new short[length + 1];
        int count = 0;
        if (text.cursor == 0 || style == null) {
            // An empty text (length 0) gets the range last -1, first 0.
            ranges[0] = (length - 1) << 16;
            if (style != null) {
                widths[0] = (short) ActionProcessor.measureText(buffer, 0, length, false, style);
            }
            count = 1;
        } else {
            int start = 0;
            while (start < length) {
                int end = -1;
                int next = length;
                int lastBreak = -1;
                for (int i = start; i < length; i++) {
                    int c = buffer.data[i] & 0xFF;
                    // A line feed ends the line whatever its width, and the next line starts after
                    // it.
                    if (c == 10) {
                        end = i;
                        next = i + 1;
                        break;
                    }
                    // A space never starts a new line: it may hang past the width.
                    if (c == 32) {
                        lastBreak = i;
                        continue;
                    }
                    // i > start lets a line keep at least one character, even one wider than the
                    // node.
                    if (i > start && ActionProcessor.measureText(buffer, start, i - start + 1, false, style) > text.index) {
                        if (lastBreak >= 0) {
                            end = lastBreak;
                            next = lastBreak + 1;
                        } else {
                            // With no break point, the line ends before the character that went
                            // past the width, and that character starts the next line.
                            end = i - 1;
                            next = i;
                        }
                        break;
                    }
                    // The soft hyphen is noted after the width test, so a hyphen that would itself
                    // overflow is not taken as the break.
                    if (c == 0xAD) {
                        lastBreak = i;
                    }
                }
                if (end < 0) {
                    end = length - 1;
                }
                // The last index goes in the high bits and the first in the low: a line from 3 to
                // 7 is 7 << 16 | 3.
                ranges[count] = end << 16 | start;
                // Trailing spaces and the line feed stay in the line but take no width, so
                // centred and right-aligned lines line up on their last visible character.
                int last = end;
                // A line of only spaces ends with last below start and measures no characters.
                while (last >= start && (buffer.data[last] == 32 || buffer.data[last] == 10)) {
                    last--;
                }
                widths[count] = (short) ActionProcessor.measureText(buffer, start, last - start + 1, false, style);
                count++;
                start = next;
            }
        }
        text.slots[4] = ranges;
        text.slots[5] = widths;
        text.shortSlots[1] = (short) count;
        // The width the text was broken for is kept, so checkSubtitle sees when the node's width
        // changes.
        text.shortSlots[2] = text.index;
    }

    /**
     * Puts a text into a text box: a list node (type 82) whose item 0 is a wrapped text node,
     * with a scroll bar as the box's second child. The text node takes the height of all its
     * lines (drawFrame draws only the lines inside the clip) and the node it sits in, the
     * viewport, goes back to the top. The scroll bar shows only when the text is taller than the
     * viewport; when it is not and fit is set, viewport and box shrink to the text (the callers
     * that pass false size the box themselves).
     */
    public static void setText(Entity box, Buffer text, boolean fit) {
        Entity line = ((Entity[]) box.slots[4])[0];
        Entity view = (Entity) line.slots[1];
        ActionDispatcher.assignSource(text, line);
        // The line count times the line height: 4 lines of 12 give 48.
        int textHeight = line.shortSlots[1] * ActionProcessor.findRecordByte(line);
        boolean scrolls = textHeight > view.level;
        setSize(line.index, textHeight, line);
        // The viewport goes back to the top for the new text.
        GameLogic.setPhase((short) 0, (short) 0, view);
        GameLogic.setEnabled(scrolls, childAt(1, box));
        // With false, the box keeps its size even when the text is short.
        if (fit && !scrolls) {
            setSize(view.index, textHeight, view);
            setSize(box.index, textHeight, box);
        }
        GameLogic.updateRange(box);
    }

    /**
     * One step of a list in a key's direction (-1 or 1). A menu moves its selection to the next
     * enabled entry (shortSlots[1] set), staying put at either end; with bringForward the new
     * entry also takes the key focus (GameLogic.selectItem). A scroll list (type 82) moves its
     * viewport (slots[7]) by one line of a text item or one item, along the list's axis
     * (shortSlots[1] set: vertical), within its content. The arrows follow (updateRange).
     */
    public static void scroll(int direction, boolean bringForward, Entity list) {
        if (list.mode != 82) {
            int index = list.intSlots[2] + direction;
            // Disabled entries are skipped. When no enabled entry lies that way, the selection
            // stays.
            while (index >= 0 && index < list.intSlots[1]
                    && ((Entity[]) list.slots[4])[index].shortSlots[1] == 0) {
                index += direction;
            }
            if (index >= 0 && index < list.intSlots[1]) {
                GameLogic.selectItem(index, bringForward, false, true, list);
            }
        } else {
            Entity view = (Entity) list.slots[7];
            Entity first = ((Entity[]) list.slots[4])[0];
            boolean vertical = list.shortSlots[1] != 0;
            int step;
            if (first.mode == 51) {
                // A text item steps by its line height.
                step = ActionProcessor.findRecordByte(first);
            } else if (vertical) {
                step = first.level;
            } else {
                step = first.index;
            }
            int extent = 0;
            for (int i = 0; i < list.intSlots[1]; i++) {
                Entity item = ((Entity[]) list.slots[4])[i];
                // The content ends at the furthest item end along the axis.
                int end = vertical ? item.limit + item.level : item.offset + item.index;
                if (end > extent) {
                    extent = end;
                }
            }
            // max is below 0 when the content is shorter than the view. The clamp to 0 comes
            // after, so such a list stays at the start.
            int max = extent - (vertical ? view.level : view.index);
            int position = (vertical ? view.shortSlots[0] : view.phase) + direction * step;
            if (position > max) {
                position = max;
            }
            if (position < 0) {
                position = 0;
            }
            if (vertical) {
                // Only the moved axis changes; the other keeps its position.
                GameLogic.setPhase(view.phase, (short) position, view);
            } else {
                GameLogic.setPhase((short) position, view.shortSlots[0], view);
            }
        }
        GameLogic.updateRange(list);
    }

    /**
     * How far the list's viewport (slots[7]) is scrolled along x.
     */
    public static int getScrollX(Entity list) {
        return ((Entity) list.slots[7]).phase;
    }

    /**
     * The frame table (type 47, eight shorts per frame in slots[1]) of a sprite node (type 150).
     */
    public static Entity frameOf(Entity sprite) {
        return (Entity) sprite.slots[3];
    }

    /**
     * Shows a number in the bet label (slots[13]) of a seat view.
     */
    public static void setNumber(int value, Entity seat) {
        ActionDispatcher.assignSource(new Buffer(value), (Entity) seat.slots[13]);
    }

    /**
     * Puts an animation track into a timed group (type 134: children in the Vector slots[0], a
     * start and a length per child in the short[] slots[1]), in the entry it already has or else
     * in the first free one, running from start for length. Tracks the group has played to their
     * end (its time, intSlots[2], past it) leave it first, so that the next play of the group
     * (the counter's next count) does not play them again; an emptied group's time starts over.
     */
    public static void startTransition(Entity track, int start, int length, Entity group) {
        Vector children = (Vector) group.slots[0];
        short[] times = (short[]) group.slots[1];
        boolean empty = true;
        for (int i = 0; i < children.size(); i++) {
            // A track has ended once the group time reaches start + length: start 100 with length
            // 500 ends at 600.
            if (children.elementAt(i) != null && group.intSlots[2] >= times[i * 2] + times[i * 2 + 1])
                children.setElementAt(null, i);
            empty &= children.elementAt(i) == null;
        }
        // The time goes back to 0 only when no entry is left, so tracks still running keep their
        // timing.
        if (empty)
            group.intSlots[2] = 0;
        // A track already in the group keeps its place and just takes the new times.
        int index = children.indexOf(track);
        if (index < 0) {
            // A full group (the counter's keeps the tracks of the labels it counted) starts over.
            if (children.indexOf(null) < 0)
                discard(group);
            index = children.indexOf(null);
            children.setElementAt(track, index);
        }
        ((short[]) group.slots[1])[index * 2] = (short) start;
        ((short[]) group.slots[1])[index * 2 + 1] = (short) length;
    }

    /**
     * The parts createChildren took for a seat view (slots 6 to 10) stay where the table screen's
     * package entry placed them, in the seat's place; their areas are marked for drawing. The
     * number counter in slots[8] (type 152) stands for the text node it animates.
     */
    public static void initLayout(Entity view) {
        for (int i = 6; i <= 10; i++) {
            Entity part = (Entity) view.slots[i];
            if (part.mode == 152) {
                // The counter's text node (slots[1]) is what gets marked.
                part = (Entity) part.slots[1];
            }
            ActionProcessor.layoutBounds(part);
        }
    }

    /**
     * Lets go of the finished game (slots[1], type 53) and hand (slots[2], type 66) of the game
     * holder (type 177) before ActionProcessor.startGame builds new ones; other holders go
     * through ActionProcessor.release instead.
     */
    public static void dropGame(Entity holder) {
        holder.slots[1] = null;
        holder.slots[2] = null;
    }

    /**
     * The pot of a table (type 123): every seat's chips put in this hand, which
     * GameLogic.stepNode adds up per seat in slots[1]. The table screen's header shows it
     * (ActionDispatcher.processTurn 70 at a game's start and after the blinds, advanceState 119).
     */
    public static int getPot(Entity table) {
        int total = 0;
        for (int i = 0; i < table.intSlots[2]; i++) {
            // All intSlots[2] places are summed, in play or not.
            total += ((int[]) table.slots[1])[i];
        }
        return total;
    }

    /**
     * The small blind of a table's blind entity (type 162, the table's slots[13]): half the big
     * blind, as the stakes screens show the pair.
     */
    public static int getSmallBlind(Entity blinds) {
        // Integer division: a big blind of 25 gives a small blind of 12.
        return getCount(blinds) / 2;
    }

    /**
     * The big blind of a table (type 66), held by its blind entity in slots[13]; with
     * getHandSmallBlind it makes the "small / big" blinds message.
     */
    public static int getBigBlind(Entity table) {
        return getCount((Entity) table.slots[13]);
    }

    /**
     * Repeats the held key while the game runs. GameLogic.dispatchKey keeps the held key in the
     * root's intSlots[1], sends its action event -119 once on the press and marks the fresh
     * press with Integer.MAX_VALUE in intSlots[0]; here that mark becomes a count of frames, and
     * each time it runs out -119 goes to the focus again (root.slots[4]), every repeatFrames
     * frames. The call passes 0 for the three other values, which play no part here.
     */
    public static void updateTimer(short repeatFrames, short second, short third, short fourth, texasholdem09 midlet) {
        synchronized (getLock()) {
            Entity root = getRoot();
            int key = root.intSlots[1];
            // With no key held (0), nothing repeats.
            if (key == 0) {
                return;
            }
            // A fresh press waits a full repeatFrames before its first repeat; with 3, the repeat
            // comes on the third frame.
            if (root.intSlots[0] == Integer.MAX_VALUE) {
                root.intSlots[0] = repeatFrames;
            }
            root.intSlots[0]--;
            if (root.intSlots[0] <= 0) {
                root.intSlots[0] = repeatFrames;
                Entity focus = (Entity) root.slots[4];
                // The repeat goes to the focus as the action the key maps to now.
                GameLogic.dispatchLinked(focus, -119, getKeyAction(key, root), focus);
            }
        }
    }


    // Packed hand scores (ActionProcessor.scoreBestFive): nibble 0 is the category, nibbles 1 to
    // 5 the ranks in order of importance. Positive when a beats b, 0 on a tie.
    public static short compareScores(int a, int b) {
        // Nibble 0, the category, is compared first, so a higher category wins whatever the ranks.
        for (int i = 0; i < 6; i++) {
            int rankA = (a >> (i * 4)) & 0xF;
            int rankB = (b >> (i * 4)) & 0xF;
            if (rankA != rankB) {
                // Only the sign is kept: -1, 0 or 1.
                return (short) (rankA > rankB ? 1 : -1);
            }
        }
        return 0;
    }

    public static void copyDeck(ByteList source, ByteList target) {
        // count is 0 while the array grows, and is set only once every byte is copied.
        target.count = 0;
        ActionProcessor.ensureCapacity(source.count, target);
        for (int i = 0; i < source.count; i++) {
            target.data[i] = source.data[i];
        }
        target.count = source.count;
    }

    public static ByteList[] createBuffers(int count) {
        ByteList[] lists = new ByteList[count];
        for (int i = 0; i < count; i++) {
            lists[i] = new ByteList();
        }
        return lists;
    }

    // Chips in one pot: the pot's row of table.slots[2] (ActionProcessor.computeRanks) summed
    // over the seats.
    public static int amountFor(int pot, Entity table) {
        int total = 0;
        for (int i = 0; i < table.intSlots[2]; i++) {
            // pot selects a row, which is summed over the table's places.
            total += ((int[][]) table.slots[2])[pot][i];
        }
        return total;
    }

    // A seat's current action (kind, amount): slots[12] for the human seat, slots[3] otherwise,
    // as GameLogic.setPosition stores it.
    public static Cell getCellOf(Entity seat) {
        if (seat.mode != 89) {
            return (Cell) seat.slots[3];
        }
        return (Cell) seat.slots[12];
    }

    // The seats view of the table screen (type 172): the seat widgets in slots[5], their count in
    // intSlots[0].
    public static Entity getSeatViews(Entity screen) {
        return (Entity) screen.slots[27];
    }

    // Adds to one of the nine play counters of the statistics (type 28, slots[4]: hands, flops
    // seen, flops seen from the small blind, the big blind or elsewhere, folds, rivers seen, wins,
    // showdown wins). A quick game counts nothing, as with ActionProcessor.adjustCounter.
    public static void adjustTotal(byte index, int value, Entity stats) {
        // isRootVisible is the quick-game test; a quick game leaves the counters as they are.
        if (!ActionProcessor.isRootVisible(stats)) {
            ((int[]) stats.slots[4])[index] += value;
        }
    }

    // The same play counters under other names: a fold (GameLogic.stepNode)
    // adds to the folds (5), a won game (ActionDispatcher.recordResult) to the wins (7) and the
    // showdown wins (8).
    public static void addStat(byte index, int value, Entity stats) {
        adjustTotal(index, value, stats);
    }

    public static void addCounter(byte index, int value, Entity stats) {
        adjustTotal(index, value, stats);
    }

    // A seat has a share in a pot when it put chips into that pot's row of slots[2]
    // (ActionProcessor.computeRanks); every seat still in the hand (direction not 0) has one in
    // the main pot, even when its uncalled bet came back and left nothing there.
    public static boolean hasShareInPot(int pot, byte seat, Entity table) {
        // A seat still in the hand shares the main pot even with 0 in its place.
        return ((int[][]) table.slots[2])[pot][seat] > 0
                || (pot == 0 && ActionDispatcher.getDirection(((Entity[]) table.slots[0])[seat]) != 0);
    }

    // The last seat that bet or raised, kept by GameLogic.stepNode at the current end of the
    // hand's aggressor list (slots[6], length in the table's intSlots[0]); it shows first at the
    // showdown. Null when nobody bet.
    public static Entity getLastAggressor(Entity hand) {
        // The end index comes from the table's intSlots[0], not the hand's.
        return ((Entity[]) hand.slots[6])[((Entity) hand.slots[7]).intSlots[0]];
    }

    // The sixteen trophies come in four colours of four each, easiest first.
    public static byte getTrophyColor(byte trophy) {
        // There are four trophies per colour, so trophies 8 to 11 are colour 2.
        return (byte) (trophy >> 2);
    }

    // The screen changer (type 48) has a screen waiting to come in.
    public static boolean hasWaitingScreen(Entity changer) {
        return (Entity) changer.slots[1] != null;
    }

    // Shows the given frame of a sprite (type 150 draws frame intSlots[0]), as the rank and suit
    // parts of a card sprite.
    public static void setSpriteFrame(int frame, Entity sprite) {
        sprite.intSlots[0] = frame;
        ActionProcessor.layoutBounds(sprite);
    }

    // Restarts the odds engine (the game's slots[0], type 199) on the cards now dealt: the seats
    // in the hand, from the first to act before the flop, and the board dealt into the table's
    // slots[4].
    public static void restartOdds(Entity game) {
        Entity engine = (Entity) game.slots[0];
        Entity table = (Entity) game.slots[18];
        Vector seats = new Vector(0, 32);
        collect(seats, table);
        // With fewer than two seats there is nothing to compare, and the engine is left as it was.
        if (seats.size() >= 2) {
            ActionDispatcher.copyVector(seats, (Vector) engine.slots[6]);
            GameLogic.restoreSession((byte[]) table.slots[4],
                    ActionDispatcher.findActiveIndex(seats, (Entity) game.slots[17]), engine);
        }
        seats.removeAllElements();
    }

    // The new hand is set up (dealer and blinds moved on): the odds engine starts on it.
    public static void finishTurn(Entity phase) {
        restartOdds((Entity) phase.slots[2]);
    }

    // The choice the human seat made in the bet dialog ends the wait of the turn flow (type 119
    // waits on step 4) so that step 5 applies it.
    public static void applyPosition(Cell action, Entity seat) {
        Entity phase = (Entity) ActionProcessor.getGame((Entity) ((Entity) getRoot().slots[9]).slots[8]).slots[5];
        // Only a betting flow waiting on step 4 for this very seat moves on; at any other time the
        // call does nothing.
        if (phase.mode == 119 && (byte) phase.cursor == 4 && (Entity) ((Entity) phase.slots[3]).slots[0] == seat) {
            ActionDispatcher.advanceTo((byte) 5, phase);
        }
    }

    // Shows a seat's last action on its widget: the action's name (texts 33 + kind of the table
    // bundle, as ActionDispatcher.loadLayer) and, for calls, bets, raises, all-ins and blinds, its
    // amount; ActionDispatcher.setSeatMarks sets the all-in and blind marks. The human seat's view
    // (type 15) has no such text: its slots[8] counts its chips. Either view's number then shows
    // the seat's chips after the action (ActionDispatcher.copyFrom).
    public static void updateMarks(byte seat, byte status, Cell action, Entity view) {
        Entity widget = ((Entity[]) view.slots[5])[seat];
        // Only a computer's view (type 92) gets action text.
        if (widget.mode == 92) {
            Entity bundle = GameLogic.findElement(1474605);
            ActionDispatcher.assignSource((Buffer) getResource(0x21 + action.kind, (Entity) bundle.slots[0]), (Entity) widget.slots[12]);
            Buffer amount = new Buffer();
            // Kinds 0 and 1 show no amount, so the amount label is emptied.
            if (action.kind != 0 && action.kind != 1) {
                amount = new Buffer(action.value);
            }
            ActionDispatcher.assignSource(amount, (Entity) widget.slots[8]);
            // The bundle is handed back once its text is placed.
            ActionProcessor.releaseReference(bundle);
        }
        ActionDispatcher.copyFrom(((Entity[]) ((Entity) ActionDispatcher.getCurrentHand().slots[7]).slots[0])[seat], widget);
        ActionDispatcher.setSeatMarks(status, action, widget);
    }

    // A seat's choice on its turn, into its Cell slots[3] (for the human seat it is the advice the
    // hint dialog shows): fold, check or call, or a bet or raise within the legal cells slots[4]
    // GameLogic.refreshTarget built. The strength is the odds engine's share of wins and ties
    // (slots[11]) topped up by the draw value (slots[10]) from the flop on, the hole cards alone
    // before it; it goes into slots[9], where ActionDispatcher.exceedsThreshold weighs it against
    // a price with the seat's minimum and bluff roll.
    public static void chooseAction(Entity hand, Entity seat) {
        Entity table = (Entity) hand.slots[7];
        Cell[] legal = (Cell[]) seat.slots[4];
        Cell choice = (Cell) seat.slots[3];
        // Street -1 is before the flop.
        byte street = GameLogic.streetIndex((byte) hand.offset);
        // Before the flop the strength is stored at index 0.
        byte index = street == -1 ? 0 : street;
        int strength;
        if (street == -1) {
            strength = startingStrength((byte[]) seat.slots[1]);
        } else {
            strength = ((int[]) seat.slots[11])[street];
            int draw = ((int[]) seat.slots[10])[street];
            if (draw >= 0) {
                // The draw value takes its share of what is left up to 256: strength 128 with draw
                // 64 gives 128 + 128 * 64 / 256 = 160.
                strength += (int) ((long) (256 - strength) * draw >> 8);
            }
        }
        ((int[]) seat.slots[9])[index] = strength;

        int pot = 0;
        // The pot is summed from the seats' bets in this hand.
        for (int i = 0; i < table.intSlots[2]; i++) {
            pot += ((int[]) table.slots[1])[i];
        }
        // What calling costs: the hand's current bet less what the seat already has in.
        int toCall = hand.intSlots[0] - seat.intSlots[1];

        // Folds when the price (what a call adds to the pot) is more than the strength is worth;
        // never when checking is free.
        if (toCall > 0 && !ActionDispatcher.exceedsThreshold(toCall, pot + toCall, index, seat)) {
            choice.kind = 0;
            choice.value = 0;
            return;
        }
        // By default the seat checks or calls, as legal[1] gives it.
        choice.kind = legal[1].kind;
        choice.value = legal[1].value;
        // Above two thirds it bets or raises the minimum, above three quarters about the pot
        // (to the current bet plus the pot after calling); putting in the whole stack is all-in.
        if (legal[2].kind != -1 && ActionDispatcher.exceedsThreshold(2, 3, index, seat)) {
            int amount = legal[2].value;
            if (ActionDispatcher.exceedsThreshold(3, 4, index, seat)) {
                // A current bet of 100, a pot of 300 and 50 to call make 450, which is then held
                // between the minimum and the whole stack.
                amount = hand.intSlots[0] + pot + toCall;
                if (amount < legal[2].value) {
                    amount = legal[2].value;
                }
                if (amount > legal[3].value) {
                    amount = legal[3].value;
                }
            }
            choice.kind = legal[2].kind;
            choice.value = amount;
            // An amount equal to the whole stack becomes kind 5, all in.
            if (amount == legal[3].value) {
                choice.kind = 5;
            }
        }
    }

    // Hole-card strength before the flop on the engine's 0..256 scale: the Chen count (high card,
    // pair, same suit, gap; 20 for two aces) over 20, counted here in halves. Ranks 0..12 are the
    // two to the ace.
    private static int startingStrength(byte[] hole) {
        int high = hole[0] & 0xf;
        int low = hole[1] & 0xf;
        if (low > high) {
            int swap = high;
            high = low;
            low = swap;
        }
        int points;
        // An ace counts 20, a king 16, a queen 14 and a jack 12; lower cards count rank + 2, so a
        // ten (rank 8) counts 10.
        if (high == 12) {
            points = 20;
        } else if (high == 11) {
            points = 16;
        } else if (high == 10) {
            points = 14;
        } else if (high == 9) {
            points = 12;
        } else {
            points = high + 2;
        }
        if (high == low) {
            points *= 2;
            // Pairs count at least 10: a pair of twos doubles 2 to 4 and is raised to 10.
            if (points < 10) {
                points = 10;
            }
        } else {
            if ((hole[0] & 0x30) == (hole[1] & 0x30)) {
                // Two cards of the same suit add 4.
                points += 4;
            }
            int gap = high - low - 1;
            if (gap == 1) {
                points -= 2;
            } else if (gap == 2) {
                points -= 4;
            } else if (gap == 3) {
                points -= 8;
            } else if (gap >= 4) {
                points -= 10;
            }
            // A gap of 0 or 1 with the high card below the queen adds 2.
            if (gap <= 1 && high < 10) {
                points += 2;
            }
        }
        // Big gaps can take the count below 0, which is held at 0.
        if (points < 0) {
            return 0;
        }
        // 40 halves is 256: suited king and queen count 16 + 4 = 20 and give 128.
        return points * 256 / 40;
    }


    // Base start of a screen: its ticker (the container in slots[10]) runs and it takes the keys.
    // The keys go to a widget and climb its parents (GameLogic.dispatchLinked) to the container,
    // which hands them to the screen (ActionProcessor.handleAction 145): the focus is the
    // screen's list (slots[15], its selected item: GameLogic.refreshTree; on the help and about
    // screens the pages in slots[16], whose entries ActionProcessor.handleAction 58 and 78 follow),
    // or else the container.
    // A soft key holder (type 0, GameLogic.setScreenActive) shows its key (slots[0]).
    public static void activate(Entity screen) {
        if (screen.mode == 0) {
            setVisible(true, (Entity) screen.slots[0]);
            return;
        }
        ActionDispatcher.addChildIfAbsent((Entity) screen.slots[10], (Entity) getRoot().slots[6]);
        Entity focus = (Entity) screen.slots[10];
        // The help and about screens (58, 78) keep their pages in slots[16]; the others keep their
        // list in slots[15].
        int list = screen.mode == 58 || screen.mode == 78 ? 16 : 15;
        // The length is checked first, as a screen may have fewer slots.
        if (screen.slots.length > list && screen.slots[list] instanceof Entity
                && (((Entity) screen.slots[list]).mode == 189 || ((Entity) screen.slots[list]).mode == 82)) {
            focus = (Entity) screen.slots[list];
            // The list has its entry selected again, the one the screen kept (intSlots[6], as
            // GameLogic.handleListEvent saves it when the screen loses the keys).
            if (focus.mode == 189 && focus.intSlots[2] == -1 && focus.intSlots[1] > 0)
                GameLogic.refreshRange(screen.intSlots[6], false, focus);
        }
        GameLogic.refreshTree(focus);
    }

    public static void close(Entity view) {
        GameLogic.removeChild(view, (Entity) getRoot().slots[6]);
        // A focus inside the closed view goes back to the root.
        if (GameLogic.hasFocus(view)) {
            getRoot().slots[4] = getRoot();
        }
    }

    // Command 23 of the venue screen: its notice is seen (post has closed it); once the closing
    // has run (-70, ActionProcessor.handleEvent 29), the screen goes on to its next one as at its
    // entry (level 1: ActionProcessor.finishTurn).
    public static void confirm(Entity screen) {
        screen.level = 1;
    }

    /**
     * The venue screen has no notice stored (ActionProcessor.finishTurn): a trophy a career game
     * has earned (pending in the stats' slots[1], ActionDispatcher.markDirty) is won now (slots[0],
     * saved) and its notice shows (ActionDispatcher.applyAction 12 + the trophy); with none, the
     * screen keeps the keys (finishTurn gave them to its container).
     */
    public static void advance(Entity venue) {
        Entity stats = (Entity) ((Entity) getRoot().slots[9]).slots[22];
        // Only the first pending trophy is won per call; the next one shows on a later call.
        for (int i = 0; i < 16; i++) {
            if (((boolean[]) stats.slots[1])[i]) {
                ((boolean[]) stats.slots[1])[i] = false;
                ((boolean[]) stats.slots[0])[i] = true;
                syncNode(stats);
                ActionDispatcher.applyAction((byte) (12 + i), venue);
                return;
            }
        }
    }

    // The human's seat (getLocalIndex), the seat type that stands for itself in a heads-up game
    // (ActionProcessor.resolveMode): every other type stands for the opponent, seat 0.
    public static int getHumanSeatIndex() {
        return getLocalIndex();
    }

    // Plays sound cue `code` on the cue player (root.slots[9].slots[14], type 56). 25 is no cue;
    // a cleared flag means sound is off. Its sound bank (given by attach) is a row of the
    // resource manager (GameLogic.findElement) with the loaded entry in its slots[0]; the cue's
    // clip is bound to the player's channel (slots[0]) and started, again when it is bound already.
    public static void playCue(int code, boolean loop, Entity player) {
        if (code == 25 || player.flag == 0) {
            return;
        }
        player.intSlots[0] = code;
        Entity binding = (Entity) player.slots[0];
        Entity bank = (Entity) ((Entity) player.slots[1]).slots[0];
        binding.flag = (short) (loop ? 1 : 0);
        ActionDispatcher.bindPlayer((Entity) getResource(code, (Entity) bank.slots[0]), binding);
        try {
            ((Player) ((Entity) binding.slots[0]).slots[2]).start();
        } catch (Exception e) {
        }
    }

    public static Entity getFocused(Entity target) {
        return (Entity) target.slots[4];
    }

    public static Entity getCuePlayer() {
        return (Entity) ((Entity) getRoot().slots[9]).slots[14];
    }

    /**
     * The navigator (root.slots[9].slots[5], type 95): slots[0] the screen the loader is to load,
     * slots[2] the screen changer (type 48, ActionProcessor.tick), which brings a screen in
     * (ActionDispatcher.insertChild) and keeps the shown one in its slots[0]. Command codes that
     * the screen factory knows open that screen; the table screen (161) comes through the loader
     * (77), which loads it, sends -76 when it starts and -87 when it is done. -89 ends the boot
     * and opens the first screen; -90 moves on from a timed screen. The options' choices
     * (ActionProcessor.handleAction 102) switch sound (-53 off, -54 on: the cue player, which
     * plays nothing while its flag is clear), vibration (-60 off, -61 on: the flag
     * GameLogic.vibrate and isReady read) and the tips (10 off, 11 on: root.slots[9].slots[21]).
     */
    public static boolean handleCommand(int command, Entity navigator) {
        // The app root is activated while its globals are still being built, before the
        // navigator exists: such a command has nobody to go to.
        if (navigator == null) {
            return false;
        }
        Entity changer = (Entity) navigator.slots[2];
        Entity current = (Entity) changer.slots[0];
        switch (command) {
            case -89:
                // -89 opens what -3 opens.
                return handleCommand(-3, navigator);
            case -86:
            case -88:
                // A game is over and paid (ActionDispatcher.processAction step 2): a quick game
                // (-86: the settings' flag, set by -97 on the main menu) goes back to the main
                // menu, a career game (-88) to the venues.
                return handleCommand(command == -86 ? -16 : -17, navigator);
            case -97:
                // Quick game on the main menu (ActionDispatcher.dispatchCommand 116 has set the
                // settings' flag): its set-up opens.
                return handleCommand(-26, navigator);
            case -90:
                // A timed screen goes on with -15.
                if (current != null && current.mode == 171) {
                    return handleCommand(-15, navigator);
                }
                // Outside screen type 201, level 2 of root.slots[9].slots[13] leads to -6;
                // otherwise the main menu opens.
                if (current != null && current.mode != 201
                        && ((Entity) ((Entity) getRoot().slots[9]).slots[13]).level == 2) {
                    return handleCommand(-6, navigator);
                }
                return handleCommand(-16, navigator);
            case -74: {
                // A game starts: the venue screen has paid the buy-in (ActionProcessor.startGame
                // ends with -74) or the table set-up has been left with its play command (-77,
                // ActionDispatcher.dispatchCommand 40). The session factory (type 177) builds the
                // session the table screen shows (ActionDispatcher.getCurrentHand), and the table opens.
                // A game of the kind still saved (left for the menus) ends first, as a game's end
                // ends it (ActionDispatcher.advanceState 142): the human's chips at its table (the
                // profile's intSlots[3], which ActionProcessor.setChips keeps) go back to the
                // bankroll and its save is cleared. The new game seats the chips its buy-in paid
                // for (intSlots[3] -1, as when the human has busted).
                Entity game = (Entity) ((Entity) getRoot().slots[9]).slots[8];
                Entity profile = (Entity) ((Entity) getRoot().slots[9]).slots[2];
                // level 0 means nothing of that kind is saved, so no game has to end.
                if (savedGame(game).level != 0) {
                    // -1 means there are no chips at that table, so nothing is paid back.
                    if (profile.intSlots[3] > -1)
                        ActionProcessor.advancePosition(profile.intSlots[3], profile);
                    GameLogic.showRound(game);
                }
                // Set to -1 so the new game seats the chips its buy-in paid for.
                profile.intSlots[3] = -1;
                ActionProcessor.startGame(game);
                return handleCommand(-18, navigator);
            }
            case -76:
                return true;
            case -16:
                // MAIN MENU from the game's menu (type 16) leaves the game held: it is saved as
                // when the app is paused (-66), so the main menu offers Continue. A quick game
                // ends there, as the main menu ends quick play (GameLogic.handleEvent 116 clears
                // the settings' flag): continued, it would play as a career game and pay its
                // chips into the bankroll.
                if (current != null && getType(current) == 16) {
                    Entity game = (Entity) ((Entity) getRoot().slots[9]).slots[8];
                    if (ActionProcessor.isRootVisible((Entity) game.slots[0]))
                        game.flag = 0;
                    else
                        handleCommand(-66, navigator);
                }
                break;
            case -63:
                // BACK on the first start's language menu (GameLogic.handleEvent 201): on as a
                // language chosen goes (-90), the language left as it is.
                return handleCommand(-90, navigator);
            case -65: {
                // BACK on a screen opened from another (the language menu from the options, the
                // options from the main menu or the game's menu): that one comes again, linked to
                // the screen it had come from.
                Entity back = (Entity) current.slots[0];
                // Type 14 goes back through -21, type 16 through -20, and anything else to the
                // main menu through -16.
                Entity screen = ActionProcessor.createByType(getType(back) == 14 ? -21 : getType(back) == 16 ? -20 : -16, navigator);
                // The screen shown again keeps the link it had the first time.
                screen.slots[0] = back.slots[0];
                ActionDispatcher.insertChild(screen, changer);
                return true;
            }
            case -68:
                // A dialog is done (its own command, as the trophy's, or ActionProcessor.tick's
                // timed messages and the bet dialog ask its screen): the screen's popup closes
                // (GameLogic.closeScreen, stage 5), lets go of its parts (stepDialog) and the
                // screen has the keys again.
                if (current != null && (Entity) current.slots[4] != null) {
                    Entity popup = (Entity) current.slots[4];
                    GameLogic.closeScreen(popup);
                    stepDialog(popup);
                    // Back to the screen: it takes the keys again as when it came in.
                    ActionDispatcher.handleEvent(current);
                }
                return true;
            case -70:
                // A popup's closing (GameLogic.finishScreen, scene slot 23) has run: the screen
                // goes on with what the popup left pending (ActionProcessor.handleEvent).
                if (current != null) {
                    ActionProcessor.handleEvent(current);
                    return true;
                }
                return false;
            case -66:
                // The app is paused or closed (GameLogic.processAction, which saves the record set
                // next): what the user set or earned goes into the saved items, once the boot has
                // loaded the saved record (one set left).
                if (((Entity[]) ((Entity) getRoot().slots[9]).slots[6])[1] == null) {
                    // A game set up on the table (GameLogic.handleEvent 161 sets the holder's flag)
                    // is saved too: its session, then its hand (ActionProcessor.save); not a quick
                    // game, which the main menu ends (-16).
                    Entity game = (Entity) ((Entity) getRoot().slots[9]).slots[8];
                    if (game.flag != 0 && !ActionProcessor.isRootVisible((Entity) game.slots[0])) {
                        Entity item = savedGame(game);
                        ActionProcessor.seekTo(0, item);
                        ActionDispatcher.saveState(item, (Entity) game.slots[1]);
                        ActionProcessor.save(item, (Entity) game.slots[2]);
                        ActionProcessor.setFlag(true, item);
                    }
                    syncNode(null);
                }
                return true;
            case -19: {
                // Continue, the main menu's entry while a game is saved (GameLogic.handleEvent 116):
                // a new game of the kind set gets the saved session and then the saved hand
                // (ActionDispatcher.read, which reads into the seats the new game has), and the
                // table opens on it at its saved phase (GameLogic.handleEvent 161).
                Entity game = (Entity) ((Entity) getRoot().slots[9]).slots[8];
                ActionProcessor.startGame(game);
                // startGame runs first, so the saved session and hand are read into the new game's
                // seats.
                restoreSaved(savedGame(game), (Entity) game.slots[1]);
                ActionDispatcher.read(savedGame(game), (Entity) game.slots[2]);
                return handleCommand(-18, navigator);
            }
            case -53:
            case -54:
                GameLogic.setEnabled(command == -54, getCuePlayer());
                return true;
            case -60:
            case -61:
                ActionDispatcher.setAllEnabled(command == -61);
                return true;
            case -87:
                // When nothing is loaded yet, the command does nothing.
                if ((Entity) navigator.slots[0] != null) {
                    Entity loaded = (Entity) navigator.slots[0];
                    // Cleared before the insertion, so the same screen is never inserted twice.
                    navigator.slots[0] = null;
                    ActionDispatcher.insertChild(loaded, changer);
                }
                return true;
            default:
                break;
        }
        Entity screen = ActionProcessor.createByType(command, navigator);
        if (screen == null) {
            // A command the factory does not know opens nothing.
            return false;
        }
        // The screen it came from (GameLogic.handleEvent 58 and 102 read it; -65 goes back to it).
        screen.slots[0] = current;
        // A popup it leaves up (the game's menu on the human's turn, over the bet dialog) lets go
        // of its parts as when it closes (stepDialog), its box back at its place; those it has
        // still queued (the choices behind the advice) leave the queue all screens take from, as
        // the screen, made again, shows its own (CONTINUE: the game's phase posts them again).
        if (current != null && (Entity) current.slots[4] != null)
            letGo((Entity) current.slots[4]);
        if (current != null)
            dropQueued(current);
        // The loader (77) loads the table screen with its players while it shows.
        if (screen.mode == 161) {
            // The wanted screen waits in navigator.slots[0] for the loader, which goes in instead.
            navigator.slots[0] = screen;
            screen = ActionProcessor.createByType(-75, navigator);
        }
        ActionDispatcher.insertChild(screen, changer);
        return true;
    }

    /**
     * The computer players of a new game (ActionProcessor.startGame, before the first deal):
     * the hand's ten player records (slots[9], as a saved game keeps them: config intSlots[0],
     * picture intSlots[1], seat intSlots[2] or -1), each with its own picture. The first take
     * the empty seats (seatCount) with the chips a seat starts with; in a tournament (kind 2) the
     * others come in as seats are emptied (ActionDispatcher.processAction 176, as there).
     */
    public static void seatPlayers(Entity hand) {
        Entity table = (Entity) hand.slots[7];
        Entity[] records = (Entity[]) hand.slots[9];
        table.intSlots[2] = seatCount();
        // One flag per picture, 0 to 21.
        boolean[] taken = new boolean[22];
        for (int i = 0, seat = 0; i < 10; i++) {
            int picture;
            // The first is one of the four who speak for the table (pictures 18 to 21: the seats
            // the deal's flow picks its speaker from, ActionProcessor.isReady).
            do {
                // Drawn again until a free picture comes up; with ten players and 22 pictures, a
                // free one is always left.
                picture = GameLogic.randomBetween((short) (i == 0 ? 18 : 0), (short) 21);
            } while (taken[picture]);
            taken[picture] = true;
            // i % 7 cycles the configs, so the eighth player takes config 0 again.
            records[i] = new Entity(i % 7, picture, 30);
            // seat only moves forward, so each record takes a different empty seat.
            while (seat < table.intSlots[2] && ((Entity[]) table.slots[0])[seat] != null)
                seat++;
            // Records past the last empty seat get no seat here.
            if (seat < table.intSlots[2]) {
                ActionProcessor.setSlot((byte) seat, GameLogic.getStartingChips(hand), records[i], false, table);
                records[i].intSlots[2] = seat;
            }
        }
    }

    // The game in slots[28] of the table screen skips its waits (level set by Fire in a phase,
    // GameLogic.resetIfEmpty; the phases read it to skip their shows): it runs a second's steps
    // each tick while the screen plays (stage 1; a message or dialog over it holds the game, as
    // ActionProcessor.tick 161 does), until the human's input (betting steps 3 and 4, where
    // ActionDispatcher.canAct starts no skip): the shows and the keys come back. Its end goes
    // back to the menus through ActionDispatcher.processAction (-86/-88).
    public static void handleDone(Entity screen) {
        Entity game = (Entity) screen.slots[28];
        if ((byte) screen.limit == 1)
            ActionProcessor.tick(0, 1000, game);
        Entity phase = (Entity) game.slots[5];
        // The betting flow's steps 3 and 4 wait for the human, so skipping stops there.
        if (phase.mode == 119 && ((byte) phase.cursor == 3 || (byte) phase.cursor == 4))
            setSkipping(false, game);
    }

    /**
     * The seat views changed: -1 when the showdown clears their numbers (GameLogic.refreshSelected),
     * 1 when a pot is paid (ActionDispatcher.advanceState 149). A mark, not a vibration length (the
     * game vibrates through ActionDispatcher.refreshCurrent: 500 ms when vibration is turned on,
     * 175 ms at a computer's big all in); the table is drawn again each frame (KeyCodeMap.run).
     */
    public static void notifyChange(byte seat) {
    }

    // The game's slot of each phase, by the index ActionProcessor.phaseIndex gives it.
    private static final byte[] PHASE_SLOTS = {12, 16, 15, 7, 6, 8, 13, 14, 9, 10, 11};

    /**
     * The phase at `index` becomes the game's (type 53) current one (slots[5], its index in
     * limit), the only one the game ticks, and starts from its entry (ActionDispatcher.processAction:
     * fresh at step -1, else resumed, as a resumed game starts at its saved phase).
     */
    public static void enterPhase(byte index, Entity session) {
        Entity phase = (Entity) session.slots[PHASE_SLOTS[index]];
        // limit is the index saved with the game, which restoreSaved reads back.
        session.limit = index;
        session.slots[5] = phase;
        ActionDispatcher.processAction(phase);
    }

    /**
     * The game goes on to phase `next`, the one the phase ending asked for
     * (ActionDispatcher.releaseSlot): it starts afresh, its step back at -1; the betting phase
     * (type 119) runs while its offset is 0.
     */
    public static void moveToPhase(byte next, Entity session) {
        Entity phase = (Entity) session.slots[PHASE_SLOTS[next]];
        // Step -1 starts the phase afresh.
        ActionDispatcher.advanceTo((byte) -1, phase);
        if (phase.mode == 119) {
            phase.offset = 0;
        }
        enterPhase(next, session);
    }

    // A command of the venue screen while it shows a popup (its notices' OK, 22, sends 23): the
    // popup closes first (as -68 closes it), then the command goes to the screen.
    public static void post(int command, Entity screen) {
        Entity popup = (Entity) screen.slots[4];
        // With no popup, the command goes straight to the screen.
        if (popup != null) {
            handleCommand(-68, (Entity) ((Entity) getRoot().slots[9]).slots[5]);
        }
        ActionDispatcher.dispatchCommand(command, screen);
    }

    // A game-flow step plays its channel of the game's scene, as ActionDispatcher.updateSelection
    // and ActionProcessor.processState (111) play the counter's channel 24 after a count; a play
    // still running ends first (GameLogic.refreshSlot, as setValueFlags does). The channels this
    // package makes no part for (13 to 20), and channel -1 (no deal step), have nothing to play.
    public static void playSceneChannel(byte channel, Entity context) {
        Entity scene = (Entity) ((Entity) getRoot().slots[9]).slots[0];
        // channel is tested first, so -1 never indexes the array; an empty place plays nothing.
        if (channel >= 0 && ((Entity[]) scene.slots[0])[channel] != null) {
            GameLogic.refreshSlot(channel, scene);
            GameLogic.relinkItem(channel, (byte) 1, -72, scene);
        }
    }

    // A game-flow event shows its message on the table screen (context.slots[1] of a phase; the
    // seat comment flow, ActionProcessor.processState, hands the screen itself): kinds 8 to 11 as
    // a seat bubble (type 191), the others as a table message (type 107), about the hand (the
    // phases' slots[3], the screen's slots[30]). Kind 7, the advice the human asks for ('0':
    // ActionDispatcher.canAct 53, type 119 step 9), is the advisor (type 96, its kind 7: the odds
    // panel, GameLogic.handleEvent 96). Kind 12, the human's turn (type 119 step 3), is
    // the bet dialog (type 126, its kind 12); what it hides when it closes is the highlight of the
    // human's seat view; the screen keeps it in slots[26] (ActionDispatcher.dispatchCommand 161
    // passes it the commands while it shows).
    public static void postEvent(byte kind, Entity context) {
        Entity screen = context.mode == 161 ? context : (Entity) context.slots[1];
        if (kind == 12) {
            Entity view = ((Entity[]) getSeatViews(screen).slots[5])[getLocalIndex()];
            screen.slots[26] = new Entity(screen, (Entity) screen.slots[7], (Entity) screen.slots[6], (Entity) view.slots[6]);
            ActionProcessor.pushItem((Entity) screen.slots[26], false, screen);
            return;
        }
        if (kind == 7) {
            ActionProcessor.pushItem(new Entity(screen, (Entity) screen.slots[7], (Entity) screen.slots[6], kind, 96), false, screen);
            return;
        }
        // Kinds 8 to 11 are seat bubbles; any other kind is a table message.
        int type = (kind >= 8 && kind <= 11) ? 191 : 107;
        Entity popup = new Entity(screen, (Entity) screen.slots[7], (Entity) screen.slots[30], kind, type);
        ActionProcessor.pushItem(popup, false, screen);
    }

    // A table's clear (GameLogic.clearState): its pots' count starts again; its seats (intSlots[2]
    // of them) stay, as clearState clears each of them after.
    public static void resetCounts(Entity entity) {
        entity.intSlots[3] = 0;
    }

    public static void setCounter(byte index, int value, Entity stats) {
        if (!ActionProcessor.isRootVisible(stats)) {
            ((int[]) stats.slots[2])[index] = value;
        }
    }

    /**
     * The More Games set-up (type 160) keeps the MG_Impl form in intSlots[4] (0 NULL, 1 static,
     * 2 wap, 3 wapstatic) and takes the names of the games it offers from its entry (slots[0],
     * entry 2: object 0 the count, then the names): slots[2] the names, intSlots[5] how many
     * there are, intSlots[2] how many are offered (all; a typed code lowers it). A blind schedule
     * (type 162) keeps its level in intSlots[0].
     */
    public static void setTab(int value, Entity node) {
        // A blind schedule takes the value in intSlots[0]; only type 160 has names to load.
        node.intSlots[node.mode == 160 ? 4 : 0] = value;
        // The names load once, while slots[2] is still null.
        if (node.mode == 160 && node.slots[2] == null) {
            Entity entry = (Entity) node.slots[0];
            // Object 0 holds the count as an Integer.
            int count = ((Integer) getResource(0, (Entity) entry.slots[0])).intValue();
            Buffer[] names = new Buffer[count];
            for (int i = 0; i < count; i++) {
                // Each name is copied into a Buffer of its own.
                names[i] = new Buffer((Buffer) getResource(1 + i, (Entity) entry.slots[0]));
            }
            node.slots[2] = names;
            node.intSlots[5] = count;
            node.intSlots[2] = count;
        }
    }

    public static void setView(Entity screen) {
        GameLogic.activeScreen = screen;
        ActionProcessor.layoutBounds(screen);
    }

    // The betting round (type 119) is over: the next phase follows from the hand's state (its
    // offset): 10 the showdown, 11 the pot to the last seat in, otherwise the next street dealt.
    public static void startNextPhase(Entity context) {
        byte state = (byte) ((Entity) context.slots[3]).offset;
        GameLogic.setAction((byte) (state == 10 ? 7 : state == 11 ? 6 : 5), context);
    }

    /**
     * The counter (the session's slots[23], type 155: its scene in slots[0], its timed group on
     * scene channel 24 in slots[1], GameLogic.setupNode) is to run through difference, the new
     * value less the one its label shows. The count lasts half a second, one or two by the size
     * of the difference, the lengths ActionProcessor.setRateLimit has a sound for (intSlots[0],
     * the length GameLogic.storeEntry gives the label's track); its channel lasts as long (as
     * buildItemList sets channel 26 for the lists).
     */
    public static void setCountLength(int difference, Entity counter) {
        int size = Math.abs(difference);
        // A difference of -250 counts for 1000 ms, 50 counts for 500, and 0 for none.
        counter.intSlots[0] = size == 0 ? 0 : size < 100 ? 500 : size < 1000 ? 1000 : 2000;
        ((Entity[]) ((Entity) counter.slots[0]).slots[0])[24].intSlots[1] = counter.intSlots[0];
    }

    /**
     * The loaded content (type 179) of a package entry whose last reference went: one still
     * loading leaves the background queue (GameLogic.current.slots[5]) and the objects it read
     * are dropped.
     */
    public static void closeStream(Entity content) {
        ((Vector) GameLogic.current.slots[5]).removeElement(content);
        content.slots[1] = null;
        content.slots[3] = null;
        content.slots[4] = null;
        content.flag = 0;
    }

    /** A trophy icon of the trophies screen (a sprite) shows the frame of the trophy's colour. */
    public static void setIconColor(byte colour, Entity icon) {
        ActionProcessor.setFrame(frameOf(icon), colour, icon);
    }

    /**
     * The language screen (type 201) shows the language of the entry it has selected: the locale
     * only; the setting is chosen by the language command (ActionDispatcher.dispatchCommand).
     */
    public static void pushCode(int language, Entity screen) {
        ActionProcessor.clearSlot((short) language);
    }

    /**
     * The big blind of a stake at a blind level: a hundredth of the chips a seat starts with
     * there, as GameLogic.getStartingChips gives them (a career cash or streak game's venue's
     * GameLogic.getBuyIn; a quick game, a tournament's first table and kind 3 1000, whatever
     * the venue's buy-in), doubled at each level. The quick game's stake choices 0, 1 and 2 are
     * the stakes 0, 2 and 4 (ActionDispatcher.getAlignment), levels above its first.
     */
    public static int computeBigBlind(int stake, int level, int kind, boolean quick) {
        int tier = quick ? stake * 2 : stake;
        int chips = quick || kind >= 2 ? 1000 : GameLogic.getBuyIn(tier, kind);
        // The shift comes after both + and /, giving (chips / 100) << (level + tier). A career
        // buy-in of 2000 at level 1 gives 20 << 1 = 40.
        return chips / 100 << level + (quick ? tier : 0);
    }
}
