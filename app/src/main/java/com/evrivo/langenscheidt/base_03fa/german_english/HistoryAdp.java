/*
 * Adapter that shows history words with their dictionary direction. Rows come straight from
 * HistorySimple by position, which doubles as the item id. Each new row inflates a base layout,
 * fills its stub with a one- or two-line layout chosen by twoLine, and caches the views in a
 * HistoryViewHolder kept as the row's tag.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class HistoryAdp extends BaseAdapter {
    private LayoutInflater  inflater;
    private HistorySimple    history;
    private Context         context;
    private Launcher       launcher;
    private boolean        twoLine;

    public HistoryAdp(Context context, HistorySimple history, Launcher launcher) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.history = history;
        this.context = context;
        this.launcher = launcher;
        // Decided once from the launcher's current dictionary; every row uses it, even one whose
        // own dictionary differs.
        twoLine = Utils.usesSpecialScript(this.launcher.getDictionary());
    }

    public int getCount() {
        return history.size();
    }

    public Object getItem(int position) {
        return history.getItem(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
      HistoryViewHolder       holder    = null;
      WordItem        wi      = (WordItem) getItem(position);

        if (view == null) {
            view = inflater.inflate(R.layout.history_item, null);
            holder = new HistoryViewHolder(this, view);
            // The stub is inflated only for new rows, so recycled rows keep the layout chosen when
            // they were created.
            holder.stub.setLayoutResource(twoLine ? R.layout.history_item_two_line : R.layout.history_item_one_line);
            View lines = holder.stub.inflate();
            holder.title = (TextView) lines.findViewById(R.id.history_item_title);
            holder.subtitle = (TextView) lines.findViewById(R.id.history_item_subtitle);
            holder.title.setTypeface(Utils.getTypeface(holder.adapter.context));
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) view.getTag();
        }
        Dictionary dict = launcher.getDictionaryFor(wi);

        String word2 = wi.getWord();
        // An empty display text is filled from the word's dictionary by original word id; if that
        // throws, the text keeps its empty value and is normalized anyway.
        if (TextUtils.isEmpty(word2)) {
            try {
                word2 = dict.getWordText(wi.getOriginalWordId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (dict != null) {
            word2 = dict.normalizeWord(word2);
        }
        // The subtitle shows the direction of the word's own dictionary (none when it is not
        // installed), and both lines take the current text size from ClientState.
        String wordDirString = dict != null ? dict.getDirection().getName() : "";
        holder.title.setText(word2);
        holder.subtitle.setText(wordDirString);
        holder.title.setTextSize(ClientState.getTextSize());
        holder.subtitle.setTextSize(ClientState.getTextSize());

        return view;
    }
}
