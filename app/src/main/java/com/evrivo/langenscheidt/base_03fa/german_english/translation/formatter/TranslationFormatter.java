/*
 * Turns a linked chain of styled dictionary-entry blocks into HTML written through an HTML
 * builder. prepareBlocks reshapes the chain first. It splits metadata blocks at tag boundaries,
 * marks URL-like text when the word item has links, merges same-styled text runs, and splits other
 * blocks where neutral and non-neutral characters meet, setting the significance, direction and
 * searchable flags that formatting reads. format or formatRange then walk the chain: they wrap
 * text in style spans or search anchors, group right-to-left stretches in div elements, and hand
 * metadata tags to a MetaHandler that emits links, anchors, images and tables. Deleted characters
 * and phonetic text are drawn into PNG bitmaps and inlined as base64 images, and the outputEnabled
 * flag shared with the handler lets table markup switch text output off and on.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.translation.formatter;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import com.evrivo.langenscheidt.base_03fa.german_english.ClientState;
import com.evrivo.langenscheidt.base_03fa.german_english.Direction;
import com.evrivo.langenscheidt.base_03fa.german_english.Language;
import com.evrivo.langenscheidt.base_03fa.german_english.MetaParser;
import com.evrivo.langenscheidt.base_03fa.german_english.PhoneticRenderer;
import com.evrivo.langenscheidt.base_03fa.german_english.ResourceServer;
import com.evrivo.langenscheidt.base_03fa.german_english.TranslationUtils;
import com.evrivo.langenscheidt.base_03fa.german_english.Utils;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.ArabicGlyphUtils;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.BlockContainer;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.TranslationStyledBlock;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.HtmlBuilder;

import java.util.regex.Pattern;
import com.evrivo.langenscheidt.base_03fa.german_english.R;
import com.evrivo.langenscheidt.base_03fa.german_english.IMetaHandler;
import com.evrivo.langenscheidt.base_03fa.german_english.Start;
import java.util.HashMap;
import java.util.Locale;

public class TranslationFormatter extends BaseFormatter {
    /**
     * Static, so each constructor call overwrites it for every instance; isNeutral and
     * formatBlocks unbox it, so a formatter must have been constructed before prepareBlocks or
     * format runs.
     */
    private static Boolean rtlDictionary = null;
    TableState tableState;
    /**
     * Gates text and phonetic output in formatBlock. formatBlocks sets it true; the MetaHandler
     * clears it inside hidden tables and after each visible cell ends, and sets it again at a cell
     * start or a hidden table's end.
     */
    boolean outputEnabled;
    TranslationUtils.TableProvider tableProvider = new TranslationUtils.TableProvider();
    /**
     * Matches runs of whitespace and punctuation; prepareBlocks strips them so direction detection
     * looks only at the remaining characters.
     */
    Pattern separatorPattern = Pattern.compile("[\\p{Space}\\p{Punct}]+");
    /**
     * Flipped by each metadata block whose text does not start with "<LABEL", so it turns on at an
     * opening tag and off at the closing one; while it is set, text blocks count as continuing a
     * search anchor rather than opening a new one.
     */
    boolean insideMetaTag = false;
    HtmlBuilder htmlBuilder;

    public TranslationFormatter(HtmlBuilder htmlBuilder, BlockContainer container) {
        super(container);
        rtlDictionary = Utils.usesSpecialScript(htmlBuilder.getDictionary());
        this.htmlBuilder = htmlBuilder;
    }

    /**
     * Returns the block's text as HTML content. With escaped set, each character goes through
     * appendEscaped; otherwise the raw text is used. Letter runs are then reshaped. In normal
     * formatted mode, a block holding any deleted character, or a forced render, is replaced
     * wholesale by renderStyledText's image markup, and the shaped text is discarded.
     */
    private String formatText(TranslationStyledBlock block, boolean escaped, boolean forceRender) {
        String text;
        if (escaped) {
            StringBuffer buffer = new StringBuffer();
            // When the brand resource equals this fixed name, slashes get no word-break hint.
            boolean noWordBreaks = htmlBuilder.getContext().getString(R.string.brand).equals("Example Reference Press");
            for (int i = 0; i < block.count; i++) {
                appendEscaped(buffer, block.chars[i], noWordBreaks);
            }
            text = buffer.toString();
        } else {
            text = block.getText();
        }
        // Reshape each run of letters with the Arabic glyph forms
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetter(text.charAt(i))) {
                StringBuffer word = new StringBuffer();
                // The inner loop leaves i on the first character that is neither a letter nor an
                // Arabic mark, and that character is appended below, so "ab c" yields shape("ab"),
                // " ", shape("c"). If the run reaches the end, the break stops the outer loop
                // before it indexes past the text.
                for (; i < text.length() && (Character.isLetter(text.charAt(i)) || ArabicGlyphUtils.isArabicMark(text.charAt(i))); i++) {
                    word.append(text.charAt(i));
                }
                buffer.append(ArabicGlyphUtils.shape(word.toString()));
            }
            if (i >= text.length()) {
                break;
            }
            buffer.append(text.charAt(i));
        }
        String result = buffer.toString();
        if (htmlBuilder.getFormattedMode() == HtmlBuilder.FormattedMode.MODE_NORMAL) {
            boolean hasDeletedChar = false;
            // Once a deleted character is seen the flag stays true, so the loop ends true exactly
            // when any of the block's count characters is deleted.
            for (int i = 0; i < block.count; i++) {
                if (!hasDeletedChar && !htmlBuilder.isDeletedChar(block.chars[i])) {
                    hasDeletedChar = false;
                } else {
                    hasDeletedChar = true;
                }
            }
            if (hasDeletedChar || forceRender) {
                result = renderStyledText(block);
            }
        }
        return result;
    }

    /**
     * Writes one block according to its type. Significant text blocks may open a search anchor
     * and/or a URL anchor. Non-significant text, non-significant phonetic and morpho blocks go
     * through wrapInSpan. Metadata blocks are parsed into tag markup, and any other type writes
     * nothing. Text and phonetic output happens only while outputEnabled is set.
     */
    private void formatBlock(TranslationStyledBlock block) {
        switch (block.type) {
            case BlockTypeText:
                if (outputEnabled) {
                    if (block.significant) {
                        // A block continues a run when the preceding block is a searchable
                        // significant text block, or when a meta tag pair is open; only the first
                        // block of a run opens the search anchor.
                        boolean continuesPrevious = block.prev != null && block.prev.type == TranslationStyledBlock.StyledBlockType.BlockTypeText
                                && block.prev.searchable && block.prev.significant || this.insideMetaTag;
                        boolean styledLink;
                        if (block.searchable && !continuesPrevious && !block.urlLink) {
                            // Example: language 5 with a non-Chinese source becomes 1 when the
                            // target is Chinese and 4 otherwise; with a Chinese source it stays 5.
                            int searchType = block.language;
                            Direction direction = htmlBuilder.getDictionary().getDirection();
                            if (searchType == 5 && !direction.getSourceLanguage().equals(Language.Chinese)) {
                                if (direction.getTargetLanguage().equals(Language.Chinese)) {
                                    searchType = 1;
                                } else {
                                    searchType = 4;
                                }
                            }
                            styledLink = true;
                            // styledLink stays true only if every block of the run has the same
                            // style as this first block; the anchor itself then carries the style
                            // class and the per-block span is left out.
                            for (TranslationStyledBlock current = block; current != null
                                    && current.type == TranslationStyledBlock.StyledBlockType.BlockTypeText && current.searchable
                                    && current.significant; current = current.next) {
                                styledLink = current.hasSameStyle(block) & styledLink;
                            }
                            String query;
                            if (!block.searchable) {
                                query = null;
                            } else {
                                StringBuilder builder = new StringBuilder();
                                // The query joins the text of all searchable significant text
                                // blocks from here up to the first block that breaks the run.
                                for (TranslationStyledBlock current = block; current != null
                                        && current.type == TranslationStyledBlock.StyledBlockType.BlockTypeText && current.searchable
                                        && current.significant; current = current.next) {
                                    builder.append(current.getText());
                                }
                                query = builder.toString();
                            }
                            if (query != null) {
                                StringBuffer buffer = new StringBuffer();
                                // Builds the click handler g('<encoded query>',<type>); so query
                                // "to go" with type 4 gives g('to%20go',4);.
                                buffer.append("g('").append(Uri.encode(query)).append("',").append(searchType).append(");");
                                htmlBuilder.write("<a onClick=\"");
                                htmlBuilder.write(buffer.toString());
                                htmlBuilder.write("\"");
                                if (styledLink) {
                                    htmlBuilder.write(" class=\"S");
                                    htmlBuilder.write(String.valueOf(htmlBuilder.getStyleIndex(block.style)));
                                    htmlBuilder.write("\"");
                                }
                                htmlBuilder.write("/>");
                            }
                        } else {
                            styledLink = false;
                        }
                        if (block.urlLink) {
                            htmlBuilder.write("<a onClick=\"javascript: window.location='");
                            String address = block.getText().trim();
                            if (address.contains("@")) {
                                htmlBuilder.write("mailto:");
                            } else {
                                if (address.startsWith("http://")) {
                                    address = address.substring("http://".length());
                                }
                                htmlBuilder.write("http://");
                            }
                            htmlBuilder.write(Uri.encode(address));
                            htmlBuilder.write("'\">");
                        }
                        if (!styledLink) {
                            htmlBuilder.write("<span class=\"S");
                            htmlBuilder.write(String.valueOf(htmlBuilder.getStyleIndex(block.style)));
                            htmlBuilder.write("\">");
                        }
                        // Significant text is written unescaped; only wrapInSpan asks formatText
                        // to escape.
                        htmlBuilder.write(formatText(block, false, false));
                        if (!styledLink) {
                            htmlBuilder.write("</span>");
                        }
                        if (block.urlLink) {
                            htmlBuilder.write("</a>");
                        }
                        // The run ends here unless the next block is a searchable significant text
                        // block or a meta tag pair is open. The search anchor is closed at that
                        // point, and a styled anchor is also closed here.
                        boolean lastInGroup = !(block.next != null && (block.next.type
                                == TranslationStyledBlock.StyledBlockType.BlockTypeText && block.next.searchable && block.next.significant
                                || this.insideMetaTag));
                        if (block.searchable && lastInGroup || styledLink) {
                            htmlBuilder.write("</a>");
                        }
                        break;
                    }
                    wrapInSpan(block);
                }
                break;
            case BlockTypePhonetic:
                if (outputEnabled) {
                    if (block.significant) {
                        htmlBuilder.write("<span class=\"S");
                        htmlBuilder.write(String.valueOf(htmlBuilder.getStyleIndex(block.style)));
                        htmlBuilder.write("\">");
                        // forceRender is set, so in normal mode phonetic text goes through
                        // renderStyledText and becomes images.
                        htmlBuilder.write(formatText(block, false, true));
                        htmlBuilder.write("</span>");
                        break;
                    }
                    wrapInSpan(block);
                }
                break;
            case BlockTypeMetaData:
                {
                    // A new handler and buffer are made for each metadata block, and the handler
                    // appends its markup to that buffer.
                    String text = block.getText();
                    StringBuffer buffer = new StringBuffer();
                    MetaParser parser = new MetaParser();
                    parser.setHandler(new MetaHandler(this, buffer, block));
                    if (text.length() > 0) {
                        // Parse only the first tag between '<' and '>'
                        int tagStart = text.indexOf('<', 0);
                        if (tagStart != -1) {
                            int tagEnd = text.indexOf('>', tagStart);
                            if (tagEnd != -1 && tagStart < tagEnd) {
                                tagEnd++;
                                parser.parse(text.substring(tagStart, tagEnd));
                            }
                        }
                    }
                    // Label tags do not count toward the open tag pair.
                    if (!block.getText().startsWith("<LABEL")) {
                        this.insideMetaTag = !this.insideMetaTag;
                    }
                    // The handler's output is written even while outputEnabled is false, so table,
                    // link and anchor markup still appears.
                    htmlBuilder.write(buffer.toString());
                    break;
                }
            case BlockTypeMorphoNoPressed:
                wrapInSpan(block);
                break;
            default:
                break;
        }
    }

    /**
     * Cuts the block at index. The block keeps its first index characters in a fresh array, and a
     * tail built from the block and the index is linked in directly after it. Only the head's
     * significance is recomputed; in prepareBlocks the tail is visited next as block.next.
     * Example: "ab cd" with count 5 and index 2 leaves "ab" with the tail after it. An index at or
     * past count leaves the block unchanged.
     */
    private static void splitBlock(TranslationStyledBlock block, int index) {
        if (index < block.count) {
            TranslationStyledBlock tail = new TranslationStyledBlock(block, index);
            block.count = index;
            char[] chars = block.chars;
            char[] head = new char[index];
            System.arraycopy(chars, 0, head, 0, index);
            block.chars = head;
            if (block.next != null) {
                block.next.prev = tail;
            }
            tail.next = block.next;
            block.next = tail;
            tail.prev = block;
            if (block.count > 0) {
                block.significant = !isNeutral(block, block.chars[0]);
            }
        }
    }

    /**
     * Line breaks become <br>, and angle brackets become entities. A slash is followed by a <wbr>
     * hint; with noWordBreaks set, nothing is appended for a slash.
     */
    private static void appendEscaped(StringBuffer buffer, char c, boolean noWordBreaks) {
        switch (c) {
            case '\n':
            case '\r':
                {
                    buffer.append("<br>");
                    break;
                }
            case '/':
                if (!noWordBreaks) {
                    buffer.append("/<wbr>");
                }
                break;
            case '<':
                {
                    buffer.append("&lt;");
                    break;
                }
            case '>':
                {
                    buffer.append("&gt;");
                    break;
                }
            default:
                {
                    buffer.append(c);
                    break;
                }
        }
    }

    // Renders the pending styled text as inline base64 PNG images
    private static void flushPhonetic(StringBuffer buffer, SpannableStringBuilder builder, boolean flat) {
        // An empty builder writes nothing. The width limit is the scroll position minus 10,
        // falling back to 400 when that is negative. Example: font size 100 gives textSize 16 and
        // offset (43-16)/4.375 ≈ 6.17, so a non-flat image gets margin-bottom of about -3.83px,
        // while a flat one, used between line breaks, gets 0px. Each bitmap is recycled after
        // encoding, and the builder is cleared so the next run starts empty.
        if (builder.length() > 0) {
            int width = ClientState.getScrollPosition() - 10;
            int maxWidth = width < 0 ? 400 : width;
            PhoneticRenderer renderer = PhoneticRenderer.getInstance();
            float density = renderer.getDensity();
            float textSize = ClientState.getFontSize() * 16 / 100;
            float offset = (43.0F - textSize) / 4.375F;
            for (Bitmap bitmap : renderer.render(builder, textSize * density, maxWidth)) {
                int imageWidth = (int) (bitmap.getWidth() / density);
                String encoded = TranslationUtils.encodeBase64(bitmap);
                buffer.append("<img width='").append(imageWidth).append("' src=\"data:image/png;base64,");
                if (flat) {
                    buffer.append(encoded + "\" style=\"margin-bottom:0px;\"/>");
                } else {
                    buffer.append(encoded + "\" style=\"margin-bottom:-").append(10.0F - offset).append("px;\"/>");
                }
                bitmap.recycle();
            }
            builder.clear();
        }
    }

    /**
     * Phonetic blocks use the phonetic neutral set and other blocks the general one; in a
     * right-to-left dictionary the guillemets « and » also count as neutral for non-phonetic
     * blocks.
     */
    private static boolean isNeutral(TranslationStyledBlock block, char c) {
        return block.type != TranslationStyledBlock.StyledBlockType.BlockTypePhonetic
                ? rtlDictionary.booleanValue() ? TranslationUtils.isNeutralChar(c) || c == '\u00ab' || c == '\u00bb' : TranslationUtils.isNeutralChar(c)
                : TranslationUtils.isNeutralPhoneticChar(c);
    }

    /**
     * Turns output on and formats each block from the given one to the end of the chain. In a
     * right-to-left dictionary it also wraps right-to-left stretches in div elements, and divOpen
     * keeps them from nesting.
     */
    private void formatBlocks(TranslationStyledBlock block) {
        if (rtlDictionary) {
            outputEnabled = true;
            boolean divOpen = false;
            for (; block != null; block = block.next) {
                // A div opens at an rtl block whose predecessor is not rtl, or at a block
                // containing "(" whose successor is rtl or direction-weak. It closes after a block
                // that has no next block, or whose next block is significant and not rtl.
                boolean openDiv = !((block.prev != null && block.prev.rtl || !block.rtl)
                        && (!block.getText().contains("(") || block.next == null || !block.next.rtl && !block.next.rtlCompatible));
                boolean closeDiv = !(block.next != null && (block.next.rtl || !block.next.significant));
                // An open div is closed before a block containing "~" or "(" that is followed by a
                // non-rtl block, and that block then neither opens nor closes one.
                if ((block.getText().contains("~") || block.getText().contains("(")) && divOpen && block.next != null && !block.next.rtl) {
                    htmlBuilder.write("</div>");
                    openDiv = false;
                    closeDiv = false;
                    divOpen = false;
                }
                if (openDiv && !divOpen) {
                    htmlBuilder.write("<div //class=\"rtl\">");
                    divOpen = true;
                }
                formatBlock(block);
                if (closeDiv) {
                    htmlBuilder.write("</div>");
                    divOpen = false;
                }
            }
        } else {
            outputEnabled = true;
            for (; block != null; block = block.next) {
                formatBlock(block);
            }
        }
    }

    /**
     * Writes the block, escaped, inside a span with its style class. The block is left out only
     * when the previous block contains « and the next block exists and is either empty or starts
     * with ».
     */
    private void wrapInSpan(TranslationStyledBlock block) {
        TranslationStyledBlock prev = block.prev;
        TranslationStyledBlock next = block.next;
        if (prev == null || !String.valueOf(prev.chars).contains(String.valueOf('\u00ab'))
                || next == null || next.chars.length > 0 && next.chars[0] != '\u00bb') {
            htmlBuilder.write("<span class=\"S");
            htmlBuilder.write(String.valueOf(htmlBuilder.getStyleIndex(block.style)));
            htmlBuilder.write("\">");
            htmlBuilder.write(formatText(block, true, false));
            htmlBuilder.write("</span>");
        }
    }

    /**
     * Builds HTML in which plain characters are escaped directly and the rest are collected with
     * style spans and flushed as images. In phonetic blocks every character except a line break
     * goes to the images; in other blocks only deleted characters and
     * character-plus-combining-mark pairs do. A line break flushes and emits <BR>.
     */
    private String renderStyledText(TranslationStyledBlock block) {
        StringBuffer buffer = new StringBuffer();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean betweenLines = false;
        boolean phonetic = block.type == TranslationStyledBlock.StyledBlockType.BlockTypePhonetic;
        boolean noWordBreaks = htmlBuilder.getContext().getString(R.string.brand).equals("Example Reference Press");
        if (phonetic) {
            // A missing neighbour counts as a break, so a phonetic block that stands alone on its
            // line is drawn with flat images.
            boolean prevBreak = block.prev != null ? block.prev.getText().contains("\n") : true;
            boolean nextBreak = block.next != null ? block.next.getText().contains("\n") : true;
            if (prevBreak && nextBreak) {
                betweenLines = true;
            } else {
                betweenLines = false;
            }
        }
        char[] chars = block.chars;
        int count = block.count;
        boolean deleted = false;
        boolean pair = false;
        int i = 0;
        boolean pending = false;
        while (i < count) {
            char c = chars[i];
            char following;
            if (count > i + 1) {
                following = chars[i + 1];
            } else {
                following = '\0';
            }
            if (!phonetic) {
                deleted = htmlBuilder.isDeletedChar(c);
                // A char followed by a combining mark is rendered as one unit
                if (deleted && TranslationUtils.isCombiningChar(following) || TranslationUtils.isCombiningChar(following) && htmlBuilder.isDeletedChar(following)) {
                    pair = true;
                } else {
                    pair = false;
                }
                // When a run of imaged characters ends at a plain character, the images are
                // flushed first so they keep their place before it in the output.
                if (pending && !deleted && !pair) {
                    flushPhonetic(buffer, builder, betweenLines);
                }
            }
            if (c == '\n') {
                flushPhonetic(buffer, builder, betweenLines);
                buffer.append("<BR>");
            } else if (!phonetic && !deleted && !pair) {
                appendEscaped(buffer, c, noWordBreaks);
            } else {
                // A U+0317 at the very start gets a space ahead of it in the image text.
                if (c == '\u0317' && i == 0) {
                    builder.append(" ");
                }
                TranslationStyledBlock.Style style = block.style;
                builder.append(c);
                // The pair is consumed together: this extra i++ and the one at the end of the loop
                // skip past both characters, and spanLength 2 makes the spans below cover both.
                if (pair) {
                    builder.append(following);
                    i++;
                }
                int spanLength;
                if (pair) {
                    spanLength = 2;
                } else {
                    spanLength = 1;
                }
                // Each style flag adds a span over the characters just appended. Script modes 1
                // and 2 give subscript and superscript, size modes 1 and 2 give 1.25 and 0.8
                // times, and bold is not applied to phonetic text.
                if (style.getScriptMode() == 1) {
                    builder.setSpan(new SubscriptSpan(), builder.length() - spanLength, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.getScriptMode() == 2) {
                    builder.setSpan(new SuperscriptSpan(), builder.length() - spanLength, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if ((style.getFontStyle() & TranslationStyledBlock.Style.F_BOLD) != 0 && !phonetic) {
                    builder.setSpan(new StyleSpan(Typeface.BOLD), builder.length() - spanLength, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if ((style.getFontStyle() & TranslationStyledBlock.Style.F_ITALIC) != 0) {
                    builder.setSpan(new StyleSpan(Typeface.ITALIC), builder.length() - spanLength, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.isUnderline()) {
                    builder.setSpan(new UnderlineSpan(), builder.length() - spanLength, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.getSizeMode() == 1) {
                    builder.setSpan(new RelativeSizeSpan(1.25F), builder.length() - spanLength, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.getSizeMode() == 2) {
                    builder.setSpan(new RelativeSizeSpan(0.8F), builder.length() - spanLength, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // OR-ing 0xff000000 forces full alpha, so a colour stored without alpha bits is
                // not drawn transparent.
                builder.setSpan(new ForegroundColorSpan(style.getColor() | 0xff000000), builder.length() - spanLength, builder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i++;
            // Records that this character went to the images, so the next plain character triggers
            // a flush.
            pending = deleted || pair;
        }
        // Flushes whatever is still collected when the block ends.
        flushPhonetic(buffer, builder, betweenLines);
        return buffer.toString();
    }

    /**
     * Registers the table with the provider and returns the scheme, ":/" and the value register
     * returns; with scheme "table" this is the link that replaces a hidden table.
     */
    public final String getTableLink(String scheme, TranslationUtils.Table table) {
        return scheme + ":/" + tableProvider.register(table);
    }

    public final String getImageUri(String url, String id) {
        return ResourceServer.getServer(htmlBuilder.getDictionary().getResourceId()).addResource(url, new SpannableStringBuilder(id)).toString().replaceFirst("http", "image");
    }

    @Override
    public final void format() {
        // Formats the whole chain from the container's first block.
        formatBlocks(blockContainer.getFirst());
    }

    /**
     * Formats first through last by setting last.next to null. This detaches the rest of the chain
     * for good, so blocks after last can no longer be reached from it. Nothing happens if either
     * end is null.
     */
    public final void formatRange(TranslationStyledBlock first, TranslationStyledBlock last) {
        if (first != null && last != null) {
            last.next = null;
            formatBlocks(first);
        }
    }

    public final void setTableState(TableState tableState) {
        this.tableState = tableState;
    }

    @Override
    public final void process() {
        // Runs the base pass, then clears the table provider.
        super.process();
        tableProvider.clear();
    }

    /**
     * Must run before format, because formatBlock reads the significant, searchable, rtl and
     * urlLink flags set here.
     */
    public final void prepareBlocks() {
        TranslationStyledBlock block = blockContainer.getFirst();
        boolean linkify = htmlBuilder.getWordItem().hasLinks();
        boolean mergeText = htmlBuilder.getWordItem().isMergeText();
        while (block != null) {
            if (block.count > 0) {
                if (block.type == TranslationStyledBlock.StyledBlockType.BlockTypeMetaData) {
                    // Split consecutive tags so that each block holds one tag
                    char[] chars = block.chars;
                    // Only the first "><" splits in a pass. After the split, block.count is
                    // smaller than any later index, so splitBlock ignores them; the tail becomes
                    // block.next and is split in its own pass. "<A><B><C>" ends as "<A>", "<B>",
                    // "<C>".
                    for (int i = 0; i < chars.length - 2; i++) {
                        if (chars[i] == '>' && chars[i + 1] == '<') {
                            splitBlock(block, i + 1);
                        }
                    }
                    block = block.next;
                    continue;
                }
                // Only blocks longer than 4 characters are checked for URL or mail text.
                if (linkify && block.count > 4) {
                    String text = block.getText();
                    if (text.startsWith("www.") || text.contains("@") || text.startsWith("http:")) {
                        block.urlLink = true;
                    }
                }
                if ((linkify || mergeText) && block.type == TranslationStyledBlock.StyledBlockType.BlockTypeText) {
                    TranslationStyledBlock merged;
                    // A block merges with a non-empty, same-styled previous block. The merged
                    // block replaces both in the chain and takes language, type, searchable,
                    // urlLink and a copy of the style from the current block. It is then the prev
                    // of the next block, so a whole run of equal styles collapses into one.
                    if (block.prev != null && block.prev.count > 0 && block.hasSameStyle(block.prev)) {
                        TranslationStyledBlock prev = block.prev;
                        merged = new TranslationStyledBlock(prev.count + block.count);
                        System.arraycopy(prev.chars, 0, merged.chars, 0, prev.count);
                        System.arraycopy(block.chars, 0, merged.chars, prev.count, block.count);
                        merged.language = block.language;
                        merged.type = block.type;
                        merged.searchable = block.searchable;
                        merged.urlLink = block.urlLink;
                        merged.style = new TranslationStyledBlock.Style(block.style);
                        merged.prev = prev.prev;
                        merged.next = block.next;
                        if (merged.prev != null) {
                            merged.prev.next = merged;
                        }
                        if (merged.next != null) {
                            merged.next.prev = merged;
                        }
                    } else {
                        merged = block;
                    }
                    // These blocks skip the neutrality and direction analysis and the searchable
                    // assignment below; they are significant only when marked as a URL.
                    merged.significant = merged.urlLink;
                    block = merged.next;
                    continue;
                }
                // Significance follows the first character. The loop below cuts the block where
                // neutrality first changes, and the tail gets its own pass as block.next: if the
                // first 3 characters are non-neutral and the 4th is neutral, the block is cut at
                // index 3.
                boolean neutral = isNeutral(block, block.chars[0]);
                block.significant = !neutral;
                String text = new String(block.chars, 0, block.chars.length);
                String letters = separatorPattern.matcher(text).replaceAll("");
                block.rtlCompatible = TranslationUtils.isDirectionWeak(block.chars);
                // A block is rtl if it is significant and its letters read as right-to-left text,
                // or if it is direction-weak and follows an rtl block, so weak blocks take on the
                // direction along a chain.
                block.rtl = block.significant && TranslationUtils.isRtlText(letters) || block.prev != null && block.prev.rtl && block.rtlCompatible;
                for (int i = 0; i < block.count; i++) {
                    if (neutral != isNeutral(block, block.chars[i])) {
                        splitBlock(block, i);
                        break;
                    }
                }
            }
            // Metadata blocks and merged text blocks skip this, because their loop branches
            // continue before it.
            block.searchable = htmlBuilder.shouldShowBlock(block);
            block = block.next;
        }
    }

    /**
     * Writes the builder's filtered text for every text block to its secondary output, in chain
     * order.
     */
    public final void writeFilteredText() {
        for (TranslationStyledBlock block = blockContainer.getFirst(); block != null; block = block.next) {
            if (block.type == TranslationStyledBlock.StyledBlockType.BlockTypeText) {
                htmlBuilder.writeSecondary(htmlBuilder.getFilteredText(block));
            }
        }
    }

    public final TableState getTableState() {
        return tableState;
    }

    public final TranslationUtils.TableProvider getTableProvider() {
        return tableProvider;
    }

    /**
     * GONE makes the handler replace a table with a link and record its cells; VISIBLE writes the
     * table inline.
     */
    public enum TableState {
        GONE,
        VISIBLE
    }

    /**
     * Receives the start and end tags of one metadata block and appends their HTML to a buffer
     * that formatBlock then writes out. A new handler is built for each block, so table state that
     * spans several tags lives in the formatter's table provider rather than in columnOffset.
     */
    public static class MetaHandler implements IMetaHandler {
        private int columnOffset;
        final TranslationFormatter formatter;
        /**
         * Maps lowercase tag names to HTML element names; mapTagName passes unknown names through
         * unchanged.
         */
        private HashMap tagNames;
        private StringBuffer output;
        private TranslationStyledBlock block;

        public MetaHandler(TranslationFormatter formatter, StringBuffer output, TranslationStyledBlock block) {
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
            // With hidden tables, row and cell ends emit nothing. A table end hands this block to
            // the current table and turns output back on.
            if (formatter.getTableState() == TableState.GONE) {
                if (tag.equalsIgnoreCase("row") || tag.equalsIgnoreCase("cell")) {
                    return;
                }
                if (tag.equalsIgnoreCase("table")) {
                    formatter.tableProvider.getCurrent().setBlock(block);
                    formatter.outputEnabled = true;
                }
            }
            // skipClose is set when a cell start was skipped for a rowspan, and it swallows
            // exactly one closing tag.
            if (formatter.tableProvider.skipClose) {
                formatter.tableProvider.skipClose = false;
            } else {
                // In a visible table, text after a cell ends stays suppressed until the next cell
                // start enables output again.
                if (formatter.getTableState() == TableState.VISIBLE && mapTagName(tag).equals("td")) {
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
                // A link whose id equals the word item's own link id becomes an in-page jump to
                // the label.
                if (link.equals(this.formatter.htmlBuilder.getWordItem().getLinkId())) {
                    this.output.append("<a href=\"#" + label + "\">");
                } else {
                    int listId;
                    try {
                        // A dir other than absent, "0" or "2" takes the reverse direction's list
                        // id; if that lookup throws NullPointerException, the word item's list id
                        // is used instead.
                        listId = dir != null && !dir.equals("0") && !dir.equals("2") ? this.formatter.htmlBuilder.getDictionary().getReverseDirection().getListId() : this.formatter.htmlBuilder.getWordItem().getListId();
                    } catch (NullPointerException e) {
                        listId = this.formatter.htmlBuilder.getWordItem().getListId();
                    }
                    // dir "2" or "3" selects the "info" scheme, and any other value, or none,
                    // selects "link".
                    Uri uri = Start.labeledUri(dir != null && (dir.equals("2") || dir.equals("3")) ? "info" : "link", listId,
                            label, link);
                    // a blank link gives no uri: the anchor then leads nowhere
                    this.output.append(uri == null ? "<a>" : "<a onClick=\"javascript: window.location='" + uri + "'\">");
                }
            } else if (tag.equalsIgnoreCase("label")) {
                this.output.append("<a name=\"" + label + "\">");
            } else if (tag.equalsIgnoreCase("table")) {
                if (this.formatter.getTableState() == TableState.GONE) {
                    // Hidden tables are replaced with a link that opens them separately
                    this.formatter.outputEnabled = false;
                    this.output.append("<a onClick=\"javascript: window.location='");
                    this.output.append(this.formatter.getTableLink("table", new TranslationUtils.Table(block)));
                    this.output.append("'\">");
                    this.output.append("<U><font color=\"#00008B\">" + this.formatter.htmlBuilder.getContext().getString(R.string.link_more)
                            + "<BR><BR></font></U> ");
                    this.output.append("</a>");
                } else {
                    this.output.append("<table width=100% border=1 cellpadding=1 cellspacing=0 rules=all frame=box bordercolor=gray>");
                }
            } else if (tag.equalsIgnoreCase("row")) {
                // A new row starts counting columns from 0 again.
                this.columnOffset = 0;
                this.formatter.tableProvider.getCurrent().column = 0;
                if (this.formatter.getTableState() == TableState.VISIBLE) {
                    this.output.append("<tr>");
                }
            } else if (tag.equalsIgnoreCase("cell")) {
                String width = (String) attributes.get("width");
                String rowspan = (String) attributes.get("rowspan");
                this.columnOffset = this.formatter.tableProvider.getCurrent().column; // each tag gets a new handler: go on from the row's last cell
                // Example: a running column of 30 and width "20%" give offset 50, which keys both
                // the colspan lookup and the rowspan record.
                this.columnOffset += Integer.valueOf(width.replace("%", "")).intValue();
                int colSpan = this.formatter.tableProvider.getColSpan(this.columnOffset);
                int rowSpan = this.formatter.tableProvider.getCurrent().getRowSpan(this.columnOffset);
                if (rowSpan > 0) {
                    // Cell is covered by a rowspan from above; skip it and its closing tag
                    TranslationUtils.Table table = this.formatter.tableProvider.getCurrent();
                    // Each covered row lowers the remaining count by one.
                    rowSpan--;
                    table.setRowSpan(this.columnOffset, rowSpan);
                    this.formatter.tableProvider.skipClose = true;
                } else {
                    // A cell with width 100 percent is written as a header cell.
                    String cellTag = Integer.valueOf(width.replace("%", "")).intValue() == 100 ? "th" : "td";
                    if (this.formatter.getTableState() == TableState.GONE) {
                        this.formatter.tableProvider.getCurrent().addCell(this.columnOffset);
                    } else {
                        this.output.append("<" + cellTag + " width=\"" + width + "\" ");
                        if (rowspan != null) {
                            // The stored count is the number of following rows to skip, while the
                            // HTML rowspan includes this row. So rowspan="1" writes rowspan="2",
                            // and the next row's cell at the same offset is skipped as the count
                            // falls to 0.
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
                // The src is rebuilt with the http scheme and the image URI's authority and path,
                // while the click handler navigates to the image-scheme URI itself.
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
}
