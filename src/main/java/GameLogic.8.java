import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class GameLogic
{
	public static KeyCodeMap canvas;
	public static short[] lookupTable;
	public static short detectedLocale;
	public static short defaultStep;
	public static texasholdem09 midlet;
	public static Entity activeScreen;
	public static Entity current;
	public static short[] stepValues;
	public static int[] counters;
	public static texasholdem09 pendingMidlet;
	public static boolean canvasRunning = true;


	public static void applyOrientation(byte orientation,Entity entity)
	{
		entity=findElement(1474605);
		Entity a_gameCore = (Entity)Registry.lookup(216,(Entity)entity.slots[0]);
		short flipCursor = 0;
		int frame = 0;
		int flipState = 0;
		// Orientations 2 and 3 set the cursor flag; 1 and 2 set the state flag and frame 181; 0
		// and 3 set frame 189.
		if(orientation==2 ||orientation==3)
			flipCursor =1;
		if(orientation==2 ||orientation==1)
		{
			flipState =1;
			frame =181;
		}
		if(orientation==0 ||orientation==3)
			frame =189;
		// Bounds are laid out again only when a value changes, and at most twice.
		if (a_gameCore.cursor != flipCursor) 
		{		
			a_gameCore.cursor =(short)flipCursor;
			ActionProcessor.layoutBounds(a_gameCore);
		}
		if (a_gameCore.state != flipState) 
		{
			a_gameCore.state =(short)flipState;
			ActionProcessor.layoutBounds(a_gameCore);
		}
		ActionProcessor.setFrame(Registry.frameOf(a_gameCore), (short)frame, a_gameCore);
		ActionProcessor.releaseReference(entity);
	}
	public static void resetFlag(Entity entity)
	{
		if(entity.mode !=2)
			return ;

		entity.flag = 0;
	} 
	public static void setPhase(short phase,short first, Entity entity)
	{
		entity.phase = phase;
		entity.shortSlots[0] = first;
		ActionProcessor.layoutBounds(entity);
	}
	// Queues the entry for this index only the first time it is requested
	public static boolean showOnce(byte index, Entity entity,int param,Entity shown)
	{
		boolean result=false;
		// The flag is set before the enable check, so an index requested while queuing is off will
		// not be queued later.
		if(((boolean[])shown.slots[0])[index]==true)
		{
			return result;
		}
		else
		{
			((boolean[])shown.slots[0])[index]=true;
		}
		// Nothing is queued unless the root setting flag is nonzero.
		if(((Entity)((Entity)Registry.rootEntity().slots[9]).slots[21]).flag==0)
		{
			return result;
		}
		if(index == 2)
		{
			ActionProcessor.pushItem(new Entity(entity,(Entity)entity.slots[7],(Entity)entity.slots[6],(byte)1,96),false,entity);
		}
		else
		{
			ActionProcessor.pushItem(new Entity(entity,(Entity)entity.slots[7],(Entity)entity.slots[6],index,param,6),false,entity);
		}
		return true;
	}
	private static void sendToggleEvent(boolean enabled,Entity entity)
	{
		int value =0;
		if(enabled==true)
			value=1;
		dispatchLinked(entity,-128,value,entity);
	}
	public static void applyLevel(Entity entity)
	{
		Entity a_gameCore= (Entity)entity.slots[18];
		int level = entity.intSlots[6];
		// Mode 3 on the core forces level 4 whatever the entity holds.
		if(a_gameCore.intSlots[3]==3)
			level=4;
		if(ActionProcessor.isAlternate(a_gameCore))
			a_gameCore.intSlots[6] = level;
		else
			a_gameCore.intSlots[4] = level;
			// Only the else branch is guarded; intSlots[2] is set on both paths.
			a_gameCore.intSlots[2] = level;
		// intSlots[7] is 1 only when the core's mode value is 2.
		a_gameCore.intSlots[7] = a_gameCore.intSlots[3]==2?1:0;
		a_gameCore.intSlots[0] = 0;
	}
	public static void setPosition(Cell cell, Entity entity)
	{
		if(entity.mode != 89)
		{
			((Cell)entity.slots[3]).value = cell.value;
			((Cell)entity.slots[3]).kind = cell.kind;
			Registry.applyPosition((Cell)entity.slots[3], entity);  
			entity.flag =1;

		}
		else
		{
			((Cell)entity.slots[12]).value = cell.value;
			((Cell)entity.slots[12]).kind = cell.kind;
			Registry.applyPosition((Cell)entity.slots[12], entity);  
			entity.flag =1;

		}
	}
	// Splits the amount evenly, handing the remainder out one by one to the first entries
	public static void distribute(Vector targets, int source, Entity entity)
	{
		int total =Registry.amountFor(source,entity);
		// Example: 17 split over 5 targets gives share 3 and rest 2, so the first two get 4 and
		// the other three get 3. An empty vector makes this division throw.
		int share = total/targets.size();
		int rest = total-share*targets.size();
		for(int i=0;i<targets.size();i++)
		{
			int extra = 0;
			if(rest >0)
			{
				extra=1;
				rest--;
			}
			ActionProcessor.addAmount(share+extra,(Entity)targets.elementAt(i));
			((Entity)targets.elementAt(i)).intSlots[5] = ((Entity)targets.elementAt(i)).intSlots[5] + share+extra;
		}
		// Both counters drop by one per call, whatever the number of targets.
		entity.intSlots[3] = entity.intSlots[3] - 1;
		entity.intSlots[0] = entity.intSlots[0]-1;
	}
	public static void setClip(int x, int y, int width, int height, Entity entity)
	{
		 ((Graphics)entity.slots[7]).setClip(x, y,  width, height);
	}
	public static boolean handleListEvent(Entity caller, int a_event, int subEvent,Entity a_view)
	{
		// On the list's own toggle-off event the chosen index is saved and the popups hidden
		// before normal handling.
		if ( a_event==-128 &&caller == (Entity)a_view.slots[10] &&  subEvent == 0)
		{
			a_view.intSlots[6] = ((Entity)a_view.slots[15]).intSlots[2];
			ActionProcessor.writeFlags(false,false,getChild(a_view.intSlots[6], (Entity)a_view.slots[15]));
			Entity cur = (Entity)a_view.slots[14];
			if (cur!= null)
			{
				Registry.setVisible(false,cur);
			}
			if ((Entity)a_view.slots[1] != null)
			{
				Registry.setVisible(false,(Entity)a_view.slots[1]);
				Registry.refresh((Entity)a_view.slots[1]);
			}
		}
		return ActionProcessor.handleEvent(caller, a_event, subEvent, a_view); 
	}
	public static short entryKey(int index, Entity entity)
	{
		// Entries are 8 shorts wide; the key is at offset 0 and the value at offset 2.
		return ((short[])entity.slots[1])[ (index<<3)+0 ];
	}
	private static void broadcastEvent(Entity entity, int a_event,int subEvent,byte subEvent_byte,Entity a_view)
	{
		if( entity == null || !(entity instanceof Entity) || !isDescendant(((Entity)entity).mode, (short)197))
			return;
		
		if(subEvent_byte!=0)
		{
			((Entity)entity).intSlots[1] = (subEvent_byte<<16)>>0; 	
		}
		((Entity)entity).intSlots[2] = a_event; 
		ActionProcessor.applyEvent(a_event,subEvent,entity);
		// Pushes the event down to every child after applying it here.
		for (int i = 0; i < ((Vector)entity.slots[0]).size(); i++)
		{
			initLayout((Entity)(Registry.childAt( i , entity)), (int)(a_event), (byte)(subEvent_byte), a_view);
		}
	}
	public static void setFlagUnlessLocked(byte value, Entity entity)
	{
		if((byte)entity.flag  !=10)
			entity.flag = value;
	} 
	public static int countRuns(Entity entity)
	{
		int count =0;
		int len1 = length(((Buffer)entity.slots[1]).data);
		int len2=length(((Buffer)entity.slots[0]).data);
		boolean m = false;
		Buffer strn1=(Buffer)entity.slots[1];
		// Scans forward from intSlots[0]; a zero byte met outside a match counts one final run and
		// stops the scan.
		for (int i = 1; i < len1 + 1; i++)
		{
			if (strn1.data[(entity.intSlots[0] +i)] == 0  &&!m)
			{
				count++;
				break;
			}
			if (ActionProcessor.matchPrefix(strn1.data,(entity.intSlots[0] +i),len2 , entity))
				{
					// Back-to-back matches add to the count only when flag is nonzero; otherwise a
					// chain of adjacent matches counts once.
					if (m==false || entity.flag!= 0)
					{
						count++;
					}
					m = true;
					// Skips the rest of the matched prefix; the loop increment covers the last
					// byte.
					i =i +(len2-1);
				}
				else
				{
					m = false;
				}
		}
		return count;
	}
	public static short entryValue(int index, Entity entity)
	{
		return ((short[])entity.slots[1])[ (index<<3) + 2 ];
	}
	public static int actionCount(Entity entity)
	{
			switch (entity.mode)
			{
			case 53 :
				return actionCount((Entity)entity.slots[5]);
			case 119 :
				switch((byte)entity.cursor)
				{
				case 11 :
				return 5;
				default :
				return 2;
				}
			case 198:
				return 0;
			case 94 :
				int c =2;
				boolean btry = (((Entity)((Entity)Registry.rootEntity().slots[9]).slots[11]).intSlots[1] == 2)?true:false; 
				if (!btry)
				{
					c =0;
				}
				return c;
			default :
				return 2;
			}
	}
	
	
	public static short[] copyShorts(short[] source)
	{
		short[] tmp = new short[2];
		tmp[0] = source[0];
		tmp[1] = source[1];
		return tmp;
	}
	// Reads count bytes, moving on to the next chunk whenever the current one is used up
	public static int readBytes(byte[] buffer, int offset,int count,Entity a_view)
	{
		int available=0;
		int remaining=count;
		int end=offset+count;
		do  
		{
			available = a_view.intSlots[4] - a_view.intSlots[2];
			// When the open chunk is used up it is closed and the next numbered chunk opened;
			// reading then resumes from that chunk's start, up to its full length in intSlots[4].
			if(available<=0)
			{
				Registry.closeStream(a_view);
				a_view.intSlots[0] = a_view.intSlots[0]+1;
				Registry.openChunk(a_view.intSlots[0],a_view);
				available = a_view.intSlots[4] ;
			}
			if(remaining < available)
			{
				available = (int)remaining;
			}
			int chunk=available;
			try {
				int read=0;
				do  {
					// Each pass reads into the slice after what this chunk has already filled; the
					// inner loop repeats until chunk bytes arrive or read returns a negative
					// count.
					read=read+(((InputStream)a_view.slots[2]).read(buffer, end-remaining+read, chunk-read));
					if(read==chunk)
						break;
				}while (read>=0);
				if(read<0)
				{
					throw new IOException();
				}

			}
			catch (Exception ignored)
			{
			}
			// The position moves on by the requested size even if the read ended early or threw,
			// so a short read leaves stale bytes in buffer and the call still returns count.
			a_view.intSlots[2] = a_view.intSlots[2] + available;
			remaining = remaining -(int)available;
		}while(remaining>0);

		return count;
	}
	public static void fillEntries(Entity source, byte start, int size, int count,Entity a_view)
	{
		source.intSlots[1] = (int)size;

		// Both lookups draw from source for each entry, in this order: template first, then value.
		for(int i =start;i<start+count;i++)
		{
			Entity[] entries = (Entity[])a_view.slots[0];
			Entity template = (Entity)Registry.lookup(-1, source);
			int value = ((Integer)Registry.lookup(-1, source)).intValue();
			Entity entry = new Entity((byte)i, 183);
			attach(template, entry);
			entry.intSlots[1] = value;
			entries[i] = entry;
		}
		
	}
	public static void advanceUntil(int index, Entity entity)
	{
		 do 
		 {
			 ActionDispatcher.step(entity);
		 }
		 while ( ActionProcessor.nextPending(entity) != null && Registry.idOf(ActionProcessor.nextPending(entity)) != index);
	}
	public static void showRound(Entity entity)
	{
		Entity[] rounds = (Entity[])((Entity)Registry.rootEntity().slots[9]).slots[6];
		Entity a_gameCore = ((Entity)entity.slots[0]);
		int i = 2;
		if (ActionProcessor.isAlternate(a_gameCore))
		{
			i =3;
		}
		ActionProcessor.setEnabled(false, ActionDispatcher.getSlotItem(i, rounds));
		ActionProcessor.setEnabled(false, ActionProcessor.itemFor(i, rounds[0]));
		ActionProcessor.itemFor(i, rounds[0]).flag = 1;
	}
	public static boolean hasTarget(Entity entity)
	{
	
		if((Entity)entity.slots[4] == null&&!ActionDispatcher.hasPending(entity))
			return false;
		return true; 
	}
	public static void closeScreen(Entity entity)
	{
		switch(entity.mode)
		{
			case 126:
				Registry.setVisible(false,(Entity)entity.slots[8]);
				Registry.refresh((Entity)entity.slots[8]);
				removeChild(entity,(Entity)Registry.rootEntity().slots[6]);
				finishScreen(entity);
			break;
			case 117:
			case 107:
				ActionDispatcher.closeView(entity);
			break;
			case 191:
				if((byte)entity.offset==9 ||(byte)entity.offset==8 ||(byte)entity.offset==11 ||(byte)entity.offset==10)
				{
					Registry.setHighlight(false,entity);
					ActionProcessor.resetHighlight(entity);
				}
				ActionDispatcher.closeView(entity);
			break;
			default:
				finishScreen(entity);
			break;
		}
	}
	public static int lastIndexOf(byte value, ByteList list)
	{
		int index;
		// Returns -1 when the value is absent or the list is empty.
		for(index =list.count-1; index>=0 && list.data[index]!=value; index--)
		{
		}
		return index;
	}
	public static void storeEntry(Entity record, int value, Entity target)
	{
		int count = target.intSlots[0];
		int[] keys = {Registry.store(new Buffer(ActionDispatcher.textOf((Entity)record.slots[1])))};
		int[] values = new int[1];
		values[0] = value;
		packSamples(0, 0, keys, (short[])record.slots[2]);
		packSamples(1, (short)count, values, (short[])record.slots[2]);
		Registry.copyRange((Entity)record.slots[0], 0, target.intSlots[0], (Entity)target.slots[1]);
	}
	public static void selectItem(int index, boolean bringForward, boolean z1, boolean z2, Entity list)
	{
		int previous = list.intSlots[2];
		list.intSlots[2] = index;
		// The old item is cleared only when it is in range and differs from the new one; -1 means
		// no previous item.
		if(previous>=0 && previous!=index && previous<list.intSlots[1])
		{
			ActionProcessor.writeFlags(false,false,((Entity[])list.slots[4])[previous]);
		}
		Entity item = ((Entity[])list.slots[4])[index];
		Registry.attachTo(item,false,(Entity)list.slots[7]);
		ActionProcessor.updateFlags(true,z1,z2,item);
		syncList(list);
		if(bringForward)
		{
			bringToFront(item);
		}
		// Records the applied index once the list is synced and the item focused.
		list.intSlots[3] = list.intSlots[2];
	}
	public static short randomBetween(short low, short high)
	{
		if(high==low)
			return low;
		// Inclusive range: low 0 and high 3 gives 0 + r % 4, so 0 to 3. This assumes
		// nextRandom(true) is not negative.
		return (short)(low + nextRandom(true)%(high-low+1));
	}
	public static void refreshSelected(Entity entity)
	{
		boolean changed = false;
		refreshSlot((byte)22,(Entity)((Entity)Registry.rootEntity().slots[9]).slots[0]);
		int count = ActionProcessor.itemCount(entity);
		for(int i=0;i<count;i++)
		{
			if(isSelected(((Entity[])entity.slots[5])[(byte)i]))
			{
				updateSeatView((byte)i,false,-1,false,entity);
				changed = true;
			}
		}
		if(changed)
			Registry.notifyChange((byte)-1);
	}
	public static int pickFrame(int index, int mode)
	{
		// Indexes 0 to 3 map to frames 18 to 21; above that mode 1 picks one of those at random,
		// and any other mode uses 21.
		if(index<4)
			return 18+index;
		if(1==mode)
			return 18+randomBetween((short)0,(short)3);
		return 21;
	}
	// With index -1 the first free child is used, or the first one if none is free
	public static void attachToSlot(byte slot, Entity entity, int index, Entity owner)
	{
		Entity list = (Entity)((Entity[])owner.slots[0])[slot].slots[2];
		if(index==-1)
		{
			int i=0;
			// Looks for the first child whose slot 0 is empty; with none free, child 0 is reused.
			while(i<((Vector)list.slots[0]).size() && (Entity)Registry.childAt(i,list).slots[0]!=null)
			{
				i++;
			}
			if(i>=((Vector)list.slots[0]).size())
			{
				i=0;
			}
			index=i;
		}
		ActionDispatcher.assign(entity,Registry.childAt(index,list));
	}
	public static short[] positionOf(Entity entity)
	{
		return Registry.makePoint(ActionProcessor.columnOf(entity),rowOf(entity));
	}
	public static void restoreSelection(Entity entity)
	{
		ActionProcessor.clearSelection((Entity)((Entity)Registry.rootEntity().slots[9]).slots[20]);
		if((Entity)entity.slots[15]!=null)
		{
			entity.intSlots[6] = ((Entity)entity.slots[15]).intSlots[2];
			// A missing selection of -1 falls back to the first entry.
			if(entity.intSlots[6]==-1)
				entity.intSlots[6] = 0;
			entity.slots[15] = null;
		}
		releaseViews(entity);
	}
	public static void resetState(Entity entity)
	{
		Registry.reset(entity);
		entity.state = -1;
	}
	public static void refreshSlot(byte slot, Entity entity)
	{
		if(ActionProcessor.hasEntry(slot, entity))
		{
			Entity p = ((Entity[])entity.slots[0])[slot];
			Entity q = (Entity)p.slots[2];
			boolean v = (ActionProcessor.getCount(q) <0)?true:false ; 
			int value = 0; 
			if(!v)
			{
				value = p.intSlots[1];
			}
			 initLayout(q, (int)value, 0, entity);
			updateSlot(slot, entity);
		}
	}
	public static boolean isSelected(Entity entity)
	{
		return (entity.shortSlots[5])!=0;
	}
	public static void removeChild(Entity child, Entity parent)
	{
		if (parent.mode != 134)
		{
			// Outside mode 134 only the first occurrence is nulled and the parent marked changed;
			// mode 134 nulls every occurrence and leaves the flag.
			int i = (((Vector)parent.slots[0]).indexOf(child));
			if (i>= 0)
			{
				((Vector)parent.slots[0]).setElementAt(null, i);
				parent.flag=1;
			}
			return;
		}
		Vector vec=(Vector)parent.slots[0];
		for (int i = 0; i < vec.size(); i++)
		{
			if ((Entity)vec.elementAt(i) == child)
			{
				vec.setElementAt(null, i);
			}
		}
	}
	public static int boardSize()
	{
		int boardSize = 4;
		return boardSize;
	}
	public static void nextTurn(Entity entity)
	{
		// Wraps the cursor around the player count.
		entity.cursor = (short)((entity.cursor+1)%((Vector)entity.slots[6]).size());
		// Coming back to limit gives up to two restarts; after that the cursor is parked at -1 and
		// offset set to 2.
		if(entity.cursor==entity.limit)
		{
			if((byte)entity.level<2)
			{
				entity.level = (byte)((byte)entity.level+1);
				ActionProcessor.rebuildHand(entity);
				return;
			}
			entity.cursor = -1;
			entity.offset = 2;
			return;
		}
		ActionDispatcher.startTurn(entity);
		entity.offset = 1;
	}
	public static void copyBytes(byte[] source, byte[] target, int count)
	{
		int i =0;
		for( ;i<count;i++)
		{
			target[i] = source[i];
		}
	}
	public static void finishScreen(Entity screen)
	{
		// Screens whose limit is 6 stay visible and get level set to 1 instead.
		if ((byte)screen.limit !=6)
		{
			Registry.setVisible(false,(Entity)screen.slots[6]);
			bringToFront(Registry.rootEntity());
		}
		else
		{
			screen.level =1;
		}
		setStage((byte)5,screen);
		Entity a_name = (Entity)((Entity)Registry.rootEntity().slots[9]).slots[0];
		refreshSlot((byte)23,a_name);
		relinkItem((byte)23, (byte)-1, -70,a_name);
		ActionDispatcher.onClosed(screen);
	}
	// Follows the parent chain in lookupTable until target is reached or the chain ends at -1
	public static boolean isDescendant(short node, short target)
	{
		short[] parents= lookupTable;
		int current =node;
		// Walks upward through lookupTable, where each entry holds the parent index and -1 ends the
		// chain. A node equal to target counts as its own descendant.
		for (; current != target; ) 
		{
			if(current==-1)
				break;
			current =parents[current];
		}
		if(current == target)
			return true;

		return false;
	}
	public static void loadPlayer(Entity source, Entity target)
	{
		Entity a_player=(Entity)ActionProcessor.readValue((byte) 0,true,false,source);
		target.slots[0]=a_player;
		int score = 0;
		score= ActionProcessor.readInt(source);
		target.intSlots[0] = score;
		boolean active = ActionDispatcher.isActive(source);
		// The flag is rewritten, and offset cleared, only when it disagrees with the source's
		// active state.
		boolean R =(byte)target.flag ==0?true:false;
		if(active != R)
		{
			target.flag = (active)?(short)0:1;
			target.offset =0;
		}
	}
	public static void loadFlags(Entity source, Entity target)
	{
		ActionDispatcher.copyState(source,target);
		Entity constant=(Entity)ActionProcessor.readValue((byte)21,true,false,source);
		target.slots[2]= constant;
		byte flags = ActionDispatcher.readByte(source);
		// Each of the low four flag bits maps to a 0 or 1 field.
		target.phase  = (short)((flags&0x01)!=0?1:0); 
		target.shortSlots[0] = (short)((flags&0x02)!=0?1:0);
		target.cursor = (short)((flags&0x04)!=0? 1:0);
		target.state = (short)((flags&0x08)!=0?1:0);
	}
	public static boolean isFlagSet(Entity entity)
	{
		if(entity.flag !=0)
		{
			return true;
		}
		return false;  
	}
	public static void releaseViews(Entity view)
	{
		if ((Entity)view.slots[13] != null)
		{
			Registry.release((Entity)view.slots[13]);
			// Slot 13 is cleared after release, slot 14 is not.
			view.slots[13] = null;
		}
		if((Entity)view.slots[14] !=null)
		{
			Registry.release((Entity)view.slots[14]);
		}
		Registry.invalidate(mainView());
		Registry.close(view);
	}
	public static void setActive(boolean active, Entity entity)
	{

		// Value and command are sent only on a change to active, not on each call.
		if(entity.shortSlots[3] != (short)(active?1:0))
		{
			entity.shortSlots[3] =(short)(active?1:0);
			if(active)
				{
					applyValue(entity.intSlots[1], true, entity);
					if(entity.mode == 115)
					Registry.sendCommand(-67,(Entity)((Entity)entity.slots[9]).slots[5]);
				}
		}
	}
	public static boolean isSpecialCode(int code)
	{
		// Keeps bits 16 to 18 only; values 1 and 3 in that field count as special.
		code&=0x70000;
		if(code==196608||code==65536)
			return true;
		return	false;
	}
	public static void setStage(byte stage, Entity entity)
	{
		switch(entity.mode)
		{
			case 192:
				entity.offset =(byte)stage;
			break;
			case 89:
			case 12:
				if((byte)stage==-1)
				((Entity)entity.slots[7]).intSlots[2] =-1;
				entity.offset = (byte)stage;
			break;
			case 161:
				entity.limit =(byte)stage;
			break;
			default:
				entity.limit =(byte)stage;
			break;
		}
	}
}
