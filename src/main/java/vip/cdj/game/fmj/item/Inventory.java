/*
 * Holds the party's item stacks in two lists keyed by (type, index). Types 1 to 7 go to the main
 * list and 8 to 14 to the side list. For any other type the calls do nothing, return null, 0 or
 * false. Each entry is a MapObject whose counter is the stack size. Public methods pick the list
 * by type and call the private helpers. save and load write and read both lists in one fixed int
 * layout.
 */
package vip.cdj.game.fmj.item;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import vip.cdj.game.fmj.resource.AnimationFactory;

public class Inventory {
    LinkedList sideItems = new LinkedList();
    LinkedList mainItems = new LinkedList();

    /**
     * Linear search on type and index. It returns the first match or null.
     */
    private MapObject findIn(LinkedList list, int type, int kind) {
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            MapObject obj = (MapObject) iter.next();
            if (obj.getType() == type && obj.getIndex() == kind) return obj;
        }
        return null;
    }


    /**
     * Merges into an existing stack by adding to its counter. Otherwise it creates a new entry
     * through AnimationFactory and appends it, so each (type, index) pair appears at most once per
     * list.
     */
    private void addTo(LinkedList list, int type, int kind, int counter) {
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            MapObject obj = (MapObject) iter.next();
            if (obj.getType() == type && obj.getIndex() == kind) {
                obj.addCounter(counter);
                return;
            }
        }
        MapObject obj = (MapObject) AnimationFactory.create(6, type, kind);
        obj.setCounter(counter);
        list.add(obj);
    }

    /**
     * A pair that is not held counts as 0, not as an error.
     */
    private int countIn(LinkedList list, int type, int kind) {
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            MapObject obj = (MapObject) iter.next();
            if (obj.getType() == type && obj.getIndex() == kind) return obj.getCounter();
        }
        return 0;
    }


    /**
     * Fails without changing anything if the stack is missing or too small. For example, with a
     * counter of 3, taking 2 leaves 1 and returns true. Taking 5 instead returns false and keeps
     * 3.
     */
    private boolean consumeFrom(LinkedList list, int type, int kind, int amount) {
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            MapObject obj = (MapObject) iter.next();
            if (obj.getType() == type && obj.getIndex() == kind) {
                if (obj.getCounter() < amount) return false;
                else {
                    obj.addCounter(-amount);
                    // The entry is dropped once its counter reaches 0, so a finished stack is
                    // never left in the list.
                    if (obj.getCounter() <= 0) iter.remove();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the field itself, so changes made through it change the inventory.
     */
    public List getSideItems() {
        return sideItems;
    }

    public MapObject find(int type, int kind) {
        if (type >= 1 && type <= 7) {
            return findIn(mainItems, type, kind);
        } else if (type >= 8 && type <= 14) return findIn(sideItems, type, kind);
        else return null;
    }

    public void add(int type, int kind, int count) {
        if (type >= 1 && type <= 7) {
            addTo(mainItems, type, kind, count);
        } else if (type >= 8 && type <= 14) addTo(sideItems, type, kind, count);
    }

    /**
     * Clears both lists first, then reads what save wrote. Entries go into a list by their section
     * of the stream, not by type.
     */
    public void load(ObjectInputStream n) throws IOException {
        clear();
        int count = n.readInt();
        for (int i = 0; i < count; i++) {
            // Each entry is three ints, read in the order type, index, counter.
            MapObject o = (MapObject) AnimationFactory.create(6, n.readInt(), n.readInt());
            o.setCounter(n.readInt());
            mainItems.add(o);
        }
        int set = n.readInt();
        for (int c = 0; c < set; c++) {
            MapObject o = (MapObject) AnimationFactory.create(6, n.readInt(), n.readInt());
            o.setCounter(n.readInt());
            sideItems.add(o);
        }
    }

    /**
     * Writes the main list as a size followed by a (type, index, counter) triple for each entry,
     * then the side list in the same form. load depends on this exact order.
     */
    public void save(ObjectOutputStream n) throws IOException {
        int count = mainItems.size();
        n.writeInt(count);
        for (int i = 0; i < count; i++) {
            MapObject o = (MapObject) mainItems.get(i);
            n.writeInt(o.getType());
            n.writeInt(o.getIndex());
            n.writeInt(o.getCounter());
        }
        int set = sideItems.size();
        n.writeInt(set);
        for (int c = 0; c < set; c++) {
            MapObject o = (MapObject) sideItems.get(c);
            n.writeInt(o.getType());
            n.writeInt(o.getIndex());
            n.writeInt(o.getCounter());
        }
    }

    public int count(int type, int kind) {
        if (type >= 1 && type <= 7) {
            return countIn(mainItems, type, kind);
        } else if (type >= 8 && type <= 14) {
            return countIn(sideItems, type, kind);
        }
        return 0;
    }

    public List getMainItems() {
        return mainItems;
    }

    /**
     * Returns true only when the full amount was available and was taken.
     */
    public boolean consume(int type, int kind, int amount) {
        if (type >= 1 && type <= 7) {
            return consumeFrom(mainItems, type, kind, amount);
        } else if (type >= 8 && type <= 14) {
            return consumeFrom(sideItems, type, kind, amount);
        }
        return false;
    }

    public void clear() {
        mainItems.clear();
        sideItems.clear();
    }

    public void addOne(int type, int kind) {
        if (type >= 1 && type <= 7) {
            addTo(mainItems, type, kind, 1);
        } else if (type >= 8 && type <= 14) addTo(sideItems, type, kind, 1);
    }

    /**
     * True when at least count units of the pair are held (CheckJumpOp's third operand).
     */
    public boolean hasItem(int type, int kind, int count) {
        return count(type, kind) >= count;
    }

    /**
     * Returns only the main list. Side items are not included.
     */
    public List getItems() {
        return getMainItems();
    }

    public boolean removeItem(int type, int kind) {
        return use(type, kind);
    }

    public void addItem(int type, int kind) {
        addOne(type, kind);
    }

    /**
     * Takes a single unit. Booster, PercentRestorer and Restorer call this to consume themselves.
     */
    public boolean use(int type, int kind) {
        return consume(type, kind, 1);
    }
}
