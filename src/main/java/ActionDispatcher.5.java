import java.util.Vector;

public final class ActionDispatcher {

    public static boolean dispatchCommand(int command, Entity entity) {
        switch (entity.type) {
            case 29: {
                boolean handled = false;
                if (checkEntry((byte) 25, (Entity) entity.refs[16]) || GameLogic.hasEntry((byte) 25, (Entity) entity.refs[16]))
                    handled = true;
                if (!handled) {
                    handled = true;
                    switch (command) {
                        case 5:
                        case 6:
                        case 7:
                            if ((Entity) entity.refs[4] == null) {
                                switch (command) {
                                    case 5:
                                        if (checkSlot(entity.values[6], (Entity) entity.refs[17]) && (byte) entity.status == 8) {
                                            if (GameSupport.canProceed(entity))
                                                GameLogic.showPrompt(6, 7, 12, true, 19, entity);
                                            else
                                                dispatchCommand(7, entity);
                                        }
                                        break;
                                    case 6: {
                                        Entity target = (Entity) entity.refs[18];
                                        target.values[3] = target.values[1] = 2;
                                        GameLogic.applySelection(entity);
                                        break;
                                    }
                                    case 7: {
                                        Entity target = (Entity) entity.refs[18];
                                        target.values[3] = target.values[1] = 1;
                                        GameLogic.applySelection(entity);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                break;
                            }
                            GameCore.post(command, entity);
                            break;
                        case 15: {
                            Entity target = (Entity) entity.refs[18];
                            target.values[3] = target.values[1] = 0;
                            GameLogic.applySelection(entity);
                            break;
                        }
                        case 17:
                            ((Entity) entity.refs[17]).values[1] = -1;
                            break;
                        case 19: {
                            Entity target = (Entity) entity.refs[18];
                            target.values[3] = target.values[1] = 3;
                            GameLogic.applySelection(entity);
                            break;
                        }
                        case 21:
                            ((Entity) entity.refs[17]).state = 0;
                            break;
                        case 22:
                            GameCore.post(23, entity);
                            break;
                        case 23:
                            GameCore.confirm(entity);
                            break;
                        case 24:
                            ActionDispatcher.propagateLayout(entity);
                            break;
                        default:
                            handled = false;
                            break;
                    }
                }
                if (command == 13) {
                    GameLogic.handleClose(entity);
                    handled = true;
                }
                if (!handled && !handleDefault(command))
                    return false;
                return true;
            }
            case 40: {
                boolean handled = false;
                if (command == -77) {
                    if (entity.type != 29)
                        leaveScreen(entity);
                    else
                        GameSupport.closeMain(entity);
                    dispatchCommand(-74, entity);
                    handled = true;
                }
                if (!handled && !handleDefault(command))
                    return false;
                return true;
            }
            case 143: {
                boolean handled = false;
                Entity first = (Entity) GameCore.childAt(5, (Entity) entity.refs[3]);
                Entity second = (Entity) GameCore.childAt(6, (Entity) entity.refs[3]);
                if (command != 0 && (command == -46 || command == first.params[5]
                        || command == second.params[5])) {
                    Buffer target = (Buffer) ((Entity) ((Entity) GameCore.getRoot().refs[9]).refs[15]).refs[1];
                    GameCore.copyBuffer(
                            (Buffer) ((Entity[]) entity.refs[16])[((Entity) entity.refs[15]).values[2]].refs[1],
                            target);
                    Entity list = (Entity) GameCore.childAt(4, (Entity) entity.refs[3]);
                    if (list.values[1] > 0) {
                        short selected = GameSupport.getItem(list.values[2], list).params[5];
                        handled = true;
                        int promptId = -36;
                        switch (selected) {
                            case -35:
                                promptId = -37;
                                break;
                            case -34:
                                break;
                            case -30:
                                ActionDispatcher.enqueueSegment((Buffer) GameCore.childAt(11, (Entity) entity.refs[3]), -68, true, entity);
                                return handled;
                            default:
                                if (handleDefault(selected))
                                    return true;
                                return false;
                        }
                        GameLogic.showPrompt(promptId, -68, 17, false, -1, entity);
                    }
                } else if (handleDefault(command))
                    handled = true;
                else
                    handled = false;
                return handled;
            }
            case 102: {
                boolean showNotice = (command == -54 && !hasPendingUpdate());
                boolean refresh = (command == -61 && !GameSupport.isReady());
                boolean handled = false;
                if (handleDefault(command))
                    handled = true;
                Entity messages = (Entity) ((Entity) GameCore.getRoot().refs[9]).refs[14];
                if (showNotice)
                    GameCore.showMessage(2, false, messages);
                if (refresh)
                    ActionDispatcher.refreshCurrent(500);
                if (command == 11)
                    GameCore.refresh((Entity) ((Entity) GameCore.getRoot().refs[9]).refs[24]);
                return handled;
            }
            case 120: {
                boolean handled = false;
                if (command == -71) {
                    GameLogic.pushScreen(
                            new Entity(entity,
                                    (Entity) entity.refs[7],
                                    (Entity) entity.refs[6],
                                    (byte) ((Entity) entity.refs[15]).values[2],
                                    false, 39), true, entity);
                    handled = true;
                }
                if (!handled && !handleDefault(command))
                    return false;
                return true;
            }
            case 116:
                if (command == -97) {
                    Entity option = (Entity) ((Entity) GameCore.getRoot().refs[9]).refs[11];
                    if (((Entity) entity.refs[15]).values[2] == 1)
                        option.mode = 1;
                    else
                        option.mode = 0;
                }
                if (handleDefault(command))
                    return true;
                return false;
            case 73: {
                boolean handled = false;
                if (handleDefault(command))
                    handled = true;
                if (command == -54 || command == -55) {
                    if (handleDefault(-90))
                        handled = true;
                    else
                        handled = false;
                }
                return handled;
            }
            case 77:
            case 90:
            case 104:
            case 141:
            case 171:
                return handleDefault(command);
            case 161: {
                if (command == -20) {
                    ((Entity) entity.refs[28]).mode = 1;
                    Entity panel = (Entity) entity.refs[28];
                    short previous = panel.state;
                    panel.state = 1;
                    GameCore.repaint((Entity) panel.refs[5]);
                    panel.state = (short) previous;
                }
                boolean handled = handleDefault(command);
                if ((Entity) entity.refs[26] != null) {
                    Entity overlay = (Entity) entity.refs[26];
                    if ((Entity) overlay.refs[6] != null && GameLogic.isVisible((Entity) overlay.refs[6]))
                        handled = dispatchCommand(command, (Entity) entity.refs[26]);
                }
                return handled;
            }
            case 201: {
                boolean handled = false;
                if (handleDefault(command))
                    handled = true;
                if (!handled && command <= -99 && command >= -139) {
                    Entity list = (Entity) ((Entity) GameCore.getRoot().refs[9]).refs[21];
                    short index = (short) GameLogic.commandToIndex(command);
                    GameLogic.selectIndex(index);
                    GameLogic.applyIndex(index, list);
                    if (handleDefault(-90))
                        handled = true;
                    else
                        handled = false;
                }
                return handled;
            }
            case 126: {
                boolean handled = true;
                if (command == -93) {
                    Cell cell = new Cell();
                    switch (((Entity) entity.refs[16]).values[2]) {
                        case 0:
                            GameLogic.copyCell((Cell) entity.refs[10], cell);
                            break;
                        case 1:
                            ((Cell) entity.refs[12]).value = entity.values[4];
                            GameLogic.copyCell((Cell) entity.refs[12], cell);
                            break;
                        case 2:
                            GameLogic.copyCell((Cell) entity.refs[9], cell);
                            break;
                        case 3:
                            GameLogic.copyCell((Cell) entity.refs[11], cell);
                            break;
                        default:
                            break;
                    }
                    GameSupport.submitCell(cell, (Entity) getActiveEntity().refs[0]);
                    dispatchCommand(-68, (Entity) entity.refs[0]);
                } else {
                    handled = false;
                }
                return handled;
            }
            default:
                if (handleDefault(command))
                    return true;
                return false;
        }
    }

    private static boolean handleDefault(int command) {
        return GameCore.handleCommand(command, (Entity) ((Entity) GameCore.getRoot().refs[9]).refs[5]);
    }

    // Writes the state of the node into the stream, according to the node's type.
    public static void saveState(Entity stream, Entity node) {
        switch (node.type) {
            case 174:
                for (int i = 0; i < 5; i++)
                    GameLogic.writeBoolean(((boolean[]) node.refs[0])[i], stream);
                GameLogic.finishWrite(true, stream);
                break;
            case 26:
                GameCore.writeByte((byte) node.state, stream);
                GameCore.writeByte((byte) node.mode, stream);
                GameLogic.finishWrite(true, stream);
                break;
            case 176:
                GameCore.writeByte((byte) node.state, stream);
                break;
            case 113:
                GameCore.writeByte((byte) node.state, stream);
                break;
            case 142:
                GameCore.writeByte((byte) node.level, stream);
                GameLogic.writeBoolean(node.state != 0, stream);
                break;
            case 100:
                GameCore.writeInt(node.values[0], stream);
                GameCore.writeInt(node.values[6], stream);
                GameCore.writeInt(node.values[8], stream);
                GameCore.writeInt(node.values[5], stream);
                GameCore.writeInt(node.values[3], stream);
                GameCore.writeByte((byte) node.values[2], stream);
                GameCore.writeByte((byte) node.values[7], stream);
                GameCore.writeByte((byte) node.values[4], stream);
                GameCore.writeByte((byte) node.values[1], stream);
                GameCore.writeInt(node.values[9], stream);
                GameLogic.writeBoolean(node.state != 0, stream);
                GameLogic.writeBoolean(node.mode != 0, stream);
                for (int i = 0; i < 5; i++)
                    GameLogic.writeBoolean(((boolean[]) node.refs[0])[i], stream);
                GameLogic.finishWrite(true, stream);
                break;
            case 94:
                GameCore.writeByte((byte) node.state, stream);
                break;
            case 68: {
                GameLogic.updateState(0, node);
                boolean active = node.state != 0;
                GameCore.writeInt(active ? 1 : 0, stream);
                GameSupport.writeBytes((byte[]) node.refs[0], countItems(node), stream);
                node.mode = 0;
                break;
            }
            case 28:
                for (int i = 0; i < 16; i++)
                    GameLogic.writeBoolean(((boolean[]) node.refs[0])[i], stream);
                for (int i = 0; i < 16; i++)
                    GameLogic.writeBoolean(((boolean[]) node.refs[1])[i], stream);
                for (int i = 0; i < 24; i++)
                    GameCore.writeInt(((int[]) node.refs[2])[i], stream);
                for (int i = 0; i < 9; i++)
                    GameCore.writeInt(((int[]) node.refs[4])[i], stream);
                GameCore.writeInt(node.values[0], stream);
                GameLogic.finishWrite(true, stream);
                break;
            case 53:
                GameLogic.writeBoolean(node.level != 0, stream);
                GameCore.writeByte(GameLogic.getSlot((Entity) node.refs[5]), stream);
                GameCore.writeByte((byte) ((Entity) node.refs[5]).mode, stream);
                saveState(stream, (Entity) node.refs[12]);
                saveState(stream, (Entity) node.refs[16]);
                saveState(stream, (Entity) node.refs[15]);
                saveState(stream, (Entity) node.refs[7]);
                saveState(stream, (Entity) node.refs[6]);
                saveState(stream, (Entity) node.refs[8]);
                saveState(stream, (Entity) node.refs[13]);
                saveState(stream, (Entity) node.refs[14]);
                saveState(stream, (Entity) node.refs[9]);
                saveState(stream, (Entity) node.refs[10]);
                saveState(stream, (Entity) node.refs[11]);
                saveState(stream, (Entity) node.refs[2]);
                break;
            case 5:
                GameCore.writeByte((byte) node.state, stream);
                break;
            case 198:
                GameCore.writeByte((byte) node.state, stream);
                break;
            case 111:
                GameCore.writeByte((byte) node.status, stream);
                break;
            case 22:
                GameCore.writeByte((byte) node.level, stream);
                break;
            case 190:
                GameCore.writeByte((byte) node.level, stream);
                break;
            case 119:
                GameCore.writeByte((byte) node.option, stream);
                GameLogic.writeBoolean(node.status != 0, stream);
                GameLogic.writeBoolean(node.extra != 0, stream);
                break;
            case 149: {
                Entity owner = (Entity) ((Entity) node.refs[3]).refs[7];
                byte count = (byte) ((Vector) node.refs[4]).size();
                GameCore.writeByte((byte) node.status, stream);
                GameCore.writeByte(count, stream);
                for (byte index = 0; index < count; index++)
                    GameCore.writeByte(GameLogic.indexIn((Entity) ((Vector) node.refs[4]).elementAt(index), owner), stream);
                // pad the remaining slots with zeros
                int size = ActionDispatcher.getSize(owner);
                for (byte index = count; index < size; index++)
                    GameCore.writeByte((byte) 0, stream);
                break;
            }
            case 151: {
                Entity owner = (Entity) ((Entity) node.refs[3]).refs[7];
                GameCore.writeByte((byte) node.level, stream);
                GameLogic.writeBoolean(node.state != 0, stream);
                GameCore.writeByte(GameLogic.indexIn((Entity) node.refs[4], owner), stream);
                break;
            }
            case 163:
                GameCore.writeByte((byte) node.values[1], stream);
                GameCore.writeByte((byte) node.values[3], stream);
                GameCore.writeByte((byte) node.values[5], stream);
                GameCore.writeByte((byte) node.values[4], stream);
                GameCore.writeByte((byte) node.values[6], stream);
                GameCore.writeByte((byte) node.values[2], stream);
                GameCore.writeByte((byte) node.values[0], stream);
                GameCore.writeByte((byte) node.values[7], stream);
                GameLogic.finishWrite(true, stream);
                break;
            default: {
                Entity panel = (Entity) ((Entity) GameCore.getRoot().refs[9]).refs[14];
                short mode = panel.mode;
                Entity child = (Entity) panel.refs[0];
                short status;
                synchronized (GameCore.getLock()) {
                    status = child.status;
                }
                short seat = getSeatIndex();
                short count = GameSupport.getCount(node);
                boolean enabled = isEnabled(GameSupport.currentEntity());
                GameLogic.writeBoolean(mode != 0, stream);
                GameLogic.writeShort(status, stream);
                GameCore.writeByte((byte) 0, stream);
                GameLogic.writeBoolean(false, stream);
                GameLogic.writeShort((short) 0, stream);
                GameLogic.writeShort((short) 0, stream);
                GameLogic.writeBoolean(enabled, stream);
                GameCore.writeInt(seat, stream);
                GameCore.writeInt(count, stream);
                GameCore.writeInt(0, stream);
                GameLogic.writeBoolean(node.mode != 0, stream);
                GameLogic.finishWrite(true, stream);
                break;
            }
        }
    }

    // Reads the state of the node from the stream, according to the node's type.
    public static void loadState(Entity stream, Entity node) {
        switch (node.type) {
            case 134: {
                ActionDispatcher.readPayload(stream, node);
                short length = ActionDispatcher.readShort(stream);
                short[] values = GameSupport.readShorts(length, stream);
                node.refs[1] = values;
                Vector vector = (Vector) node.refs[0];
                vector.setSize(length / 2);
                break;
            }
            case 139: {
                Entity layout = (Entity) GameLogic.readObject((byte) 112, true, false, stream);
                node.refs[1] = layout;
                Entity table = (Entity) GameLogic.readObject((byte) 37, true, false, stream);
                node.refs[0] = table;
                Entity source = (Entity) node.refs[1];
                if (source instanceof Entity && GameSupport.isKindOf(((Entity) source).type, (short) 83)) {
                    ((Entity) node.refs[0]).refs[1] = (short[]) ((Entity) node.refs[1]).refs[2];
                    short[] glyphs = (short[]) ((Entity) node.refs[0]).refs[1];
                    int count = ((short[]) ((Entity) node.refs[0]).refs[1]).length >> 3;
                    Entity font = (Entity) node.refs[1];
                    // build the lookup from character code to glyph index
                    if (((short[]) font.refs[3])[1] == 0) {
                        int first = glyphs[7] & 0xff;
                        int last = glyphs[(count - 1 << 3) + 7] & 0xff;
                        short[] lookup = (short[]) font.refs[3];
                        for (int code = first; code <= last; code++)
                            lookup[2 + code - first] = -1;
                        for (int index = 0; index < count; index++)
                            lookup[2 + (glyphs[(index << 3) + 7] & 0xff) - first] = (short) index;
                        lookup[0] = (short) first;
                        lookup[1] = (short) (last - first + 1);
                    }
                }
                break;
            }
            case 180: {
                GameSupport.readBase(stream, node);
                break;
            }
            case 202: {
                ActionDispatcher.readExtra(stream, node);
                node.option = (short) (ActionDispatcher.readFlag(stream) ? 1 : 0);
                GameCore.readInto(stream, (short[]) node.refs[2]);
                break;
            }
            case 188: {
                ActionDispatcher.writeExtra(stream, node);
                Entity child = (Entity) GameLogic.readObject((byte) 67, true, false, stream);
                node.refs[4] = child;
                short flag = (short) (ActionDispatcher.readFlag(stream) ? 1 : 0);
                node.params[1] = flag;
                byte value = ActionDispatcher.readByte(stream);
                node.params[4] = value;
                short id = ActionDispatcher.readShort(stream);
                node.params[5] = id;
                break;
            }
            case 82: {
                ActionDispatcher.initFields(stream, node);
                break;
            }
            case 189: {
                ActionDispatcher.initFields(stream, node);
                int index = GameLogic.readInt(stream);
                byte value = ActionDispatcher.readByte(stream);
                node.params[3] = value;
                if (index >= 0)
                    GameSupport.attach(index, false, node);
                break;
            }
            case 46: {
                int total = GameLogic.readInt(stream);
                int remaining = total;
                short tableCount = ActionDispatcher.readShort(stream);
                short extraLength = ActionDispatcher.readShort(stream);
                boolean keepData = ActionDispatcher.readFlag(stream);
                int headerSize = 33;
                int tableSize = tableCount * 3;
                if (tableCount > 0) {
                    tableSize += 12;
                    headerSize = 33 + tableSize;
                }
                if (extraLength > 0) {
                    headerSize += extraLength + 12;
                    remaining = total - (extraLength + 4);
                }
                byte[] data = new byte[headerSize + (4 + remaining - 21 + 10 + 4)];
                int offset = GameLogic.readBytes(stream, 17, data, GameCore.putString("", data, 0)) + tableSize;
                if (extraLength > 0) {
                    data[offset++] = 0;
                    data[offset++] = 0;
                    data[offset++] = (byte) (extraLength >>> 8);
                    data[offset++] = (byte) (extraLength & 0xff);
                    offset = GameLogic.readBytes(stream, extraLength + 4, data, GameCore.putString("", data, offset));
                }
                GameCore.putString("", data,
                        GameLogic.readBytes(stream, remaining - 21, data,
                                GameCore.putString("", data, GameLogic.readBytes(stream, 4, data, offset))));
                byte[] auxData = (byte[]) GameLogic.readObject((byte) 33, false, false, stream);
                if (auxData != null)
                    GameSupport.decode(data, auxData, node);
                else
                    GameSupport.decode(data, null, node);
                if (!keepData)
                    data = null;
                node.refs[0] = data;
                break;
            }
            case 168: {
                ActionDispatcher.readExtra(stream, node);
                break;
            }
            case 195: {
                Entity source = (Entity) GameLogic.readObject((byte) 21, true, false, stream);
                node.state = source.state;
                node.mode = source.mode;
                byte[] data = (byte[]) GameLogic.readObject((byte) 33, false, false, stream);
                GameCore.bind(source, data, node);
                node.refs[2] = source;
                break;
            }
            case 197: {
                ActionDispatcher.readPayload(stream, node);
                break;
            }
            case 150: {
                node.refs[2] = null;
                GameSupport.readCommon(stream, node);
                Entity table = (Entity) GameLogic.readObject((byte) 37, true, false, stream);
                node.refs[3] = table;
                int size = GameLogic.readInt(stream);
                node.values[0] = size;
                GameCore.allocate(node.values[0], node);
                break;
            }
            case 185: {
                GameSupport.readCommon(stream, node);
                break;
            }
            case 16: {
                String contentType;
                switch (GameLogic.readInt(stream)) {
                    case 10:
                        contentType = "audio/amr";
                        break;
                    case 9:
                        contentType = "Undefined";
                        break;
                    case 7:
                        contentType = "text/x-imelody";
                        break;
                    case 0:
                        contentType = "audio/x-wav";
                        break;
                    case 5:
                        contentType = "audio/x-tone-seq";
                        break;
                    case 3:
                        contentType = "";
                        break;
                    case 2:
                        contentType = "Undefined";
                        break;
                    case 1:
                        contentType = "audio/midi";
                        break;
                    case 4:
                        contentType = "audio/aac";
                        break;
                    case 6:
                        contentType = "application/x-smaf";
                        break;
                    case 12:
                        contentType = "Undefined";
                        break;
                    case 8:
                        contentType = "audio/mpeg";
                        break;
                    case 11:
                        contentType = "Undefined";
                        break;
                    default:
                        contentType = "Undefined";
                        break;
                }
                Entity clip = new Entity(42);
                node.refs[0] = clip;
                ((Entity) node.refs[0]).refs[1] = contentType;
                loadState(stream, (Entity) node.refs[0]);
                break;
            }
            case 42: {
                Entity value = GameLogic.readEntity(stream, (Entity) node.refs[0]);
                node.refs[0] = value;
                break;
            }
            case 45: {
                GameSupport.readBase(stream, node);
                short[] values = (short[]) GameLogic.readObject((byte) 89, false, false, stream);
                node.refs[2] = values;
                break;
            }
            case 47: {
                short[] values = (short[]) GameLogic.readObject((byte) 52, false, false, stream);
                node.refs[1] = values;
                Entity child = (Entity) GameLogic.readObject((byte) 21, true, false, stream);
                node.refs[0] = child;
                break;
            }
            case 51: {
                ActionDispatcher.readExtra(stream, node);
                node.refs[3] = null;
                Buffer buffer = (Buffer) GameLogic.readObject((byte) 35, false, false, stream);
                node.refs[3] = buffer;
                int length = GameSupport.lengthOf(((Buffer) node.refs[3]).data);
                node.values[0] = length;
                Entity child = (Entity) GameLogic.readObject((byte) 36, false, false, stream);
                node.refs[2] = child;
                node.code = ActionDispatcher.readByte(stream);
                // value read and not used
                ActionDispatcher.readShort(stream);
                node.option = (short) (ActionDispatcher.readFlag(stream) ? 1 : 0);
                GameCore.register(node);
                break;
            }
            default:
                ActionDispatcher.writeExtra(stream, node);
                break;
        }
    }

}
