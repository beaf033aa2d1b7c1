/*
 * Comparator used by FileMandalaStore to sort saved entries. It puts the latest date first, and
 * for equal dates puts the name that sorts later first. For the same date, "b.png" comes before
 * "a.png".
 */
package com.dorreza.paintmandalas;

import java.util.Comparator;

class EntryComparator implements Comparator<MandalaEntry>
{
	final FileMandalaStore store;
	
	EntryComparator(FileMandalaStore store)
	{
		this.store=store;
	}
	
	public int compare(MandalaEntry item0, MandalaEntry item1)
    {
		return compareEntries(item0,item1);
    }

	// newest first, then by name descending
	public int compareEntries(MandalaEntry item0, MandalaEntry item1)
	{
		int result = item1.date.compareTo(item0.date);
		return result == 0 ? item1.name.compareTo(item0.name) : result;
	}
}
