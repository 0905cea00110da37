/*
 * Renders the container's linked list of styled blocks into one SpannableStringBuilder, giving
 * each block's text spans for colour, bold and italic, relative size, sub- or superscript, and
 * underline. format() walks the blocks, appendBlock() adds and styles each one, and getText()
 * returns what has built up. With builder text on, phonetic blocks are not added. Instead a
 * trailing '[' or '/' is dropped, and the block after a phonetic block loses a leading ']' or '/'.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.translation.formatter;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import com.evrivo.langenscheidt.base_03fa.german_english.translation.BlockContainer;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.TranslationStyledBlock;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.BaseBuilder;

/**
 * Render callback to output inside SpannableString
 */
public class SpannableFormatter extends BaseFormatter {

    private BaseBuilder blockBuilder;
    /**
     * Chooses builder-filtered text over the block's own text. It is only ever set here, to true,
     * so the builder path runs.
     */
    private boolean useBuilderText = true;

    /**
     * Output accumulates over every format() call and is never cleared here, so calling format()
     * twice appends the blocks again.
     */
    private SpannableStringBuilder text = new SpannableStringBuilder();

    /**
     * Constructor
     * @param builder Builder of this block
     * @param root tree of block for formatting
     */
    public SpannableFormatter(BaseBuilder builder, BlockContainer root) {
        super(root);
        blockBuilder = builder;
    }

    /**
     * Blocks whose count is zero add nothing. Spans cover the newly appended range; for example,
     * appending "abc" at length 10 styles the range 10 to 13.
     */
    private void appendBlock(TranslationStyledBlock block) {
        if (block.count != 0) {
            final TranslationStyledBlock.Style blockStyle = block.style;
            String blockText = null;
            if (useBuilderText) {
                blockText = blockBuilder.getFilteredText(block);
                if (block.prev != null) {
                    // Removes a closing ']' or '/' left after a skipped transcription, matching
                    // the opening character that format() deletes.
                    if ((block.prev.type == TranslationStyledBlock.StyledBlockType.BlockTypePhonetic) &&
                            (blockText.startsWith("]") || blockText.startsWith("/")))
                        blockText = blockText.substring(1);
                }
            }
            else
                blockText = block.getText();
            final int start = text.length();
            final int end = start + blockText.length();

            text.append(blockText);
            // OR-ing sets the alpha byte, so a colour such as 0x336699 becomes opaque 0xff336699
            // rather than fully transparent.
            text.setSpan(new ForegroundColorSpan(blockStyle.getColor() | 0xff000000), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if ((blockStyle.getTextStyle() & TranslationStyledBlock.Style.F_BOLD) != 0) {
                text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if ((blockStyle.getTextStyle() & TranslationStyledBlock.Style.F_ITALIC) != 0) {
                text.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Size code 1 enlarges to 1.25 times and code 2 shrinks to 0.8 times; any other value
            // keeps the normal size.
            if (blockStyle.getSize() == 1) {
                text.setSpan(new RelativeSizeSpan(1.25f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (blockStyle.getSize() == 2) {
                text.setSpan(new RelativeSizeSpan(0.8f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 1 - subscript, 2 - superscript
            if (blockStyle.getVerticalAlign() == 1) {
                text.setSpan(new SubscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The else belongs only to this superscript test, so underline applies to subscript
            // and normal blocks but never to superscript.
            if (blockStyle.getVerticalAlign() == 2) {
                text.setSpan(new SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else
			{
                if (blockStyle.isUnderlined()) {
                    text.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    @Override
    public final void format() {
        // Follows next links until null; block types other than text and phonetic fall through the
        // switch and are skipped.
        for (TranslationStyledBlock block = blockContainer.getFirst(); block != null; block = block.next) {
            switch (block.type) {
                case BlockTypeText:
                    appendBlock(block);
                    break;
                case BlockTypePhonetic:
                    // текст транскрипции встречает в двух видах (один заключен в []
                    // another - в //)
                    if (useBuilderText) {
                        // A phonetic block preceded by a non-text block leaves the output
                        // untouched.
                        if (block.prev != null && block.prev.type != TranslationStyledBlock.StyledBlockType.BlockTypeText)
                            break;
                        int len = text.length();
                        if (len > 0) {
                            char lastChar = text.charAt(len - 1);
                            // Deletes the opening delimiter so the transcription's brackets
                            // disappear together with its text.
                            if (lastChar == '[' || lastChar == '/') {
                                text.delete(len - 1, len);
                            }
                        }
                    }
                    else
                        appendBlock(block);
                    break;
            }
        }
    }

    /**
     * Returns the live builder itself, so later format() calls change what a caller already holds.
     */
    public final SpannableStringBuilder getText() {
        return text;
    }
}
