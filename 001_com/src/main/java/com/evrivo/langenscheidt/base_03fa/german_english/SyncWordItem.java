package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.sync.IWordFaforitesSync;
import com.evrivo.sync.IWordSync;
import com.evrivo.sync.SyncAction;

final class SyncWordItem extends WordItem implements IWordFaforitesSync, IWordSync {
    private SyncAction syncAction;
    private long time;
    private int fromLanguageId;
    private int toLanguageId;

    public SyncWordItem(WordItem worditem) {
        super(worditem);
    }

    public SyncWordItem(WordItem worditem, long time, Language fromLanguage, Language toLanguage) {
        super(worditem);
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
        int i = getLanguageId();
        StringBuilder stringbuilder = new StringBuilder();
        for (int j = 0; j < 4; j++)
            stringbuilder.append((char) (0xff & i >> 8 * (4 - (j + 1))));
        return stringbuilder.toString();
    }

    public final void setTime(long l) {
        time = l;
    }

    public final void setFromLanguage(Language language) {
        fromLanguageId = language.getPackedCode();
    }

    public final void setSyncAction(SyncAction syncaction) {
        syncAction = syncaction;
    }

    public final void setTimeMillis(long l) {
        time = l / 1000L;
    }

    public final void setToLanguage(Language language) {
        toLanguageId = language.getPackedCode();
    }

    @Override
    public final boolean equals(Object o) {
        boolean flag = false;

        if (this == o) {
            flag = true;
        }
        else if (o == null) {
        }
        else if (((this instanceof SyncWordItem)) || ((o instanceof SyncWordItem))) {
            WordItem worditem = (WordItem) o;
            if (getLanguageId() != worditem.getLanguageId()) {
            }
            else if (getDictionaryId() != worditem.getDictionaryId()) {
            }
            else if (getOriginalWordId() != worditem.getOriginalWordId()) {
            }
            else if (getWord2() == null) {
                if (worditem.getWord2() == null) {
                    flag = true;
                }

            }
            else {
                if ((getWord2().equals(worditem.getWord2())) || (getOriginalWordId() != -1 && getMorpho() == null && worditem.getMorpho() == null)) {
                    flag = true;
                }
            }

        } else {
            flag = false;
        }

        return flag;
    }

    @Override
    public final int hashCode() {
        return 31 * (31 * (31 + getLanguageId()) + (getOriginalWordId() == -1 && getWord2() != null ? getWord2().hashCode() : 0)) + getOriginalWordId();
    }

    @Override
    public final String toString() {
        return (new StringBuilder("WordItemForSync [time=")).append(time).append(", getWord()=").append(getWord2()).append("]").toString();
    }

    @Override
    public final long checkUnlocked() {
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
