package com.evrivo.langenscheidt.base_03fa.german_english.translation.formatter;

import android.net.Uri;

import com.evrivo.langenscheidt.base_03fa.german_english.IMetaHandler;
import com.evrivo.langenscheidt.base_03fa.german_english.Start;
import com.evrivo.langenscheidt.base_03fa.german_english.TranslationUtils$Table;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.TranslationStyledBlock;

import java.util.HashMap;
import java.util.Locale;

public class TranslationFormatter$MetaHandler implements IMetaHandler {
    private int columnOffset;
    final TranslationFormatter formatter;
    private HashMap tagNames;
    private StringBuffer output;
    private TranslationStyledBlock block;

    public TranslationFormatter$MetaHandler(TranslationFormatter formatter, StringBuffer output, TranslationStyledBlock block) {
        this.formatter = formatter;
        tagNames = new HashMap<>();
        tagNames.put("label", "a");
        tagNames.put("link", "a");
        tagNames.put("table", "table");
        tagNames.put("img", "img");
        tagNames.put("row", "tr");
        tagNames.put("cell", "td");
        this.output = output;
        this.block = block;
    }

    private String mapTagName(String tag) {
        String mapped = (String) tagNames.get(tag.toLowerCase(Locale.ENGLISH));
        return mapped == null ? tag : mapped;
    }

    @Override
    public final void onEndTag(String tag) {
        if (formatter.getTableState() == TranslationFormatter$TableState.GONE) {
            if (tag.equalsIgnoreCase("row") || tag.equalsIgnoreCase("cell")) {
                return;
            }
            if (tag.equalsIgnoreCase("table")) {
                formatter.tableProvider.getCurrent().setBlock(block);
                formatter.outputEnabled = true;
            }
        }
        if (formatter.tableProvider.skipClose) {
            formatter.tableProvider.skipClose = false;
        } else {
            if (formatter.getTableState() == TranslationFormatter$TableState.VISIBLE && mapTagName(tag).equals("td")) {
                formatter.outputEnabled = false;
            }
            output.append("</").append(mapTagName(tag)).append('>');
        }
    }

    @Override
    public final void onStartTag(String tag, HashMap attributes) {
        String link = (String) attributes.get("link");
        String label = (String) attributes.get("label");
        String dir = (String) attributes.get("dir");
        if (tag.equalsIgnoreCase("link")) {
            if (link.equals(this.formatter.htmlBuilder.getWordItem().getLinkId())) {
                this.output.append("<a href=\"#" + label + "\">");
            } else {
                int listId;
                try {
                    listId = dir != null && !dir.equals("0") && !dir.equals("2") ? this.formatter.htmlBuilder.getDictionary().getReverseDirection().getListId() : this.formatter.htmlBuilder.getWordItem().getListId();
                } catch (NullPointerException e) {
                    listId = this.formatter.htmlBuilder.getWordItem().getListId();
                }
                Uri uri = Start.labeledUri(dir != null && (dir.equals("2") || dir.equals("3")) ? "info" : "link", listId,
                        label, link);
                // a blank link gives no uri: the anchor then leads nowhere
                this.output.append(uri == null ? "<a>" : "<a onClick=\"javascript: window.location='" + uri + "'\">");
            }
        } else if (tag.equalsIgnoreCase("label")) {
            this.output.append("<a name=\"" + label + "\">");
        } else if (tag.equalsIgnoreCase("table")) {
            if (this.formatter.getTableState() == TranslationFormatter$TableState.GONE) {
                // Hidden tables are replaced with a link that opens them separately
                this.formatter.outputEnabled = false;
                this.output.append("<a onClick=\"javascript: window.location='");
                this.output.append(this.formatter.getTableLink("table", new TranslationUtils$Table(block)));
                this.output.append("'\">");
                this.output.append("<U><font color=\"#00008B\">" + this.formatter.htmlBuilder.getContext().getString(2131165296)
                        + "<BR><BR></font></U> ");
                this.output.append("</a>");
            } else {
                this.output.append("<table width=100% border=1 cellpadding=1 cellspacing=0 rules=all frame=box bordercolor=gray>");
            }
        } else if (tag.equalsIgnoreCase("row")) {
            this.columnOffset = 0;
            this.formatter.tableProvider.getCurrent().column = 0;
            if (this.formatter.getTableState() == TranslationFormatter$TableState.VISIBLE) {
                this.output.append("<tr>");
            }
        } else if (tag.equalsIgnoreCase("cell")) {
            String width = (String) attributes.get("width");
            String rowspan = (String) attributes.get("rowspan");
            this.columnOffset = this.formatter.tableProvider.getCurrent().column; // each tag gets a new handler: go on from the row's last cell
            this.columnOffset += Integer.valueOf(width.replace("%", "")).intValue();
            int colSpan = this.formatter.tableProvider.getColSpan(this.columnOffset);
            int rowSpan = this.formatter.tableProvider.getCurrent().getRowSpan(this.columnOffset);
            if (rowSpan > 0) {
                // Cell is covered by a rowspan from above; skip it and its closing tag
                TranslationUtils$Table table = this.formatter.tableProvider.getCurrent();
                int offset = this.columnOffset;
                rowSpan--;
                table.setRowSpan(offset, rowSpan);
                this.formatter.tableProvider.skipClose = true;
            } else {
                String cellTag = Integer.valueOf(width.replace("%", "")).intValue() == 100 ? "th" : "td";
                if (this.formatter.getTableState() == TranslationFormatter$TableState.GONE) {
                    this.formatter.tableProvider.getCurrent().addCell(this.columnOffset);
                } else {
                    this.output.append("<" + cellTag + " width=\"" + width + "\" ");
                    if (rowspan != null) {
                        this.output.append("rowspan=\"" + (Integer.parseInt(rowspan) + 1) + "\" ");
                        this.formatter.tableProvider.getCurrent().setRowSpan(this.columnOffset, Integer.parseInt(rowspan));
                    }
                    if (colSpan > 1) {
                        this.output.append(" colspan=" + colSpan);
                    }
                    this.output.append(">");
                    this.formatter.outputEnabled = true;
                }
            }
        } else if (tag.equalsIgnoreCase("img")) {
            String url = (String) attributes.get("url");
            String id = (String) attributes.get("id");
            String imageUri = this.formatter.getImageUri(url, id);
            Uri uri = Uri.parse(imageUri);
            this.output.append("<img style='max-width: 90%;' src=\"")
                    .append(new Uri.Builder().scheme("http").encodedAuthority(uri.getAuthority())
                    .encodedPath(uri.getPath()).build().toString());
            this.output.append("\" onClick=\"javascript: window.location='");
            this.output.append(imageUri);
            this.output.append("'\">");
        }
    }
}
