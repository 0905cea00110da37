package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;

import com.evrivo.engine.sldInfo;
import com.evrivo.engine.sldTree;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.BaseBuilder;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.HtmlBuilder;

/**
 * Translation listener of the services and providers: renders the article of
 * ClientState's current word into HTML and plain text through an HtmlBuilder
 * that takes its dictionary from this object.
 */
public abstract class Translation extends BaseBuilder {
	private final HtmlBuilder html;

	public Translation(Context context) {
		super(RegistrationHandler.getInstance(context), context);
		html = new HtmlBuilder(RegistrationHandler.getInstance(context), context) {
			@Override
			public Dictionary getDictionary() {
				return Translation.this.getDictionary();
			}
		};
	}

	protected abstract Dictionary getDictionary();

	@Override
	public boolean translate(sldInfo info, sldTree tree, char[] buffer, int mode, int param) {
		if (mode == 0 || mode == 3)
			html.setWordItem(ClientState.getCurrentWord());
		boolean result = html.translate(info, tree, buffer, mode, param);
		if (mode == 2)
			ClientState.currentArticle = this;
		return result;
	}

	/** The word forms page of an item whose morphology is still pending. */
	public String translate(WordItem item) {
		html.setWordItem(item);
		html.renderWord(item);
		return html.getText();
	}

	@Override
	public String getText() {
		return html.getText();
	}

	@Override
	public String getSecondaryText() {
		return html.getSecondaryText();
	}
}
