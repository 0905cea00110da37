/*
 * List adapter for dictionary words. It can insert one extra row with morphological forms for a
 * looked-up word. Subclasses supply the Dictionary and the sound player. locateWord inserts the
 * extra row at the position stored in the morpho state, and clearSelection removes it; both
 * refresh the list. getCount and getItem convert between list positions and dictionary indices
 * around that row, and getView binds a WordItem's text, sizes, colours, sound button and
 * morphology marker to a recycled row.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;

public abstract class Adp extends BaseAdapter {
    Typeface typeface;
    ThemeManager.Themes theme;
    /**
     * The last count computed while a dictionary was available. It is returned when getDictionary
     * gives null.
     */
    private int cachedCount;
    /**
     * Non-null means the extra row is present at morphoState.position.
     */
    private MorphoState morphoState;

    LayoutInflater inflater;
    int layoutResId;
    /**
     * Recomputed from the dictionary's script each time a new row view is inflated.
     */
    private boolean wideLayout;

    public Adp(Context context) {
        this(context, R.layout.layout_form);
    }

    public Adp(Context context, int layoutResId) {
        this.layoutResId = layoutResId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // the subclass fields (start, card) are set only after this constructor: ask them for the dictionary later
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
        theme = ThemeManager.getTheme(context);
    }

    private boolean hasSelection() {
        return morphoState != null;
    }

    protected abstract IPlaySound getSoundPlayer();

    public final boolean locateWord(String word) {
        try {
            MorphoState state = getDictionary().getMorphoState(word);
            // A row is inserted only when the word has at least one form and is not an exact
            // match. Otherwise the selection stays as it was and the method returns false. Engine
            // exceptions are logged and also give false.
            boolean hasUnknown = (state != null) && (state.forms != null) && (state.forms.length > 0) &&
                    !state.exactMatch;
            if (hasUnknown) {
                morphoState = state;
                notifyDataSetChanged();
                return true;
            }
        } catch (sldExceptionResource e) {
            e.printStackTrace();
        } catch (sldExceptionInternal e) {
            e.printStackTrace();
        }
        return false;
    }

    protected abstract Dictionary getDictionary();

    public final int getSelectedPosition() {
        return morphoState != null ? morphoState.position : -1;
    }

    public final void clearSelection() {
        if (hasSelection()) {
            morphoState = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        int count;

        if (getDictionary() == null) {
            count = cachedCount;
        } else {
            count = getDictionary().getWordCount();
            // Adds one for the inserted row. For example, 100 words with a selection gives 101.
            count += (morphoState != null) ? 1 : 0;
            this.cachedCount = count;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (hasSelection()) {
            int selPos = getSelectedPosition();

            // Positions after the selected row move back by one. With selPos 3, position 3 gives
            // the morpho item, 5 looks up index 4, and 2 looks up index 2.
            if (position == selPos) {
                return getDictionary().getMorphoItem(position, morphoState);
            } else if (position > selPos) {
                position--;
            }
        }

        return getDictionary().lookup(null, position, false);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderList viewHolderList;

        // Inflating the layout, creating the holder, choosing the stub layout, and setting the
        // typeface and colour happen once per new view. Recycled views get their holder back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            viewHolderList = new ViewHolderList(convertView);
            wideLayout = Utils.usesSpecialScript(getDictionary());
            int layout = R.layout.ws;
            if (wideLayout) {
                layout = R.layout.ws_wide;
            }
            // Layouts with a stub get the word and translation views from the wide or normal row
            // layout chosen above.
            if (viewHolderList.stub != null) {
                viewHolderList.stub.setLayoutResource(layout);
                View view = viewHolderList.stub.inflate();
                viewHolderList.word = (TextView) view.findViewById(R.id.word);
                viewHolderList.translation = (TextView) view.findViewById(R.id.translation);
            }

            viewHolderList.word.setTypeface(typeface);
            viewHolderList.translation.setTypeface(typeface);
            // Text is black unless the black theme is active, in which case it is white.
            viewHolderList.word.setTextColor(theme != ThemeManager.Themes.THEME_BLACK ? Color.BLACK : Color.WHITE);
            viewHolderList.translation.setTextColor(theme != ThemeManager.Themes.THEME_BLACK ? Color.BLACK : Color.WHITE);

            convertView.setTag(viewHolderList);
        } else {
            viewHolderList = (ViewHolderList) convertView.getTag();
        }

        WordItem wordItem = (WordItem) getItem(position);
        // A null item leaves the recycled row showing whatever it held before.
        if (wordItem == null) {
            return convertView;
        }
        // A tab separates headword and translation. For example, "Haus\thouse" fills both views,
        // while text without a tab hides the translation.
        String[] parts = wordItem.getWord().split("\t");
        if (parts.length > 1) {
            viewHolderList.word.setText(parts[0]);
            viewHolderList.translation.setText(parts[1]);
            viewHolderList.translation.setVisibility(View.VISIBLE);
            if (ClientState.isShowHints()) {
                // With hints on, a row without a word id keeps its space but hides the sound
                // button. With hints off, the button is removed entirely.
                viewHolderList.soundButton.setVisibility(wordItem.getMorphoWordId() == -1 ? View.INVISIBLE : View.VISIBLE);
            } else {
                viewHolderList.soundButton.setVisibility(View.GONE);
            }
        } else {
            viewHolderList.word.setText(parts[0]);
            viewHolderList.translation.setVisibility(View.GONE);
            viewHolderList.soundButton.setVisibility(wordItem.getMorphoWordId() == -1 ? View.GONE : View.VISIBLE);
        }

        viewHolderList.word.setTextSize(ClientState.getTextSize());
        viewHolderList.translation.setTextSize(ClientState.getTextSize());

        viewHolderList.wordId = wordItem.getMorphoWordId();

        viewHolderList.marker.setVisibility(View.GONE);
        int dictId = getDictionary().dictId;
        IPlaySound soundPlayer = getSoundPlayer();
        // A click listener is attached only when the row has a sound id (-1 means none). It
        // carries the dictionary id so that playback targets the right base.
        if (-1 != viewHolderList.wordId) {
            viewHolderList.soundButton.setFocusable(false);
            viewHolderList.soundButton.setOnClickListener(new SoundClickListener(viewHolderList, soundPlayer, dictId));
        }
        boolean hasMorpho = wordItem.getMorpho() != null;
        viewHolderList.morphoIndicator.setVisibility(hasMorpho ? View.VISIBLE : View.GONE);
        // The position is stored on the holder so that code reaching the row through its holder
        // knows which list position it shows.
        viewHolderList.position = position;

        return convertView;
    }
}
