/*
 * Keeps favorite words as two in-memory sets of SyncWordItem: items currently added and items
 * deleted but not yet synced, matched through SyncWordItem's equals and hashCode. load
 * fills both from the "favorites" table, add and removeItem move items between them,
 * collectItemsNewerThan gathers both sets for sync, and mergeSyncList applies a remote list. The
 * optional change listener hears about removals and merges, but not while syncing is true.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrivo.sync.IWordFavoritesSync;
import com.evrivo.sync.SyncAction;
import com.evrivo.sync.WordItemAccum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Favorites implements WordItemAccum {

    private FavoritesDatabaseHelper dbHelper;
    private Set                     addedItems   = new HashSet();
    private Set                     deletedItems = new HashSet();
    private transient History.ChangeListener changeListener;
    /**
     * Raised by mergeSyncList so the removeItem calls inside it do not notify once per word; one
     * notification follows at the end.
     */
    private boolean 		   syncing 		= false;

    public Favorites(Context context) {
        dbHelper = new FavoritesDatabaseHelper(context);
    }    

    private void notifyChanged() {
        if (changeListener != null && !syncing) {
            History.ChangeListener listener = changeListener;
            getSortedAddedItems();
            listener.onChanged();
        }
    }

    /**
     * Copies under a lock on addedItems so the sort works on a snapshot while other code
     * synchronizing on that set waits.
     */
    List getSortedAddedItems() {
        synchronized (addedItems) {
            List sorted = new ArrayList(addedItems);
            Collections.sort(sorted, new FavoritesWordComparator(this));
          return sorted;
        }
    }
    
    /**
     * sinceMillis is in milliseconds and an item counts when its seconds times 1000 is greater: sinceMillis = 5000
     * keeps an item at 6 s and drops one at 5 s. Added and deleted items both count, each cast to
     * SyncWordItem and given its dictionary's from and to languages; items whose dictionary is
     * not installed are left out, as mergeSyncList skips them.
     */
    public final Collection collectItemsNewerThan(long sinceMillis, Launcher launcher) {
        Collection  candidates = new LinkedList(addedItems);
        candidates.addAll(deletedItems);
      Collection  result      = new LinkedList();
      for (Iterator it = candidates.iterator(); it.hasNext();) {
          IWordFavoritesSync item  = (IWordFavoritesSync) it.next();
          if (sinceMillis < item.getTimeSeconds() * 1000L) {
              SyncWordItem syncItem = (SyncWordItem) item;
              Dictionary dict = launcher.getDictionaryFor(syncItem);
              if (dict != null) {
                  syncItem.setToLanguage(dict.getDirection().getToLanguage());
                  syncItem.setFromLanguage(dict.getDirection().getFromLanguage());
                  result.add(syncItem);
              }
          }
      }

        return result;
    }

    public final void load() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query("favorites", null, null, 
                null, null, null, null);
        while (cursor.moveToNext()) {
            byte[]   word = cursor.getBlob(cursor.getColumnIndex("Word"));
            int     wordId = cursor.getInt(cursor.getColumnIndex("WordId"));
            int     id  = cursor.getInt(cursor.getColumnIndex("Id"));
            long     time = cursor.getInt(cursor.getColumnIndex("Time"));
            int baseId = cursor.getInt(cursor.getColumnIndex("BaseId"));
            int action = cursor.getInt(cursor.getColumnIndex("Action"));
            // The stored Word is Base64 text; the row's Id becomes the word id and WordId the
            // original word id. A row whose action is neither ADD nor DELETE is read but lands in
            // neither set.
            WordItem       wi = new WordItem();
            wi.setWord(new String(Base64.decode(word)));
            wi.setWordId(id);
            wi.setOriginalWordId(wordId);
            wi.setLanguageId(baseId);
            SyncWordItem swi = new SyncWordItem(wi);
            swi.setSyncAction(SyncAction.fromCode(action));
            swi.setTime(time);
            swi.lock();
            if (swi.getAction() == SyncAction.ADD) {
                addedItems.add(swi);
            } else if (swi.getAction() == SyncAction.DELETE) {
                deletedItems.add(swi);
            }
        }
        cursor.close();
        db.close();
    }

    // The table follows the sets: the word's row is replaced by one with its current action and time
    private void store(SyncWordItem item) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("favorites", "BaseId = ? AND WordId = ? AND Id = ?", new String[] { String.valueOf(item.getLanguageId()),
                String.valueOf(item.getOriginalWordId()), String.valueOf(item.getWordId()) });
        ContentValues row = new ContentValues();
        row.put("Id", item.getWordId());
        row.put("WordId", item.getOriginalWordId());
        row.put("Word", Base64.encodeToString(item.getWord().getBytes()).getBytes());
        row.put("BaseId", item.getLanguageId());
        row.put("Time", item.getTimeSeconds());
        row.put("Action", item.getAction().ordinal());
        db.insert("favorites", null, row);
        db.close();
    }

    public final void setChangeListener(History.ChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Each remote entry is matched to a local word by looking up its text in the dictionary for
     * its four-character language code; entries with no dictionary are skipped. DELETE entries go
     * through removeItem, others are stored as ADD with the remote time in milliseconds and taken
     * out of deletedItems.
     */
    public final void mergeSyncList(List remoteItems, Launcher launcher) {
        syncing = true;
      int       add = 0;
      int       del = 0;

        for (Iterator it = remoteItems.iterator(); it.hasNext();) {
          IWordFavoritesSync remote      = (IWordFavoritesSync) it.next();
          WordItem       item          = new WordItem();
          item.setWord(remote.getWord());
          item.setOriginalWordId(-1);
          item.setLanguageId(Utils.fourCharToInt(remote.getBaseId()));
          Dictionary  dict = launcher.getDictionaryFor(item);
          if (dict != null) {
              String word2 = item.getWord();
              WordItem wi = dict.lookup(word2, -1, true);
              SyncWordItem swi = new SyncWordItem(wi, remote.getTimeSeconds() * 1000L,
                      Language.fromEnglishName(remote.getFromLanguageName()),
                      Language.fromEnglishName(remote.getToLanguageName()));
              swi.lock();
              if (remote.getAction() == SyncAction.DELETE) {
                  if (removeItem(swi)) {
                      del++;
                  }
              } else {
                  swi.setSyncAction(SyncAction.ADD);

                  SyncWordItem newSwi = new SyncWordItem(swi);
                  newSwi.setSyncAction(SyncAction.ADD);

                  boolean added = addedItems.add(newSwi);
                  deletedItems.remove(newSwi);
                  if (added) {
                      store(newSwi);
                      add++;
                  }
              }
          }
        }

        // Afterwards every pending deletion, local ones included, is dropped and the single
        // notification held back during the loop is sent.
        syncing = false;
        deletedItems.clear();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("favorites", "Action = ?", new String[] { String.valueOf(SyncAction.DELETE.ordinal()) });
        db.close();
        notifyChanged();
    }

    /**
     * Stamps the copy with the current time and withdraws any pending deletion of an equal item;
     * returns false, keeping the stored item, if an equal one was already added. Never notifies
     * the listener.
     */
    public final boolean add(WordItem item) {
        SyncWordItem newItem = new SyncWordItem(item);
        newItem.setSyncAction(SyncAction.ADD);
        newItem.setTimeMillis(System.currentTimeMillis());
        boolean notContains = addedItems.add(newItem);
        deletedItems.remove(newItem);
        if (notContains) {
            store(newItem);
        }

        return notContains;
    }

    /**
     * Returns the listener and detaches it, so the closing screen stops receiving onChanged calls.
     */
    public final History.ChangeListener takeChangeListener() {
        History.ChangeListener listener = changeListener;
        if (changeListener != null) {
            changeListener = null;
        }
        return listener;
    }

    /**
     * The probe only locates the stored equal instance, which is marked DELETE, re-stamped and
     * moved to deletedItems; removing it inside the loop is harmless because the loop breaks at
     * once. Returns whether it was present, and only then notifies.
     */
    public final boolean removeItem(WordItem wordItem) {
        SyncWordItem swi = new SyncWordItem(wordItem);

      boolean       contains = addedItems.contains(swi);
        if (contains) {
            for (Iterator it = addedItems.iterator(); it.hasNext();) {
                SyncWordItem item = (SyncWordItem) it.next();
                if (item.hashCode() == swi.hashCode()) {
                    if (item.equals(swi)) {
                        item.setSyncAction(SyncAction.DELETE);
                        item.setTimeMillis(System.currentTimeMillis());
                        deletedItems.add(item);
                        addedItems.remove(item);
                        store(item);
                        break;
                    }
                }
            }
            
            notifyChanged();
        }
        return contains;
    }    

}
