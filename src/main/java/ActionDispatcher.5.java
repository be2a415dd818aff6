import java.util.Vector;

public final class ActionDispatcher {

    public static boolean dispatchCommand(int command, Entity entity) {
        switch (entity.mode) {
            case 29: {
                boolean handled = false;
                if (isReadyAt((byte) 25, (Entity) entity.slots[16]) || ActionProcessor.hasEntry((byte) 25, (Entity) entity.slots[16]))
                    handled = true;
                if (!handled) {
                    handled = true;
                    switch (command) {
                        case 5:
                        case 6:
                        case 7:
                            if ((Entity) entity.slots[4] == null) {
                                switch (command) {
                                    case 5:
                                        if (meetsMinimum(entity.intSlots[6], (Entity) entity.slots[17]) && (byte) entity.limit == 8) {
                                            if (GameLogic.isSettled(entity))
                                                ActionProcessor.spawnNode(6, 7, 12, true, 19, entity);
                                            else
                                                dispatchCommand(7, entity);
                                        }
                                        break;
                                    case 6: {
                                        Entity target = (Entity) entity.slots[18];
                                        target.intSlots[3] = target.intSlots[1] = 2;
                                        ActionProcessor.applySelection(entity);
                                        break;
                                    }
                                    case 7: {
                                        Entity target = (Entity) entity.slots[18];
                                        target.intSlots[3] = target.intSlots[1] = 1;
                                        ActionProcessor.applySelection(entity);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                break;
                            }
                            Registry.post(command, entity);
                            break;
                        case 15: {
                            Entity target = (Entity) entity.slots[18];
                            target.intSlots[3] = target.intSlots[1] = 0;
                            ActionProcessor.applySelection(entity);
                            break;
                        }
                        case 17:
                            ((Entity) entity.slots[17]).intSlots[1] = -1;
                            break;
                        case 19: {
                            Entity target = (Entity) entity.slots[18];
                            target.intSlots[3] = target.intSlots[1] = 3;
                            ActionProcessor.applySelection(entity);
                            break;
                        }
                        case 21:
                            ((Entity) entity.slots[17]).level = 0;
                            break;
                        case 22:
                            Registry.post(23, entity);
                            break;
                        case 23:
                            Registry.confirm(entity);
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
                    ActionProcessor.handleClose(entity);
                    handled = true;
                }
                if (!handled && !handleDefault(command))
                    return false;
                return true;
            }
            case 40: {
                boolean handled = false;
                if (command == -77) {
                    if (entity.mode != 29)
                        leaveScreen(entity);
                    else
                        GameLogic.closeMain(entity);
                    dispatchCommand(-74, entity);
                    handled = true;
                }
                if (!handled && !handleDefault(command))
                    return false;
                return true;
            }
            case 143: {
                boolean handled = false;
                Entity first = (Entity) Registry.childAt(5, (Entity) entity.slots[3]);
                Entity second = (Entity) Registry.childAt(6, (Entity) entity.slots[3]);
                if (command != 0 && (command == -46 || command == first.shortSlots[5]
                        || command == second.shortSlots[5])) {
                    Buffer target = (Buffer) ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[15]).slots[1];
                    Registry.copyBuffer(
                            (Buffer) ((Entity[]) entity.slots[16])[((Entity) entity.slots[15]).intSlots[2]].slots[1],
                            target);
                    Entity list = (Entity) Registry.childAt(4, (Entity) entity.slots[3]);
                    if (list.intSlots[1] > 0) {
                        short selected = GameLogic.getItem(list.intSlots[2], list).shortSlots[5];
                        handled = true;
                        int promptId = -36;
                        switch (selected) {
                            case -35:
                                promptId = -37;
                                break;
                            case -34:
                                break;
                            case -30:
                                ActionDispatcher.enqueueSegment((Buffer) Registry.childAt(11, (Entity) entity.slots[3]), -68, true, entity);
                                return handled;
                            default:
                                if (handleDefault(selected))
                                    return true;
                                return false;
                        }
                        ActionProcessor.spawnNode(promptId, -68, 17, false, -1, entity);
                    }
                } else if (handleDefault(command))
                    handled = true;
                else
                    handled = false;
                return handled;
            }
            case 102: {
                boolean showNotice = (command == -54 && !hasPendingUpdate());
                boolean refresh = (command == -61 && !GameLogic.isReady());
                boolean handled = false;
                if (handleDefault(command))
                    handled = true;
                Entity messages = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[14];
                if (showNotice)
                    Registry.showMessage(2, false, messages);
                if (refresh)
                    ActionDispatcher.refreshCurrent(500);
                if (command == 11)
                    Registry.refresh((Entity) ((Entity) Registry.getRoot().slots[9]).slots[24]);
                return handled;
            }
            case 120: {
                boolean handled = false;
                if (command == -71) {
                    ActionProcessor.pushItem(
                            new Entity(entity,
                                    (Entity) entity.slots[7],
                                    (Entity) entity.slots[6],
                                    (byte) ((Entity) entity.slots[15]).intSlots[2],
                                    false, 39), true, entity);
                    handled = true;
                }
                if (!handled && !handleDefault(command))
                    return false;
                return true;
            }
            case 116:
                if (command == -97) {
                    Entity option = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[11];
                    if (((Entity) entity.slots[15]).intSlots[2] == 1)
                        option.flag = 1;
                    else
                        option.flag = 0;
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
                    ((Entity) entity.slots[28]).flag = 1;
                    Entity panel = (Entity) entity.slots[28];
                    short previous = panel.level;
                    panel.level = 1;
                    Registry.repaint((Entity) panel.slots[5]);
                    panel.level = (short) previous;
                }
                boolean handled = handleDefault(command);
                if ((Entity) entity.slots[26] != null) {
                    Entity overlay = (Entity) entity.slots[26];
                    if ((Entity) overlay.slots[6] != null && ActionProcessor.isVisible((Entity) overlay.slots[6]))
                        handled = dispatchCommand(command, (Entity) entity.slots[26]);
                }
                return handled;
            }
            case 201: {
                boolean handled = false;
                if (handleDefault(command))
                    handled = true;
                if (!handled && command <= -99 && command >= -139) {
                    Entity list = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[21];
                    short index = (short) ActionProcessor.commandToIndex(command);
                    ActionProcessor.selectIndex(index);
                    ActionProcessor.applyIndex(index, list);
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
                    switch (((Entity) entity.slots[16]).intSlots[2]) {
                        case 0:
                            ActionProcessor.copyState((Cell) entity.slots[10], cell);
                            break;
                        case 1:
                            ((Cell) entity.slots[12]).value = entity.intSlots[4];
                            ActionProcessor.copyState((Cell) entity.slots[12], cell);
                            break;
                        case 2:
                            ActionProcessor.copyState((Cell) entity.slots[9], cell);
                            break;
                        case 3:
                            ActionProcessor.copyState((Cell) entity.slots[11], cell);
                            break;
                        default:
                            break;
                    }
                    GameLogic.setPosition(cell, (Entity) getActiveEntity().slots[0]);
                    dispatchCommand(-68, (Entity) entity.slots[0]);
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
        return Registry.handleCommand(command, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[5]);
    }

    // Writes the state of the node into the stream, according to the node's type.
    public static void saveState(Entity stream, Entity node) {
        switch (node.mode) {
            case 174:
                for (int i = 0; i < 5; i++)
                    ActionProcessor.writeBoolean(((boolean[]) node.slots[0])[i], stream);
                ActionProcessor.finishWrite(true, stream);
                break;
            case 26:
                Registry.writeByte((byte) node.level, stream);
                Registry.writeByte((byte) node.flag, stream);
                ActionProcessor.finishWrite(true, stream);
                break;
            case 176:
                Registry.writeByte((byte) node.level, stream);
                break;
            case 113:
                Registry.writeByte((byte) node.level, stream);
                break;
            case 142:
                Registry.writeByte((byte) node.offset, stream);
                ActionProcessor.writeBoolean(node.level != 0, stream);
                break;
            case 100:
                Registry.writeInt(node.intSlots[0], stream);
                Registry.writeInt(node.intSlots[6], stream);
                Registry.writeInt(node.intSlots[8], stream);
                Registry.writeInt(node.intSlots[5], stream);
                Registry.writeInt(node.intSlots[3], stream);
                Registry.writeByte((byte) node.intSlots[2], stream);
                Registry.writeByte((byte) node.intSlots[7], stream);
                Registry.writeByte((byte) node.intSlots[4], stream);
                Registry.writeByte((byte) node.intSlots[1], stream);
                Registry.writeInt(node.intSlots[9], stream);
                ActionProcessor.writeBoolean(node.level != 0, stream);
                ActionProcessor.writeBoolean(node.flag != 0, stream);
                for (int i = 0; i < 5; i++)
                    ActionProcessor.writeBoolean(((boolean[]) node.slots[0])[i], stream);
                ActionProcessor.finishWrite(true, stream);
                break;
            case 94:
                Registry.writeByte((byte) node.level, stream);
                break;
            case 68: {
                ActionProcessor.updateState(0, node);
                boolean active = node.level != 0;
                Registry.writeInt(active ? 1 : 0, stream);
                GameLogic.writeBytes((byte[]) node.slots[0], getItemCount(node), stream);
                node.flag = 0;
                break;
            }
            case 28:
                for (int i = 0; i < 16; i++)
                    ActionProcessor.writeBoolean(((boolean[]) node.slots[0])[i], stream);
                for (int i = 0; i < 16; i++)
                    ActionProcessor.writeBoolean(((boolean[]) node.slots[1])[i], stream);
                for (int i = 0; i < 24; i++)
                    Registry.writeInt(((int[]) node.slots[2])[i], stream);
                for (int i = 0; i < 9; i++)
                    Registry.writeInt(((int[]) node.slots[4])[i], stream);
                Registry.writeInt(node.intSlots[0], stream);
                ActionProcessor.finishWrite(true, stream);
                break;
            case 53:
                ActionProcessor.writeBoolean(node.offset != 0, stream);
                Registry.writeByte(ActionProcessor.getSlot((Entity) node.slots[5]), stream);
                Registry.writeByte((byte) ((Entity) node.slots[5]).flag, stream);
                saveState(stream, (Entity) node.slots[12]);
                saveState(stream, (Entity) node.slots[16]);
                saveState(stream, (Entity) node.slots[15]);
                saveState(stream, (Entity) node.slots[7]);
                saveState(stream, (Entity) node.slots[6]);
                saveState(stream, (Entity) node.slots[8]);
                saveState(stream, (Entity) node.slots[13]);
                saveState(stream, (Entity) node.slots[14]);
                saveState(stream, (Entity) node.slots[9]);
                saveState(stream, (Entity) node.slots[10]);
                saveState(stream, (Entity) node.slots[11]);
                saveState(stream, (Entity) node.slots[2]);
                break;
            case 5:
                Registry.writeByte((byte) node.level, stream);
                break;
            case 198:
                Registry.writeByte((byte) node.level, stream);
                break;
            case 111:
                Registry.writeByte((byte) node.limit, stream);
                break;
            case 22:
                Registry.writeByte((byte) node.offset, stream);
                break;
            case 190:
                Registry.writeByte((byte) node.offset, stream);
                break;
            case 119:
                Registry.writeByte((byte) node.cursor, stream);
                ActionProcessor.writeBoolean(node.limit != 0, stream);
                ActionProcessor.writeBoolean(node.index != 0, stream);
                break;
            case 149: {
                Entity owner = (Entity) ((Entity) node.slots[3]).slots[7];
                byte count = (byte) ((Vector) node.slots[4]).size();
                Registry.writeByte((byte) node.limit, stream);
                Registry.writeByte(count, stream);
                for (byte index = 0; index < count; index++)
                    Registry.writeByte(ActionProcessor.indexOf((Entity) ((Vector) node.slots[4]).elementAt(index), owner), stream);
                // pad the remaining slots with zeros
                int size = ActionDispatcher.capacityOf(owner);
                for (byte index = count; index < size; index++)
                    Registry.writeByte((byte) 0, stream);
                break;
            }
            case 151: {
                Entity owner = (Entity) ((Entity) node.slots[3]).slots[7];
                Registry.writeByte((byte) node.offset, stream);
                ActionProcessor.writeBoolean(node.level != 0, stream);
                Registry.writeByte(ActionProcessor.indexOf((Entity) node.slots[4], owner), stream);
                break;
            }
            case 163:
                Registry.writeByte((byte) node.intSlots[1], stream);
                Registry.writeByte((byte) node.intSlots[3], stream);
                Registry.writeByte((byte) node.intSlots[5], stream);
                Registry.writeByte((byte) node.intSlots[4], stream);
                Registry.writeByte((byte) node.intSlots[6], stream);
                Registry.writeByte((byte) node.intSlots[2], stream);
                Registry.writeByte((byte) node.intSlots[0], stream);
                Registry.writeByte((byte) node.intSlots[7], stream);
                ActionProcessor.finishWrite(true, stream);
                break;
            default: {
                Entity panel = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[14];
                short mode = panel.flag;
                Entity child = (Entity) panel.slots[0];
                short status;
                synchronized (Registry.getLock()) {
                    status = child.limit;
                }
                short seat = getSeatIndex();
                short count = GameLogic.getCount(node);
                boolean enabled = isEnabled(GameLogic.currentEntity());
                ActionProcessor.writeBoolean(mode != 0, stream);
                ActionProcessor.writeShort(status, stream);
                Registry.writeByte((byte) 0, stream);
                ActionProcessor.writeBoolean(false, stream);
                ActionProcessor.writeShort((short) 0, stream);
                ActionProcessor.writeShort((short) 0, stream);
                ActionProcessor.writeBoolean(enabled, stream);
                Registry.writeInt(seat, stream);
                Registry.writeInt(count, stream);
                Registry.writeInt(0, stream);
                ActionProcessor.writeBoolean(node.flag != 0, stream);
                ActionProcessor.finishWrite(true, stream);
                break;
            }
        }
    }

    // Reads the state of the node from the stream, according to the node's type.
    public static void loadState(Entity stream, Entity node) {
        switch (node.mode) {
            case 134: {
                ActionDispatcher.readItems(stream, node);
                short length = ActionDispatcher.readShort(stream);
                short[] values = GameLogic.readShorts(length, stream);
                node.slots[1] = values;
                Vector vector = (Vector) node.slots[0];
                vector.setSize(length / 2);
                break;
            }
            case 139: {
                Entity layout = (Entity) ActionProcessor.readValue((byte) 112, true, false, stream);
                node.slots[1] = layout;
                Entity table = (Entity) ActionProcessor.readValue((byte) 37, true, false, stream);
                node.slots[0] = table;
                Entity source = (Entity) node.slots[1];
                if (source instanceof Entity && GameLogic.isDescendant(((Entity) source).mode, (short) 83)) {
                    ((Entity) node.slots[0]).slots[1] = (short[]) ((Entity) node.slots[1]).slots[2];
                    short[] glyphs = (short[]) ((Entity) node.slots[0]).slots[1];
                    int count = ((short[]) ((Entity) node.slots[0]).slots[1]).length >> 3;
                    Entity font = (Entity) node.slots[1];
                    // build the lookup from character code to glyph index
                    if (((short[]) font.slots[3])[1] == 0) {
                        int first = glyphs[7] & 0xff;
                        int last = glyphs[(count - 1 << 3) + 7] & 0xff;
                        short[] lookup = (short[]) font.slots[3];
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
                GameLogic.loadPlayer(stream, node);
                break;
            }
            case 202: {
                ActionDispatcher.readHeader(stream, node);
                node.cursor = (short) (ActionDispatcher.isActive3(stream) ? 1 : 0);
                Registry.readInto(stream, (short[]) node.slots[2]);
                break;
            }
            case 188: {
                ActionDispatcher.readNodeData(stream, node);
                Entity child = (Entity) ActionProcessor.readValue((byte) 67, true, false, stream);
                node.slots[4] = child;
                short flag = (short) (ActionDispatcher.isActive3(stream) ? 1 : 0);
                node.shortSlots[1] = flag;
                byte value = ActionDispatcher.readByte(stream);
                node.shortSlots[4] = value;
                short id = ActionDispatcher.readShort(stream);
                node.shortSlots[5] = id;
                break;
            }
            case 82: {
                ActionDispatcher.initFields(stream, node);
                break;
            }
            case 189: {
                ActionDispatcher.initFields(stream, node);
                int index = ActionProcessor.readInt(stream);
                byte value = ActionDispatcher.readByte(stream);
                node.shortSlots[3] = value;
                if (index >= 0)
                    GameLogic.attach(index, false, node);
                break;
            }
            case 46: {
                int total = ActionProcessor.readInt(stream);
                int remaining = total;
                short tableCount = ActionDispatcher.readShort(stream);
                short extraLength = ActionDispatcher.readShort(stream);
                boolean keepData = ActionDispatcher.isActive3(stream);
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
                int offset = ActionProcessor.writeBytes(stream, 17, data, Registry.putString("", data, 0)) + tableSize;
                if (extraLength > 0) {
                    data[offset++] = 0;
                    data[offset++] = 0;
                    data[offset++] = (byte) (extraLength >>> 8);
                    data[offset++] = (byte) (extraLength & 0xff);
                    offset = ActionProcessor.writeBytes(stream, extraLength + 4, data, Registry.putString("", data, offset));
                }
                Registry.putString("", data,
                        ActionProcessor.writeBytes(stream, remaining - 21, data,
                                Registry.putString("", data, ActionProcessor.writeBytes(stream, 4, data, offset))));
                byte[] auxData = (byte[]) ActionProcessor.readValue((byte) 33, false, false, stream);
                if (auxData != null)
                    GameLogic.loadImage(data, auxData, node);
                else
                    GameLogic.loadImage(data, null, node);
                if (!keepData)
                    data = null;
                node.slots[0] = data;
                break;
            }
            case 168: {
                ActionDispatcher.readHeader(stream, node);
                break;
            }
            case 195: {
                Entity source = (Entity) ActionProcessor.readValue((byte) 21, true, false, stream);
                node.level = source.level;
                node.flag = source.flag;
                byte[] data = (byte[]) ActionProcessor.readValue((byte) 33, false, false, stream);
                Registry.bind(source, data, node);
                node.slots[2] = source;
                break;
            }
            case 197: {
                ActionDispatcher.readItems(stream, node);
                break;
            }
            case 150: {
                node.slots[2] = null;
                GameLogic.loadFlags(stream, node);
                Entity table = (Entity) ActionProcessor.readValue((byte) 37, true, false, stream);
                node.slots[3] = table;
                int size = ActionProcessor.readInt(stream);
                node.intSlots[0] = size;
                Registry.allocate(node.intSlots[0], node);
                break;
            }
            case 185: {
                GameLogic.loadFlags(stream, node);
                break;
            }
            case 16: {
                String contentType;
                switch (ActionProcessor.readInt(stream)) {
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
                node.slots[0] = clip;
                ((Entity) node.slots[0]).slots[1] = contentType;
                loadState(stream, (Entity) node.slots[0]);
                break;
            }
            case 42: {
                Entity value = ActionProcessor.readEntity(stream, (Entity) node.slots[0]);
                node.slots[0] = value;
                break;
            }
            case 45: {
                GameLogic.loadPlayer(stream, node);
                short[] values = (short[]) ActionProcessor.readValue((byte) 89, false, false, stream);
                node.slots[2] = values;
                break;
            }
            case 47: {
                short[] values = (short[]) ActionProcessor.readValue((byte) 52, false, false, stream);
                node.slots[1] = values;
                Entity child = (Entity) ActionProcessor.readValue((byte) 21, true, false, stream);
                node.slots[0] = child;
                break;
            }
            case 51: {
                ActionDispatcher.readHeader(stream, node);
                node.slots[3] = null;
                Buffer buffer = (Buffer) ActionProcessor.readValue((byte) 35, false, false, stream);
                node.slots[3] = buffer;
                int length = GameLogic.length(((Buffer) node.slots[3]).data);
                node.intSlots[0] = length;
                Entity child = (Entity) ActionProcessor.readValue((byte) 36, false, false, stream);
                node.slots[2] = child;
                node.phase = ActionDispatcher.readByte(stream);
                // value read and not used
                ActionDispatcher.readShort(stream);
                node.cursor = (short) (ActionDispatcher.isActive3(stream) ? 1 : 0);
                Registry.register(node);
                break;
            }
            default:
                ActionDispatcher.readNodeData(stream, node);
                break;
        }
    }

}
