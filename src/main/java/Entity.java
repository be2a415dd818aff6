/*
 * Builds game objects of many kinds from a numeric type: each constructor calls
 * GameLogic.setCounts with a stored code and three counts, then fills slots, shortSlots, intSlots
 * and the named short fields for that kind. Which constructor runs, chosen by its argument types
 * and then by type, picks the case; many cases pass the new Entity as the last argument to
 * Registry, ActionProcessor, ActionDispatcher or GameLogic helpers that do the rest of the setup.
 * Several kinds build child Entities during construction, so one call can set off a chain, for
 * example type 16 builds a type 42 that builds a type 49. Some cases read objects that must
 * already exist, such as Registry.getRoot(), Registry.getAudio(), GameLogic.current or the current
 * hand, so those must be set up before such kinds are created.
 */
import java.io.InputStream;
import java.util.Vector;

/**
 * Entity state lives in the shared shortSlots, intSlots and slots arrays plus the named short fields. Each
 * constructor first calls GameLogic.initEntity with a code and three counts. In every case shown,
 * the slot, short and int indexes used afterwards stay below the second, third and fourth
 * arguments, so a new index needs a larger count. The code stored is not always the value switched
 * on, because grouped cases and defaults share a code.
 */
public final class Entity {

    /**
     * Most registering cases set this to -1 right after Registry.registerEntity: types 8, 18, 21,
     * 82, 188, 189 and the code-165 group here, the byte form, the source-and-start form and
     * source type 43. Types 51, 150, 168, 185 and 202 register without writing it.
     */
    public short state;
    public short shortSlots[];
    /**
     * intSlots[5] is written after Registry.bindEntity in the bound cases: 2 in most three-int
     * types, 4 for type 161, 1 in every four-int case except type 30, and 16 for one-int type 77.
     */
    public int intSlots[];
    /**
     * Holds mixed content: child Entities, Entity arrays, byte, short, int and boolean arrays,
     * Buffers, Strings, Vectors, ByteLists and Cells. The same index holds different things under
     * different codes, so each read must cast to what that code stores there, or it throws
     * ClassCastException.
     */
    public Object slots[];
    /**
     * limit, offset, level, cursor and index are often set to -1 below. They also take 0, 1, 2, 11
     * and 255 in some cases, so their meaning depends on the stored code.
     */
    public short limit;
    public short index;
    public short offset;
    public short flag;
    public short phase;
    public short cursor;
    public short level;
    public short mode;

    /**
     * Most cases hand first and second to Registry.bindEntity and set intSlots[5]. Types 30 and 148
     * keep them as plain data instead.
     */
    public Entity(int first, int second, int type) {
        // Every listed case stores the switch value itself as its code. Most bound cases differ
        // only in counts and children: types 13, 40, 102, 116 and 143 put a new type-110 entity in
        // slots[1] and a type-158 one in slots[14], type 73 only the latter, and types 161 and 201
        // only the former.
        switch (type) {
            case 4:
                GameLogic.setCounts((short)4, 15, 0, 6, this);
                // In every bound case that writes intSlots[5], the write comes after bindEntity,
                // so the constant set below is the value left there.
                Registry.bindEntity(first, second, this);
                intSlots[5] = 2;
                break;
            case 13:
                GameLogic.setCounts((short)13, 16, 0, 8, this);
                Registry.bindEntity(first, second, this);
                intSlots[5] = 2;
                // intSlots[5] is combined with |, so its values act as bits: 2 | 0x20 gives 0x22 (34).
                intSlots[5] |= 0x20;
                slots[1] = new Entity(110);
                slots[14] = new Entity(158);
                break;
            case 25:
                GameLogic.setCounts((short)25, 16, 0, 6, this);
                Registry.bindEntity(first, second, this);
                intSlots[5] = 2;
                break;
            case 29:
                GameLogic.setCounts((short)29, 24, 0, 8, this);
                Registry.bindEntity(first, second, this);
                intSlots[5] = 2;
                // Registry.getRoot().slots[9] must already be an Entity whose slots array reaches
                // index 11. A null there throws, and any other type fails the cast.
                slots[16] = (Entity)((Entity)Registry.getRoot().slots[9]).slots[0];
                level = 1;
                // Type 162 of the one-int constructor reads this same root.slots[9] array at index
                // 11 too, and type 161 reads index 0. The root must be set up before any of these
                // kinds is built.
                slots[17] = (Entity)((Entity)Registry.getRoot().slots[9]).slots[2];
                slots[18] = (Entity)((Entity)Registry.getRoot().slots[9]).slots[11];
                limit = -1;
                offset = -1;
                break;
            case 30:
                // Type 30 skips bindEntity and keeps first and second as plain values. intSlots[2]
                // stays -1 here, while the four-int and Entity-source forms fill it.
                GameLogic.setCounts((short)30, 0, 0, 3, this);
                intSlots[0] = first;
                intSlots[1] = second;
                intSlots[2] = -1;
                break;
            case 40:
                GameLogic.setCounts((short)40, 19, 0, 8, this);
                Registry.bindEntity(first, second, this);
                intSlots[5] = 2;
                slots[1] = new Entity(110);
                slots[14] = new Entity(158);
                break;
            case 58:
                GameLogic.setCounts((short)58, 17, 0, 7, this);
                Registry.bindEntity(first, second, this);
                intSlots[5] = 2;
                break;
            case 73:
                GameLogic.setCounts((short)73, 16, 0, 8, this);
                Registry.bindEntity(first, second, this);
                intSlots[5] = 2;
                slots[14] = new Entity(158);
                break;
            case 78:
                GameLogic.setCounts((short)78, 17, 0, 7, this);
                Registry.bindEntity(first, second, this);
                intSlots[5] = 2;
                break;
            case 102:
                GameLogic.setCounts((short)102, 16, 0, 8, this);
                Registry.bindEntity(first, second, this);
                intSlots[5] = 2;
                slots[1] = new Entity(110);
                slots[14] = new Entity(158);
                break;
            case 114:
                GameLogic.setCounts((short)114, 16, 0, 8, this);
                Registry.bindEntity(first, second, this);
                intSlots[5] = 2;
                break;
            case 116:
                GameLogic.setCounts((short)116, 17, 0, 9, this);
                Registry.bindEntity(first, second, this);
                intSlots[5] = 2;
                // Type 116 adds level = -1 and intSlots[8] = 0 to the same pair of children that
                // type 13 makes. Its int count of 9 is what allows index 8.
                level = -1;
                intSlots[8] = 0;
                slots[1] = new Entity(110);
                slots[14] = new Entity(158);
                break;
            case 120:
                GameLogic.setCounts((short)120, 19, 0, 9, this);
                Registry.bindEntity(first, second, this);
                intSlots[5] = 2;
                // Types 120, 129 and 143 each clear their own last slot: index 18 of 19, 17 of 18
                // and 16 of 17.
                slots[18] = null;
                break;
            case 129:
                GameLogic.setCounts((short)129, 18, 0, 9, this);
                Registry.bindEntity(first, second, this);
                intSlots[5] = 2;
                slots[17] = null;
                break;
            case 143:
                GameLogic.setCounts((short)143, 17, 0, 10, this);
                Registry.bindEntity(first, second, this);
                intSlots[5] = 2;
                slots[16] = null;
                slots[1] = new Entity(110);
                slots[14] = new Entity(158);
                break;
            case 148:
                GameLogic.setCounts((short)148, 1, 0, 2, this);
                // Example: new Entity(10, 7, 148) leaves a 10-element int array in slots[0] and 7
                // in intSlots[0]. The one-int form of type 148 uses the same counts but leaves
                // slots[0] null and puts 32 in intSlots[0].
                slots[0] = null;
                intSlots[0] = second;
                // first is the length of the int array and second goes into intSlots[0]. A first of 0
                // leaves slots[0] null rather than an empty array, and a negative first throws.
                if (first != 0) {
                    slots[0] = new int[first];
                }
                break;
            case 161:
                GameLogic.setCounts((short)161, 32, 0, 6, this);
                Registry.bindEntity(first, second, this);
                // Type 161 has its own layout: limit 0, level 1, the root entry 0 in slots[15],
                // intSlots[5] = 4 rather than 2, and a type-110 child but no type-158 child.
                limit = 0;
                level = 1;
                slots[15] = (Entity)((Entity)Registry.getRoot().slots[9]).slots[0];
                intSlots[5] = 4;
                slots[1] = new Entity(110);
                break;
            case 201:
                GameLogic.setCounts((short)201, 16, 0, 8, this);
                Registry.bindEntity(first, second, this);
                intSlots[5] = 2;
                slots[1] = new Entity(110);
                break;
            default:
                // Types not listed are stored as 141 and, unlike the bound cases above, get no
                // intSlots[5] value.
                GameLogic.setCounts((short)141, 13, 0, 6, this);
                Registry.bindEntity(first, second, this);
                break;
        }
    }

    /**
     * Builds the kinds that need no outside values. Types 3, 16, 42, 48, 63, 66, 74 and 199 build
     * children through this same constructor, so a call can recurse several levels. An unlisted
     * type stores code 87 and gets no storage.
     */
    public Entity(int type) {
        switch (type) {
            case 0:
                GameLogic.setCounts((short)0, 1, 0, 0, this);
                break;
            case 1:
                GameLogic.setCounts((short)1, 7, 0, 2, this);
                // slots[4], slots[6] and slots[5] come from Registry.createBuffers with 14, 4 and
                // 4. slots[1] and slots[2] are set to null and later get 13-byte arrays, and
                // slots[0] is five bytes each set to -1.
                slots[4] = Registry.createBuffers(14);
                slots[1] = null;
                slots[6] = Registry.createBuffers(4);
                slots[5] = Registry.createBuffers(4);
                slots[2] = null;
                slots[0] = new byte[5];
                slots[3] = new ByteList();
                ((ByteList)slots[3]).count = 0;
                for (int n = 0; n < 7; n++) {
                    ActionProcessor.appendByte((byte)0, (ByteList)slots[3]);
                }
                slots[1] = new byte[13];
                slots[2] = new byte[13];
                for (int n = 0; n < 5; n++) {
                    ((byte[])slots[0])[n] = -1;
                }
                break;
            case 2:
                GameLogic.setCounts((short)2, 1, 0, 3, this);
                slots[0] = null;
                intSlots[1] = 20;
                break;
            case 3:
                GameLogic.setCounts((short)3, 2, 0, 4, this);
                slots[1] = null;
                intSlots[0] = 0;
                // The type-21 child gets this entity in its slots[4], the last of the five slots
                // type 21 asks for, so parent and child refer to each other. Type 48 makes the
                // same back link to its own type-21 child.
                slots[0] = new Entity(21);
                ((Entity)slots[0]).slots[4] = this;
                slots[1] = new int[18];
                break;
            case 4:
            case 13:
            case 25:
            case 29:
            case 40:
            case 58:
            case 60:
            case 73:
            case 78:
            case 90:
            case 102:
            case 104:
            case 114:
            case 116:
            case 120:
            case 129:
            case 141:
            case 143:
            case 161:
            case 171:
            case 201:
                // Every type listed here gets code 60 and no slots, shortSlots or intSlots. Their real
                // layout comes from the constructors that take first and second values.
                GameLogic.setCounts((short)60, 0, 0, 0, this);
                break;
            case 7:
                GameLogic.setCounts((short)7, 1, 0, 1, this);
                slots[0] = null;
                // The loops over new Entity arrays here and in types 59, 66 and 74 only rewrite
                // the null every Java array element already starts with.
                slots[0] = new Entity[7];
                for (int n = 0; n < 7; n++) {
                    ((Entity[])slots[0])[n] = null;
                }
                break;
            case 8:
                GameLogic.setCounts((short)8, 5, 1, 0, this);
                // Types 8, 18 and 21 share the same steps, register then state = -1, and differ
                // only in code and slot count: 5, 7 and 5 slots with one short each.
                Registry.registerEntity(this);
                state = -1;
                break;
            case 9: {
                GameLogic.setCounts((short)9, 2, 0, 0, this);
                slots[1] = null;
                Buffer name = new Buffer();
                // slots[0] gets a type-108 entity, made by the Buffer-and-type constructor, from
                // the bytes of "gamelib" joined with a fresh Buffer. slots[1] gets an array of 94
                // null entries.
                slots[0] = new Entity(ActionProcessor.concatBytes(GameLogic.stringToBytes("gamelib").data, name), 108);
                slots[1] = new Entity[94];
                short language = ActionDispatcher.getLanguage();
                // The root must be non-null, and its slots must reach index 8, or this case
                // throws.
                Entity root = Registry.getRoot();
                Entity platform;
                // Language codes 11, 14, 9, 19 and 12 all get a new Entity(14). Every other code
                // leaves root.slots[8] null. These are the same five codes that type 196 stores.
                if (11 == language) {
                    platform = new Entity(14);
                } else if (14 == language) {
                    platform = new Entity(14);
                } else if (9 == language) {
                    platform = new Entity(14);
                } else if (19 == language) {
                    platform = new Entity(14);
                } else if (12 == language) {
                    platform = new Entity(14);
                } else {
                    platform = null;
                }
                // root.slots[8] is written twice, null and then platform. With a language outside
                // the five codes, whatever it held before is cleared.
                root.slots[8] = null;
                root.slots[8] = platform;
                break;
            }
            case 11:
                GameLogic.setCounts((short)11, 8, 5, 2, this);
                // Types 11 and 115 both go through initPlayer with five shorts and two ints. Type
                // 115 asks for ten slots, two more than type 11, because it also stores a child in
                // slots[9].
                GameLogic.initPlayer(this);
                break;
            case 12:
            case 192:
                // Types 12 and 192 both store code 192 with six slots and six ints. The code-12
                // layout made by Entity(source, enabled) and by the default of Entity(source,
                // type) uses counts 12, 1 and 25 instead.
                GameLogic.setCounts((short)192, 6, 0, 6, this);
                ActionDispatcher.initActor(this);
                break;
            case 14:
                GameLogic.setCounts((short)14, 0, 0, 0, this);
                break;
            case 15:
            case 41:
            case 43:
            case 92:
            case 165:
            case 169:
                // Six types fold into code 165 with four slots and one short. The byte form and
                // the Entity-source forms build types 169, 92, 41 and 43 with larger counts.
                GameLogic.setCounts((short)165, 4, 1, 0, this);
                Registry.registerEntity(this);
                state = -1;
                break;
            case 16:
                GameLogic.setCounts((short)16, 1, 0, 0, this);
                // Type 16 builds a type 42, which builds a type 49, so one call makes three
                // entities.
                slots[0] = new Entity(42);
                break;
            case 17:
                GameLogic.setCounts((short)17, 1, 0, 3, this);
                slots[0] = null;
                // Types 2, 17, 27 and 32 get the same layout, one slot, three ints and 20 in
                // intSlots[1], and differ only in the code stored.
                intSlots[1] = 20;
                break;
            case 18:
                GameLogic.setCounts((short)18, 7, 1, 0, this);
                Registry.registerEntity(this);
                state = -1;
                break;
            case 19:
                GameLogic.setCounts((short)19, 0, 0, 0, this);
                break;
            case 20:
                GameLogic.setCounts((short)20, 0, 0, 0, this);
                break;
            case 21:
                GameLogic.setCounts((short)21, 5, 1, 0, this);
                Registry.registerEntity(this);
                state = -1;
                break;
            case 23:
                GameLogic.setCounts((short)23, 0, 0, 0, this);
                break;
            case 26:
                GameLogic.setCounts((short)26, 0, 0, 0, this);
                // resetSettings also runs for type 163, which has eight ints, and type 174, which
                // has one slot. Here it gets an entity with all three counts at zero.
                Registry.resetSettings(this);
                break;
            case 27:
                GameLogic.setCounts((short)27, 1, 0, 3, this);
                slots[0] = null;
                intSlots[1] = 20;
                break;
            case 28:
                GameLogic.setCounts((short)28, 5, 0, 1, this);
                slots[0] = null;
                slots[1] = null;
                slots[2] = null;
                slots[4] = null;
                slots[3] = null;
                slots[0] = null;
                // Two boolean[16] arrays and then an int[24] are built. The loops only rewrite
                // Java's default false and 0. resetStackCounts and resetCounts run last, after all
                // three arrays exist.
                slots[0] = new boolean[16];
                for (int n = 0; n < 16; n++) {
                    ((boolean[])slots[0])[n] = false;
                }
                slots[1] = null;
                slots[1] = new boolean[16];
                for (int n = 0; n < 16; n++) {
                    ((boolean[])slots[1])[n] = false;
                }
                slots[2] = null;
                slots[2] = new int[24];
                for (int n = 0; n < 24; n++) {
                    ((int[])slots[2])[n] = 0;
                }
                ActionProcessor.resetStackCounts(this);
                ActionProcessor.resetCounts(this);
                break;
            case 31:
                GameLogic.setCounts((short)31, 0, 0, 0, this);
                break;
            case 32:
                GameLogic.setCounts((short)32, 1, 0, 3, this);
                slots[0] = null;
                intSlots[1] = 20;
                break;
            case 34:
                GameLogic.setCounts((short)34, 4, 0, 0, this);
                // The slot order is slots[0] "NULL", slots[1] "static", slots[2] "wapstatic" and
                // slots[3] "wap", each as a new Buffer over the converted bytes.
                slots[1] = new Buffer(GameLogic.stringToBytes("static"));
                slots[3] = new Buffer(GameLogic.stringToBytes("wap"));
                slots[2] = new Buffer(GameLogic.stringToBytes("wapstatic"));
                new Buffer(GameLogic.stringToBytes(""));
                slots[0] = new Buffer(GameLogic.stringToBytes("NULL"));
                break;
            case 36:
                GameLogic.setCounts((short)36, 3, 0, 0, this);
                break;
            case 37:
                GameLogic.setCounts((short)37, 5, 0, 0, this);
                break;
            case 38:
                GameLogic.setCounts((short)38, 3, 0, 4, this);
                // resetEntry also prepares type 123. Here the entity has three slots and four
                // ints.
                Registry.resetEntry(this);
                break;
            case 42:
                GameLogic.setCounts((short)42, 3, 0, 0, this);
                slots[1] = new String();
                slots[0] = new Entity(49);
                break;
            case 45:
                GameLogic.setCounts((short)45, 3, 0, 1, this);
                // Type 180 calls allocateMatrix with two slots. Type 45 has three, and type 152
                // later reads the child left in slots[0] of its type-45 entity.
                ActionDispatcher.allocateMatrix(this);
                break;
            case 46:
                GameLogic.setCounts((short)46, 2, 0, 0, this);
                Registry.setupEntry(this);
                break;
            case 47:
                GameLogic.setCounts((short)47, 2, 0, 0, this);
                break;
            case 48:
                GameLogic.setCounts((short)48, 6, 0, 0, this);
                slots[4] = new Entity(21);
                // slots[5] gets a type-181 entity, whose slots[0] and slots[1] hold eight and four
                // null Entity entries. slots[0] to slots[3] are not written here.
                slots[5] = new Entity(181);
                ((Entity)slots[4]).slots[4] = this;
                break;
            case 49:
                GameLogic.setCounts((short)49, 1, 0, 0, this);
                break;
            case 50:
                GameLogic.setCounts((short)50, 3, 0, 0, this);
                break;
            case 51:
                // Type 51 registers but leaves state alone. It sets phase to 0, puts a new Buffer
                // in slots[3] and sets shortSlots[1] to 1.
                GameLogic.setCounts((short)51, 6, 3, 1, this);
                Registry.registerEntity(this);
                phase = 0;
                slots[3] = new Buffer();
                shortSlots[1] = 1;
                break;
            case 52:
            case 72:
            case 173:
                GameLogic.setCounts((short)173, 0, 0, 0, this);
                break;
            case 53:
                GameLogic.setCounts((short)53, 19, 0, 7, this);
                // intSlots[0] to intSlots[5] all become -1, while intSlots[6] is not written.
                // limit ends at 0 and index at -1.
                intSlots[0] = -1;
                intSlots[1] = -1;
                intSlots[3] = -1;
                intSlots[5] = -1;
                intSlots[2] = -1;
                intSlots[4] = -1;
                limit = 0;
                index = -1;
                break;
            case 54:
                GameLogic.setCounts((short)54, 25, 0, 0, this);
                break;
            case 55:
                GameLogic.setCounts((short)55, 0, 0, 0, this);
                break;
            case 56:
                GameLogic.setCounts((short)56, 2, 0, 1, this);
                intSlots[0] = 25;
                slots[1] = new Entity(36);
                // Registry.getAudio().slots[1] must be an Entity array with at least one element.
                // Its first element, which may itself be null, goes into slots[0].
                slots[0] = ((Entity[])Registry.getAudio().slots[1])[0];
                flag = 1;
                // The root is activated last, after this entity's own fields are set.
                GameLogic.setActive(true, Registry.getRoot());
                break;
            case 59:
                GameLogic.setCounts((short)59, 2, 0, 0, this);
                slots[0] = null;
                slots[0] = new Entity[5];
                for (int n = 0; n < 5; n++) {
                    ((Entity[])slots[0])[n] = null;
                }
                break;
            case 63: {
                GameLogic.setCounts((short)63, 2, 0, 0, this);
                slots[1] = null;
                // level is 255 and slots[0] already holds the type-109 child when getHeight
                // computes offset, while slots[1] is still null at that point.
                level = 255;
                slots[0] = new Entity(109);
                offset = ActionProcessor.getHeight(this);
                // GameLogic.current must be non-null with at least four slots. This entity becomes
                // its slots[3] before the children array exists.
                GameLogic.current.slots[3] = this;
                Entity[] children = new Entity[1];
                for (int n = 0; n < 1; n++) {
                    // The loop makes exactly one type-122 child, which sets its own limit to 255.
                    children[n] = new Entity(122);
                }
                slots[1] = children;
                break;
            }
            case 64:
                GameLogic.setCounts((short)64, 0, 0, 0, this);
                break;
            case 66: {
                GameLogic.setCounts((short)66, 14, 0, 4, this);
                // initPanel runs first, then slots[12] is cleared. slots[13] gets a type-162
                // child, which reads the root's slots[9] entry 11, and slots[7] gets a type-123
                // child.
                ActionProcessor.initPanel(this);
                slots[12] = null;
                slots[13] = new Entity(162);
                offset = 0;
                slots[7] = new Entity(123);
                Entity[] items = new Entity[11];
                for (int n = 0; n < 11; n++) {
                    items[n] = null;
                }
                slots[9] = items;
                break;
            }
            case 69:
                GameLogic.setCounts((short)69, 0, 0, 0, this);
                break;
            case 70:
                GameLogic.setCounts((short)70, 3, 0, 0, this);
                break;
            case 74:
                GameLogic.setCounts((short)74, 2, 0, 0, this);
                slots[0] = new Entity[27];
                // The loop bound comes from the array's own length, 27, so it follows any change
                // to the allocation.
                for (int n = 0; n < ((Entity[])slots[0]).length; n++) {
                    ((Entity[])slots[0])[n] = null;
                }
                slots[1] = new Entity(200);
                break;
            case 75:
                GameLogic.setCounts((short)75, 1, 0, 2, this);
                intSlots[0] = 94;
                // intSlots[0] becomes 94 and level 11. One slot is requested but none is written.
                level = 11;
                break;
            case 76:
                GameLogic.setCounts((short)76, 0, 0, 0, this);
                break;
            case 77:
                GameLogic.setCounts((short)77, 14, 0, 8, this);
                // Type 77 binds with fixed arguments rather than caller values, then sets
                // intSlots[6] to 0 and intSlots[5] to 16.
                Registry.bindEntity(28, 2687058, this);
                intSlots[6] = 0;
                intSlots[5] = 16;
                break;
            case 80:
                GameLogic.setCounts((short)80, 0, 0, 0, this);
                break;
            case 81:
                GameLogic.setCounts((short)81, 9, 0, 4, this);
                // initPanel serves type 66 with 14 slots and type 81 with 9. Type 81 stops after
                // the call.
                ActionProcessor.initPanel(this);
                break;
            case 82:
                // Type 82 registers, sets state to -1 and shortSlots[1] to 1, like type 51 but
                // with state set.
                GameLogic.setCounts((short)82, 8, 3, 2, this);
                Registry.registerEntity(this);
                state = -1;
                shortSlots[1] = 1;
                break;
            case 83:
                GameLogic.setCounts((short)83, 4, 0, 0, this);
                slots[3] = null;
                slots[0] = null;
                slots[1] = null;
                break;
            case 84: {
                GameLogic.setCounts((short)84, 1, 0, 1, this);
                slots[0] = new ByteList();
                intSlots[0] = 0;
                ((ByteList)slots[0]).count = 0;
                ByteList values = (ByteList)slots[0];
                // count is set to 52 only after ensureCapacity is asked for 52, and the loops
                // below write indexes 0 through 51.
                ActionProcessor.ensureCapacity(52, values);
                values.count = 52;
                // 13 x 4 values: the column index goes into bits 4-5, the row index into the low bits
                for (int row = 0; row < 13; row++) {
                    // Example: for row 5 and column 2, the byte at index 5 * 4 + 2 = 22 is (2 <<
                    // 4) & 0x30 | 5 = 0x25 (37). Rows stop at 12, below 16, so the row never
                    // reaches bit 4 and never mixes with the column bits.
                    for (int column = 0; column < 4; column++) {
                        ((ByteList)slots[0]).data[row * 4 + column] = (byte)((column << 4) & 0x30 | row);
                    }
                }
                break;
            }
            case 85:
                GameLogic.setCounts((short)85, 0, 0, 0, this);
                break;
            case 88:
                GameLogic.setCounts((short)88, 0, 0, 0, this);
                break;
            case 89: {
                GameLogic.setCounts((short)89, 13, 1, 25, this);
                // The current hand's slots[9] must be an Entity array of at least 11 elements, or
                // the cast or the index throws.
                Entity[] layers = (Entity[])ActionDispatcher.getCurrentHand().slots[9];
                if (layers[10] == null) {
                    // This takes the type-30 path of the three-int constructor, so intSlots[0..2]
                    // become 7, -1 and -1.
                    layers[10] = new Entity(7, -1, 30);
                }
                // layers[10] is created only when it is null, so later type-89 entities reuse that
                // same entity as their source. slots[12] is a fresh Cell, the one slot beyond the
                // 12 of the code-12 layout.
                ActionProcessor.initialize(layers[10], false, this);
                slots[12] = new Cell();
                break;
            }
            case 95:
                GameLogic.setCounts((short)95, 3, 0, 0, this);
                break;
            case 97:
                GameLogic.setCounts((short)97, 0, 0, 0, this);
                flag = 1;
                break;
            case 99:
                GameLogic.setCounts((short)99, 7, 0, 1, this);
                // The Vector starts with capacity 0 and grows by 32 elements at a time.
                slots[5] = new Vector(0, 32);
                break;
            case 100:
                GameLogic.setCounts((short)100, 1, 0, 10, this);
                slots[0] = null;
                // Final values: intSlots[0] and intSlots[6] are 500, intSlots[2] and intSlots[7]
                // are 6, intSlots[1], intSlots[3] and intSlots[8] are -1, intSlots[4] is 0 and
                // intSlots[9] is 25. intSlots[5] is not written.
                intSlots[0] = 500;
                intSlots[6] = 500;
                intSlots[8] = -1;
                intSlots[3] = -1;
                intSlots[2] = 6;
                intSlots[7] = 6;
                intSlots[4] = 0;
                intSlots[1] = -1;
                intSlots[9] = 25;
                slots[0] = new boolean[5];
                for (int n = 0; n < 5; n++) {
                    ((boolean[])slots[0])[n] = n == 0;
                }
                break;
            case 103:
                GameLogic.setCounts((short)103, 0, 0, 0, this);
                break;
            case 109:
                GameLogic.setCounts((short)109, 2, 0, 1, this);
                // Both arrays take their length from GameLogic.channelCount at construction time.
                // Later changes to it do not resize them, and a negative value throws.
                slots[0] = new Entity[GameLogic.channelCount];
                slots[1] = new int[GameLogic.channelCount];
                break;
            case 110:
                GameLogic.setCounts((short)110, 2, 0, 0, this);
                break;
            case 112:
                GameLogic.setCounts((short)112, 0, 0, 0, this);
                break;
            case 115: {
                GameLogic.setCounts((short)115, 10, 5, 2, this);
                GameLogic.initPlayer(this);
                // The cast keeps the low 32 bits of the millisecond clock, so the stored value can
                // be negative or wrap around. GameLogic.current must be non-null.
                int now = (int)System.currentTimeMillis();
                GameLogic.current.intSlots[0] = now;
                slots[9] = new Entity(54);
                // The type-54 child is stored in slots[9] before handleEvent gets it, then
                // configureMode(0) runs. This entity is added to the root's slots[6] only at the
                // end.
                GameLogic.handleEvent((Entity)slots[9]);
                GameLogic.configureMode(0);
                ActionDispatcher.addChildIfAbsent(this, (Entity)Registry.getRoot().slots[6]);
                break;
            }
            case 121:
                GameLogic.setCounts((short)121, 1, 0, 0, this);
                break;
            case 122:
                GameLogic.setCounts((short)122, 2, 0, 1, this);
                limit = 255;
                break;
            case 123:
                GameLogic.setCounts((short)123, 5, 0, 5, this);
                Registry.resetEntry(this);
                slots[3] = null;
                slots[4] = null;
                flag = -1;
                // After resetEntry, slots[3] and slots[4] each get a five-byte array passed to
                // fillFF with length 5, and flag ends at -1.
                slots[3] = new byte[5];
                slots[4] = new byte[5];
                GameLogic.fillFF((byte[])slots[3], 5);
                GameLogic.fillFF((byte[])slots[4], 5);
                break;
            case 124:
                GameLogic.setCounts((short)124, 0, 0, 0, this);
                // Type 124 keeps nothing of its own. It only makes five setShort calls on the root
                // entity.
                ActionProcessor.setShort(20, 5, Registry.getRoot());
                ActionProcessor.setShort(26, 5, Registry.getRoot());
                ActionProcessor.setShort(22, 6, Registry.getRoot());
                ActionProcessor.setShort(23, 6, Registry.getRoot());
                ActionProcessor.setShort(27, 6, Registry.getRoot());
                break;
            case 125:
                GameLogic.setCounts((short)125, 0, 0, 0, this);
                break;
            case 127:
                GameLogic.setCounts((short)127, 0, 0, 0, this);
                break;
            case 128:
                GameLogic.setCounts((short)128, 1, 0, 1, this);
                slots[0] = null;
                intSlots[0] = -1;
                // The int array has nine places, and appendInt then receives 8, 7, 6, 5, 4 and 2
                // in that order. intSlots[0] is -1 before the first call.
                slots[0] = new int[9];
                GameLogic.appendInt(8, this);
                GameLogic.appendInt(7, this);
                GameLogic.appendInt(6, this);
                GameLogic.appendInt(5, this);
                GameLogic.appendInt(4, this);
                GameLogic.appendInt(2, this);
                break;
            case 130:
                GameLogic.setCounts((short)130, 5, 1, 0, this);
                // resetState also prepares type 145. Both have five slots and one short.
                GameLogic.resetState(this);
                break;
            case 131:
                GameLogic.setCounts((short)131, 0, 0, 0, this);
                break;
            case 134:
                GameLogic.setCounts((short)134, 2, 0, 3, this);
                // resetBuffer also runs for type 197 and for type 134 in the size constructor.
                // Here slots[1] is cleared after it.
                GameLogic.resetBuffer(this);
                slots[1] = null;
                break;
            case 135:
                GameLogic.setCounts((short)135, 2, 0, 1, this);
                break;
            case 138:
                // Its three slots hold the dialogs' opening (ActionProcessor.setupResources).
                GameLogic.setCounts((short)138, 3, 0, 0, this);
                break;
            case 139:
                GameLogic.setCounts((short)139, 2, 0, 0, this);
                break;
            case 140:
                GameLogic.setCounts((short)140, 1, 0, 0, this);
                Registry.setupEntry(this);
                break;
            case 145:
                GameLogic.setCounts((short)145, 5, 1, 0, this);
                GameLogic.resetState(this);
                break;
            case 146:
                GameLogic.setCounts((short)146, 0, 0, 0, this);
                break;
            case 148:
                GameLogic.setCounts((short)148, 1, 0, 2, this);
                slots[0] = null;
                intSlots[0] = 32;
                break;
            case 150:
                GameLogic.setCounts((short)150, 5, 1, 1, this);
                Registry.registerEntity(this);
                slots[4] = new int[1];
                break;
            case 154:
                GameLogic.setCounts((short)154, 0, 0, 0, this);
                break;
            case 155:
                GameLogic.setCounts((short)155, 2, 0, 1, this);
                intSlots[0] = -1;
                break;
            case 156:
                GameLogic.setCounts((short)156, 0, 0, 0, this);
                break;
            case 157:
                GameLogic.setCounts((short)157, 0, 0, 0, this);
                break;
            case 158:
                GameLogic.setCounts((short)158, 2, 0, 0, this);
                break;
            case 159:
                GameLogic.setCounts((short)159, 4, 0, 3, this);
                slots[1] = null;
                slots[3] = null;
                break;
            case 160:
                GameLogic.setCounts((short)160, 4, 0, 6, this);
                slots[2] = null;
                slots[3] = null;
                intSlots[4] = 0;
                slots[1] = new Buffer();
                break;
            case 162:
                GameLogic.setCounts((short)162, 1, 0, 4, this);
                intSlots[1] = 0;
                // As in type 29, the root's slots[9] must reach index 11, and that entry must be
                // null or an Entity.
                slots[0] = (Entity)((Entity)Registry.getRoot().slots[9]).slots[11];
                break;
            case 163:
                GameLogic.setCounts((short)163, 0, 0, 8, this);
                Registry.resetSettings(this);
                break;
            case 164:
                GameLogic.setCounts((short)164, 0, 0, 0, this);
                break;
            case 166:
                GameLogic.setCounts((short)166, 0, 0, 0, this);
                break;
            case 167:
                GameLogic.setCounts((short)167, 0, 0, 0, this);
                break;
            case 168:
                GameLogic.setCounts((short)168, 2, 0, 0, this);
                Registry.registerEntity(this);
                break;
            case 172:
                GameLogic.setCounts((short)172, 9, 0, 1, this);
                slots[5] = null;
                slots[3] = null;
                slots[4] = null;
                intSlots[0] = -1;
                break;
            case 174:
                GameLogic.setCounts((short)174, 1, 0, 0, this);
                slots[0] = null;
                Registry.resetSettings(this);
                break;
            case 178:
                GameLogic.setCounts((short)178, 0, 0, 0, this);
                break;
            case 179:
                GameLogic.setCounts((short)179, 5, 0, 6, this);
                flag = 0;
                break;
            case 180:
                GameLogic.setCounts((short)180, 2, 0, 1, this);
                ActionDispatcher.allocateMatrix(this);
                break;
            case 181:
                GameLogic.setCounts((short)181, 2, 0, 1, this);
                slots[0] = null;
                slots[1] = null;
                slots[0] = new Entity[8];
                slots[1] = new Entity[4];
                break;
            case 182:
                GameLogic.setCounts((short)182, 0, 0, 0, this);
                break;
            case 185:
                GameLogic.setCounts((short)185, 3, 1, 0, this);
                Registry.registerEntity(this);
                break;
            case 187:
                GameLogic.setCounts((short)187, 0, 0, 0, this);
                break;
            case 188:
                // Type 188 registers with six shorts and ends with state and shortSlots[4] both at
                // -1.
                GameLogic.setCounts((short)188, 5, 6, 0, this);
                Registry.registerEntity(this);
                state = -1;
                shortSlots[4] = -1;
                break;
            case 189:
                // shortSlots[1] is written twice, so it ends at 0 and shortSlots[3] at 1.
                // intSlots[2] and intSlots[3] are -1.
                GameLogic.setCounts((short)189, 8, 4, 4, this);
                Registry.registerEntity(this);
                state = -1;
                shortSlots[1] = 1;
                intSlots[2] = -1;
                intSlots[3] = -1;
                shortSlots[3] = 1;
                shortSlots[1] = 0;
                break;
            case 195:
                GameLogic.setCounts((short)195, 3, 0, 0, this);
                Registry.setupEntry(this);
                break;
            case 196: {
                GameLogic.setCounts((short)196, 1, 0, 0, this);
                slots[0] = null;
                flag = 11;
                level = 2;
                short[] types = new short[] {9, 11, 12, 14, 19};
                // The five codes are copied into a new short array, so slots[0] does not share the
                // local array.
                slots[0] = new short[5];
                for (int n = 0; n < 5; n++) {
                    ((short[])slots[0])[n] = types[n];
                }
                break;
            }
            case 197:
                GameLogic.setCounts((short)197, 1, 0, 3, this);
                GameLogic.resetBuffer(this);
                break;
            case 199:
                GameLogic.setCounts((short)199, 7, 0, 6, this);
                // Type 199 gathers a 52 by 52 int grid, a Vector, two ByteLists, a type-1 child
                // and two five-byte arrays passed to fillFF, with cursor, limit and level at -1
                // and offset at 2.
                slots[5] = new int[52][52];
                slots[0] = null;
                slots[1] = null;
                intSlots[1] = 100;
                cursor = -1;
                limit = -1;
                offset = 2;
                level = -1;
                flag = 0;
                slots[6] = new Vector(0, 32);
                slots[2] = new ByteList();
                slots[3] = new ByteList();
                slots[4] = new Entity(1);
                slots[1] = new byte[5];
                slots[0] = new byte[5];
                GameLogic.fillFF((byte[])slots[1], 5);
                GameLogic.fillFF((byte[])slots[0], 5);
                break;
            case 200:
                GameLogic.setCounts((short)200, 1, 0, 0, this);
                break;
            case 202:
                GameLogic.setCounts((short)202, 3, 0, 0, this);
                Registry.registerEntity(this);
                slots[2] = new short[3];
                break;
            default:
                GameLogic.setCounts((short)87, 0, 0, 0, this);
                break;
        }
    }

    public Entity(int size, int type) {
        // Any type other than 134 stores code 68. Example: new Entity(16, 0) gives intSlots[0] =
        // 16 and a 16-byte array in slots[0].
        if (type != 134) {
            GameLogic.setCounts((short)68, 1, 0, 2, this);
            slots[0] = null;
            intSlots[0] = size;
            // size is kept in intSlots[0] alongside a byte array of that length. A negative size
            // throws NegativeArraySizeException.
            slots[0] = new byte[size];
            return;
        }
        GameLogic.setCounts((short)134, 2, 0, 3, this);
        GameLogic.resetBuffer(this);
        slots[1] = null;
        // Example: a size of 10 gives 20 shorts in slots[1]. resetBuffer must leave a Vector in
        // slots[0], and setSize(10) then grows it with null elements or cuts it to ten.
        slots[1] = new short[size * 2];
        ((Vector)slots[0]).setSize(size);
    }

    public Entity(int first, int second, int third, int type) {
        // Types 171 and 104 and every unlisted type follow the same steps with counts 13, 0 and 8,
        // differing only in the code stored (unlisted types store 90). third goes to intSlots[6]
        // and intSlots[5] becomes 1, while type 30 keeps all three values.
        switch (type) {
            case 171:
                GameLogic.setCounts((short)171, 13, 0, 8, this);
                Registry.bindEntity(first, second, this);
                intSlots[6] = third;
                intSlots[5] = 1;
                break;
            case 104:
                GameLogic.setCounts((short)104, 13, 0, 8, this);
                Registry.bindEntity(first, second, this);
                intSlots[6] = third;
                intSlots[5] = 1;
                break;
            case 30:
                GameLogic.setCounts((short)30, 0, 0, 3, this);
                intSlots[0] = first;
                intSlots[1] = second;
                intSlots[2] = third;
                break;
            default:
                GameLogic.setCounts((short)90, 13, 0, 8, this);
                Registry.bindEntity(first, second, this);
                intSlots[6] = third;
                intSlots[5] = 1;
                break;
        }
    }

    public Entity(int[] data, int type) {
        // Types other than 105 store code 67 with eight slots; type 105 gets seven. Both hand data
        // to initSlots with the same four ints.
        if (type != 105) {
            GameLogic.setCounts((short)67, 8, 0, 4, this);
            ActionDispatcher.initSlots(data, this);
            return;
        }
        GameLogic.setCounts((short)105, 7, 0, 4, this);
        ActionDispatcher.initSlots(data, this);
    }

    public Entity(Buffer path, int type) {
        if (type != 108) {
            GameLogic.setCounts((short)72, 3, 0, 5, this);
            slots[0] = new byte[4];
            slots[1] = new Buffer();
            Buffer target = (Buffer)slots[1];
            Buffer slash = ActionProcessor.makeTwoByteBuffer((byte)47);
            Buffer withSlash = ActionProcessor.concatBytes(path.data, slash);
            // slots[1] receives, through Registry.copyBuffer, a buffer made from byte 46 joined
            // with path and the slash buffer. slots[0] is a new four-byte array.
            Registry.copyBuffer(ActionProcessor.concatBytes(ActionProcessor.makeTwoByteBuffer((byte)46).data, withSlash), target);
            // slots[2] is read as an InputStream after openChunk. When it is null, the header
            // block is skipped and nothing further is set here.
            Registry.openChunk(0, this);
            if ((InputStream)slots[2] != null) {
                // Both header values are read while intSlots[1] and intSlots[4] hold 4096. They are
                // replaced with the header's own bounds only after the second read.
                intSlots[1] = 4096;
                intSlots[4] = intSlots[1];
                int start = ActionProcessor.readInt(this);
                int end = ActionProcessor.readInt(this);
                // intSlots[2] moves forward by 8, the size of the two 4-byte values just read.
                intSlots[2] = intSlots[2] + 8;
                // Examples: start 100 and end 300 stay as they are. Start 0 and end 300 give both
                // 300, and start 500 and end 200 give both 200, so start never ends above end.
                if (start == 0 || end < start) {
                    start = end;
                }
                // intSlots[4] and intSlots[3] both take start, and intSlots[1] takes end. seek(0) runs only
                // after these bounds are in place.
                intSlots[4] = start;
                intSlots[1] = end;
                intSlots[3] = start;
                ActionProcessor.seekTo(0, this);
            }
            return;
        }
        // Type 108 clears slots[2], stores a Buffer built from path in slots[1] and then calls
        // ensureChild. Only one int is requested.
        GameLogic.setCounts((short)108, 3, 0, 1, this);
        slots[2] = null;
        slots[1] = new Buffer(path);
        ActionDispatcher.ensureChild(this);
    }

    public Entity(Buffer first, Buffer second) {
        // Stores code 175 with two slots and one int, and leaves all other setup to
        // initFromBuffers with false.
        GameLogic.setCounts((short)175, 2, 0, 1, this);
        ActionDispatcher.initFromBuffers(first, second, false, this);
    }

    /**
     * value is sign-extended when copied into level or shortSlots[4]. For example, (byte)0xF0 is
     * stored as -16, not 240.
     */
    public Entity(byte value, int type) {
        switch (type) {
            case 183:
                // Type 183 keeps value in level and 10 in intSlots[0].
                GameLogic.setCounts((short)183, 3, 0, 2, this);
                level = value;
                intSlots[0] = 10;
                break;
            case 169:
                GameLogic.setCounts((short)169, 11, 5, 0, this);
                Registry.registerEntity(this);
                state = -1;
                shortSlots[4] = value;
                break;
            case 92:
                // Type 92 and the default both ask for 15 slots and 7 shorts, but only type 92
                // sets shortSlots[6] to 1. Type 169 gets 11 slots and 5 shorts.
                GameLogic.setCounts((short)92, 15, 7, 0, this);
                Registry.registerEntity(this);
                state = -1;
                shortSlots[4] = value;
                shortSlots[6] = 1;
                break;
            default:
                // The human seat's view: the seat view code reads its slots up to 13 and its
                // shorts up to 6 as a type-92 view's (setLayerImage, GameLogic.updateSeatView).
                GameLogic.setCounts((short)15, 15, 7, 0, this);
                Registry.registerEntity(this);
                state = -1;
                shortSlots[4] = value;
                break;
        }
    }

    public Entity(Buffer text, byte style, int value) {
        // Stores code 52 with three slots and four ints, unlike one-int types 52, 72 and 173,
        // which store 173 with nothing.
        GameLogic.setCounts((short)52, 3, 0, 4, this);
        ActionProcessor.loadStore(text, style, value, true, this);
    }

    public Entity(Entity first, Entity second, Entity third, byte kind, int type) {
        switch (type) {
            // Types 117 and 107 get nine slots and type 191 gets thirteen, all with three ints and
            // the same initWithLinks call. Types 96 and the default use initNode with one int.
            case 117:
                GameLogic.setCounts((short)117, 9, 0, 3, this);
                Registry.initWithLinks(first, second, third, kind, this);
                break;
            case 191:
                GameLogic.setCounts((short)191, 13, 0, 3, this);
                Registry.initWithLinks(first, second, third, kind, this);
                break;
            case 107:
                GameLogic.setCounts((short)107, 9, 0, 3, this);
                Registry.initWithLinks(first, second, third, kind, this);
                break;
            case 96:
                GameLogic.setCounts((short)96, 8, 0, 1, this);
                // For type 96, enabled is true only when kind is 7. The default, which stores code
                // 194, always passes false.
                ActionProcessor.initNode(first, second, third, kind, kind == 7, this);
                break;
            default:
                GameLogic.setCounts((short)194, 8, 0, 1, this);
                ActionProcessor.initNode(first, second, third, kind, false, this);
                break;
        }
    }

    public Entity(Entity first, Entity second, Entity third, byte kind, boolean enabled, int type) {
        // Only type 39 goes to initWithOptions, with a fixed -68 as its value. The seven-argument
        // constructor below passes a caller value instead.
        if (type != 39) {
            GameLogic.setCounts((short)194, 8, 0, 1, this);
            ActionProcessor.initNode(first, second, third, kind, enabled, this);
            return;
        }
        GameLogic.setCounts((short)39, 9, 0, 2, this);
        Registry.initWithOptions(first, second, third, kind, enabled, -68, this);
    }

    public Entity(Entity first, Entity second, Entity third) {
        GameLogic.setCounts((short)170, 9, 0, 2, this);
        // initNode gets kind 17 with true, and slots[8] is cleared after it.
        ActionProcessor.initNode(first, second, third, (byte)17, true, this);
        slots[8] = null;
    }

    public Entity(Entity first, Entity second, Entity third, int value, boolean enabled) {
        GameLogic.setCounts((short)65, 11, 0, 3, this);
        ActionProcessor.initNode(first, second, third, (byte)4, false, this);
        intSlots[1] = value;
        // index is 1 for true and 0 for false. value goes to intSlots[1] and initNode gets kind 4.
        index = (short)(enabled ? 1 : 0);
    }

    public Entity(Entity first, Entity second, Entity third, Entity extra) {
        GameLogic.setCounts((short)126, 18, 0, 6, this);
        // initNode gets kind 12 with true. Then extra lands in slots[8], five new Cells fill
        // slots[9] to slots[13], and slots[17] is cleared.
        ActionProcessor.initNode(first, second, third, (byte)12, true, this);
        slots[17] = null;
        intSlots[2] = -1;
        intSlots[1] = 0;
        slots[8] = extra;
        slots[13] = new Cell();
        slots[12] = new Cell();
        slots[10] = new Cell();
        slots[11] = new Cell();
        slots[9] = new Cell();
    }

    public Entity(Entity source, int type) {
        // Types 5, 22, 71, 94, 113, 119, 142, 149, 151, 176, 190 and 198 start with initNode, and
        // types 10, 79, 111 and 133 with linkNode. Most then put -1 in one named field. Unlisted
        // types fall through to the code-12 layout.
        switch (type) {
            case 5:
                GameLogic.setCounts((short)5, 6, 0, 0, this);
                ActionDispatcher.initNode(source, this);
                slots[5] = null;
                level = -1;
                break;
            case 10:
                GameLogic.setCounts((short)10, 4, 0, 0, this);
                ActionDispatcher.linkNode(source, this);
                break;
            case 22:
                GameLogic.setCounts((short)22, 4, 0, 0, this);
                ActionDispatcher.initNode(source, this);
                offset = -1;
                break;
            case 30:
                GameLogic.setCounts((short)30, 0, 0, 3, this);
                // Three values are read from source in order into intSlots[0], intSlots[1] and intSlots[2],
                // the same layout as the other type-30 constructors.
                intSlots[0] = ActionProcessor.readInt(source);
                intSlots[1] = ActionProcessor.readInt(source);
                intSlots[2] = ActionProcessor.readInt(source);
                break;
            case 43:
                GameLogic.setCounts((short)43, 7, 1, 1, this);
                Registry.registerEntity(this);
                state = -1;
                intSlots[0] = 0;
                // handleEvent sees this entity after it is registered, with state -1 and
                // intSlots[0] at 0, but before Registry.link joins it to source.
                GameLogic.handleEvent(this);
                Registry.link(source, this);
                break;
            case 71:
                GameLogic.setCounts((short)71, 4, 0, 0, this);
                ActionDispatcher.initNode(source, this);
                break;
            case 79:
                GameLogic.setCounts((short)79, 4, 0, 0, this);
                ActionDispatcher.linkNode(source, this);
                offset = -1;
                break;
            case 94:
                GameLogic.setCounts((short)94, 4, 0, 0, this);
                ActionDispatcher.initNode(source, this);
                level = -1;
                break;
            case 111:
                GameLogic.setCounts((short)111, 4, 0, 0, this);
                ActionDispatcher.linkNode(source, this);
                limit = -1;
                break;
            case 113:
                GameLogic.setCounts((short)113, 4, 0, 0, this);
                ActionDispatcher.initNode(source, this);
                level = -1;
                break;
            case 119:
                GameLogic.setCounts((short)119, 5, 0, 0, this);
                ActionDispatcher.initNode(source, this);
                cursor = -1;
                break;
            case 133:
                GameLogic.setCounts((short)133, 4, 0, 3, this);
                ActionDispatcher.linkNode(source, this);
                limit = -1;
                offset = 1;
                intSlots[0] = -1;
                break;
            case 142:
                GameLogic.setCounts((short)142, 4, 0, 0, this);
                ActionDispatcher.initNode(source, this);
                offset = -1;
                break;
            case 149:
                GameLogic.setCounts((short)149, 5, 0, 0, this);
                ActionDispatcher.initNode(source, this);
                limit = -1;
                slots[4] = new Vector(0, 32);
                break;
            case 151:
                GameLogic.setCounts((short)151, 5, 0, 0, this);
                ActionDispatcher.initNode(source, this);
                offset = -1;
                break;
            case 152: {
                GameLogic.setCounts((short)152, 3, 0, 0, this);
                slots[1] = source;
                // createShortBuffer is given 2, 4, 0 and 1, and the array it returns must have at
                // least six elements. Element 5 is set to 1 before storeShorts copies the array
                // into the type-45 child.
                slots[2] = ActionProcessor.createShortBuffer((short)2, (byte)4, (byte)0, (byte)1);
                ((short[])slots[2])[5] = 1;
                slots[0] = new Entity(45);
                Entity counter = (Entity)slots[0];
                // The type-45 child's slots[0] comes from allocateMatrix and must be null or an
                // Entity to pass the cast. attachTo runs last, after the child is filled.
                GameLogic.initChild((Entity)counter.slots[0], 101, counter);
                GameLogic.storeShorts((short[])slots[2], (Entity)slots[0]);
                ActionDispatcher.attachTo(this, (Entity)slots[0]);
                break;
            }
            case 176:
                GameLogic.setCounts((short)176, 4, 0, 0, this);
                ActionDispatcher.initNode(source, this);
                level = -1;
                break;
            case 177:
                GameLogic.setCounts((short)177, 3, 0, 0, this);
                // Type 177 keeps the source reference itself in slots[0] and does no other setup.
                slots[0] = source;
                break;
            case 190:
                GameLogic.setCounts((short)190, 4, 0, 0, this);
                ActionDispatcher.initNode(source, this);
                offset = -1;
                break;
            case 198:
                GameLogic.setCounts((short)198, 4, 0, 0, this);
                ActionDispatcher.initNode(source, this);
                level = -1;
                break;
            default:
                // Unlisted types store code 12 and act like Entity(source, false).
                GameLogic.setCounts((short)12, 12, 1, 25, this);
                ActionProcessor.initialize(source, false, this);
                break;
        }
    }

    public Entity(Buffer name, Entity[] items, int count, int unused) {
        // count is stored beside items without being checked against items.length, and slots[0]
        // refers to the caller's array itself.
        GameLogic.setCounts((short)44, 2, 0, 2, this);
        slots[0] = null;
        slots[1] = new Buffer(name);
        intSlots[0] = count;
        slots[0] = items;
    }

    public Entity(Entity first, Entity second, Entity third, byte kind, boolean enabled, int value, int unused) {
        // Like type 39 of the six-argument form, but the caller's value replaces the fixed -68.
        GameLogic.setCounts((short)39, 9, 0, 2, this);
        Registry.initWithOptions(first, second, third, kind, enabled, value, this);
    }

    public Entity(Entity first, Entity second, Entity third, int left, int top, int option, int value) {
        // initNode gets kind 3. left goes to intSlots[4], top to intSlots[2], option to
        // intSlots[3] and value to intSlots[1].
        GameLogic.setCounts((short)93, 10, 0, 5, this);
        ActionProcessor.initNode(first, second, third, (byte)3, false, this);
        intSlots[4] = left;
        intSlots[2] = top;
        intSlots[3] = option;
        intSlots[1] = value;
    }

    /**
     * This form stores label in slots[9] and -1 in intSlots[3]. The other type-93 constructor puts
     * option in intSlots[3].
     */
    public Entity(Entity first, Entity second, Entity third, int left, int top, Buffer label, int value) {
        GameLogic.setCounts((short)93, 10, 0, 5, this);
        ActionProcessor.initNode(first, second, third, (byte)3, false, this);
        intSlots[4] = left;
        intSlots[2] = top;
        slots[9] = label;
        intSlots[3] = -1;
        intSlots[1] = value;
    }

    public Entity(Entity source, boolean enabled) {
        // Same counts and initialize call as the default of Entity(source, type), but the caller
        // picks enabled.
        GameLogic.setCounts((short)12, 12, 1, 25, this);
        ActionProcessor.initialize(source, enabled, this);
    }

    public Entity(Entity first, Entity second, Entity third, int value) {
        GameLogic.setCounts((short)203, 9, 0, 2, this);
        // initNode gets kind 5 with false, and value goes to intSlots[1].
        ActionProcessor.initNode(first, second, third, (byte)5, false, this);
        intSlots[1] = value;
    }

    public Entity(Buffer first, Buffer second, Buffer third, Buffer fourth, Buffer fifth, Entity owner, int unused) {
        GameLogic.setCounts((short)132, 4, 0, 0, this);
        slots[1] = new Buffer(first);
        new Buffer(second);
        slots[2] = new Buffer(fifth);
        new Buffer(fourth);
        // Only first, fifth and third are kept, in slots[1], slots[2] and slots[3], with owner in
        // slots[0].
        slots[3] = new Buffer(third);
        slots[0] = owner;
    }

    public Entity(Entity first, Entity second, Entity third, byte indexValue, int value, int unused) {
        GameLogic.setCounts((short)6, 9, 0, 2, this);
        // initNode gets kind 19. indexValue is sign-extended into index, so (byte)0xF0 becomes
        // -16.
        ActionProcessor.initNode(first, second, third, (byte)19, false, this);
        index = indexValue;
        intSlots[1] = value;
    }

    public Entity(Entity source, int start, int unused) {
        GameLogic.setCounts((short)41, 11, 2, 0, this);
        Registry.registerEntity(this);
        state = -1;
        shortSlots[1] = 5;
        int second = start + 1;
        // Four resources at start and the next three numbers fill slots[10] down to slots[7].
        // Example: start 20 puts 20 in slots[10], 21 in slots[9], 22 in slots[8] and 23 in
        // slots[7]. Each must be null or an Entity.
        slots[10] = (Entity)Registry.getResource(start, source);
        int third = second + 1;
        slots[9] = (Entity)Registry.getResource(second, source);
        slots[8] = (Entity)Registry.getResource(third, source);
        slots[7] = (Entity)Registry.getResource(third + 1, source);
    }

    public Entity(Entity first, Entity second, Entity third, Buffer label, int value) {
        GameLogic.setCounts((short)57, 9, 0, 2, this);
        // initNode gets kind 0. label goes to slots[8] and value to intSlots[1].
        ActionProcessor.initNode(first, second, third, (byte)0, false, this);
        slots[8] = label;
        intSlots[1] = value;
    }
}
