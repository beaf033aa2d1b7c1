package com.dorreza.paintmandalas;

import java.util.ArrayList;

/** api ranking parameters and retrieved items list entries */
public class ItemList {

    public int id;
    public String label;
    public ArrayList entries = new ArrayList();
    public int total;

    /**
     * Every list starts empty, with a zero id, an empty label and a zero total.
     */
    public ItemList(){clear();}

    /** copy-from another item. */
    public void copyFrom(ItemList other){
        clear();
        if (other!=null){
            id=other.id;
            label=other.label;
            total=other.total;
            if (other.entries!=null) entries.addAll(other.entries);
        }
    }

    public void clear(){
        id=0;
        label="";

        entries.clear();

        total=0;
    }
}
