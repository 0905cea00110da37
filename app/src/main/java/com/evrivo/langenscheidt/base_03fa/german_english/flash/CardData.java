package com.evrivo.langenscheidt.base_03fa.german_english.flash;

/**
 * Card data.
 */
final class CardData
{
	/**
	 * Expression sound.
	 */
	FlashCardContentProvider.SoundDataExtend sound;
	
	/**
	 * Sound uri.
	 */
	String soundUri;
	
	/**
	 * Question.
	 */
	String question;
    
	/**
	 * Answer.
	 */
    String answer;
    
	/**
	 * Expression.
	 */
    String expression;
    
	/**
	 * Definition.
	 */
    String definition;
    
	/**
	 * Word tag.
	 */
    String tag;
	
	/**
	 * Provider.
	 */
	final FlashCardContentProvider provider;
	
	/**
	 * Construct data set.
	 * @param provider Provider instance.
	 */
	CardData(FlashCardContentProvider provider)
	{
		this.provider = provider;
	}
}
