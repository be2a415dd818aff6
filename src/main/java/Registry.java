import java.util.Vector;

/**
 * The fourth static class: the root and the globals, the entity tree, events and screens, the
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
}
