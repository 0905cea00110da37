/*
 * Wraps a WordItem with the data a favorites sync reads: an action, a timestamp held in seconds,
 * and source and target languages held as packed codes and returned as four-letter codes. The
 * four-argument constructor converts a millisecond time through setTimeMillis, while setTime
 * stores its argument unchanged, so callers of setTime must already pass seconds. getBaseId
 * exposes the language id as a four-character string, and equals and hashCode decide identity from
 * the language, dictionary and original word ids together with the word text.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.sync.IWordFavoritesSync;
import com.evrivo.sync.IWordSync;
import com.evrivo.sync.SyncAction;

final class SyncWordItem extends WordItem implements IWordFavoritesSync, IWordSync {
    private SyncAction syncAction;
    /**
     * Seconds, not milliseconds; setTimeMillis divides and getTimeSeconds returns it as stored.
     */
    private long time;
    /**
     * Packed language code; getFromLanguage turns it back into a four-letter code through
     * Language.fromPackedCode.
     */
    private int fromLanguageId;
    private int toLanguageId;

    public SyncWordItem(WordItem item) {
        super(item);
    }

    public SyncWordItem(WordItem item, long time, Language fromLanguage, Language toLanguage) {
        super(item);
        setTimeMillis(time);
        fromLanguageId = fromLanguage.getPackedCode();
        toLanguageId = toLanguage.getPackedCode();
    }

    @Override
    public final SyncAction getAction() {
        return syncAction;
    }

    @Override
    public final String getBaseId() {
        int languageId = getLanguageId();
        StringBuilder builder = new StringBuilder();
        // Emits the language id one byte per char, most significant first, with shifts of 24, 16,
        // 8 and 0 for j = 0..3, e.g. 0x41424344 gives "ABCD".
        for (int j = 0; j < 4; j++)
            builder.append((char) (0xff & languageId >> 8 * (4 - (j + 1))));
        return builder.toString();
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setFromLanguage(Language language) {
        fromLanguageId = language.getPackedCode();
    }

    public final void setSyncAction(SyncAction syncAction) {
        this.syncAction = syncAction;
    }

    public final void setTimeMillis(long millis) {
        // Integer division truncates, so 1999 ms is stored as 1 second.
        time = millis / 1000L;
    }

    public final void setToLanguage(Language language) {
        toLanguageId = language.getPackedCode();
    }

    @Override
    public final boolean equals(Object o) {
        boolean equal = false;

        if (this == o) {
            equal = true;
        }
        else if (o == null) {
        }
        else if (((this instanceof SyncWordItem)) || ((o instanceof SyncWordItem))) {
            WordItem wordItem = (WordItem) o;
            if (getLanguageId() != wordItem.getLanguageId()) {
            }
            else if (getDictionaryId() != wordItem.getDictionaryId()) {
            }
            else if (getOriginalWordId() != wordItem.getOriginalWordId()) {
            }
            else if (getWord() == null) {
                if (wordItem.getWord() == null) {
                    equal = true;
                }

            }
            else {
                // With equal ids, items match when their words are equal, or, when the original
                // word id is not -1, when neither item has a morpho value, whatever their text.
                if ((getWord().equals(wordItem.getWord())) || (getOriginalWordId() != -1 && getMorpho() == null && wordItem.getMorpho() == null)) {
                    equal = true;
                }
            }

        } else {
            equal = false;
        }

        return equal;
    }

    @Override
    public final int hashCode() {
        // Combines the language id, the word's hash only when the original word id is -1, and the
        // original word id, e.g. language 2 and id 5 give 31*(31*33+0)+5 = 31718.
        return 31 * (31 * (31 + getLanguageId()) + (getOriginalWordId() == -1 && getWord() != null ? getWord().hashCode() : 0)) + getOriginalWordId();
    }

    @Override
    public final String toString() {
        return (new StringBuilder("WordItemForSync [time=")).append(time).append(", getWord()=").append(getWord()).append("]").toString();
    }

    @Override
    public final long getTimeSeconds() {
        return time;
    }

    @Override
    public final String getFromLanguage() {
        return Language.fromPackedCode(fromLanguageId).getFourLetterCode();
    }

    @Override
    public final String getToLanguage() {
        return  Language.fromPackedCode(toLanguageId).getFourLetterCode();
    }
}
