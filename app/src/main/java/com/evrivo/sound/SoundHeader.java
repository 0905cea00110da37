/*
 * Reads a fixed-layout binary sound header from a byte array or stream and exposes its fields.
 * parseHeader checks the version first, then reads every field strictly in declaration order, so
 * the order of the reads defines the layout. Text fields stay as raw 64-byte arrays and become
 * strings only when a getter passes them to HexUtils.readAsciizString. getTextDefault picks among
 * those getters by a numeric code.
 */
package com.evrivo.sound;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldExceptionResource;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class SoundHeader 
{
	int Version;
	int DictIDxorHASH; 
	int WordCount;
	int freq;
	int precision;
	int channels;
	int SpeexCodecKoef;
	int LangIDShort;
	int quality;
	short EntriesPerBlock;
	int temp1;
	int temp2;
	byte[] buf=new byte[512];
	private int LanguageCode;
	byte[] Author=new byte[64];
	byte[] WebAuthor=new byte[64];
	byte[] QualityText=new byte[64];
	byte[] SoundMarketingName=new byte[64];
	int DictID;
	byte[] SizeName=new byte[64];
	byte[] QualityName=new byte[64];
	byte[] LanguageName=new byte[64];
	int WordCountLong;
	byte[] reserved=new byte[96];

	public SoundHeader()
	{
		super();
	}
	public static SoundHeader parseHeader(byte[] data) throws IOException, sldExceptionResource{
		return parseHeader(new DataInputStream(new ByteArrayInputStream(data)));
	}
	/**
	 * Builds a new header on each call. The reads below must stay in this order, because each
	 * field starts where the previous one ended. readFully throws EOFException if the stream ends
	 * inside one of the byte arrays.
	 */
	public static SoundHeader parseHeader(DataInputStream in) throws IOException, sldExceptionResource{
		SoundHeader ret = new SoundHeader();
		ret.Version = HexUtils.readInt(in);
		
		// Only versions 4, 5 and 6 pass; any other value stops parsing before any other field is
		// read.
		if(ret.Version > 6 || ret.Version < 4){
			throw new sldExceptionResource(1281);
		}
		ret.DictIDxorHASH = HexUtils.readIntPrc(in);
		// Read as 16 bits, so it holds at most 65535; getWordCount uses WordCountLong instead for
		// version 6.
		ret.WordCount = HexUtils.readUnsignedShort(in);
		ret.freq = HexUtils.readUnsignedShort(in);
		ret.precision = in.readUnsignedByte();
		ret.channels = in.readUnsignedByte();
		ret.SpeexCodecKoef = in.readUnsignedByte();
		ret.LangIDShort = in.readUnsignedByte();
		ret.quality = in.readUnsignedByte();
		// An unsigned byte is 0 to 255, so the cast to short never changes the value.
		ret.EntriesPerBlock = (short)in.readUnsignedByte();
		ret.temp1 = in.readUnsignedByte();
		ret.temp2 = in.readUnsignedByte();
		// The 512 bytes land in buf, which no getter reads. The read still has to happen so that
		// LanguageCode is taken from the right position.
		in.readFully(ret.buf);
		ret.LanguageCode = HexUtils.readIntPrc(in);

		in.readFully(ret.Author);
		in.readFully(ret.WebAuthor);
		in.readFully(ret.QualityText);
		in.readFully(ret.SoundMarketingName);
		ret.DictID = HexUtils.readIntPrc(in);
		in.readFully(ret.SizeName);
		in.readFully(ret.QualityName);
		in.readFully(ret.LanguageName);
		ret.WordCountLong = HexUtils.readInt(in);
		in.readFully(ret.reserved);
		
		return ret;
	}

	public String getAuthor()
	{
		return HexUtils.readAsciizString(Author);
	}
	public String getWebAuthor()
	{
		return HexUtils.readAsciizString(WebAuthor);
	}
	public String getQualityText()
	{
		return HexUtils.readAsciizString(QualityText);
	}
	
	public String getSoundMarketingName()
	{
		return HexUtils.readAsciizString(SoundMarketingName);
	}
	
	public String getSizeName()
	{
		return HexUtils.readAsciizString(SizeName);
	}
	
	public String getQualityName()
	{
		return HexUtils.readAsciizString(QualityName);
	}
	
	public String getLanguageName()
	{
		return HexUtils.readAsciizString(LanguageName);
	}
	
	public int getDictID()
	{
		return DictID;
	}

	public int getCRC1()
	{
		return DictIDxorHASH;
	}

	public int getLicense()
	{
		return 1;
	}
	
	/**
	 * Parsing only admits versions 4 to 6. Versions 4 and 5 return the 16-bit count, and version 6
	 * returns the 32-bit one.
	 */
	public int getWordCount()
	{
		if (Version < 6)
			return WordCount;
		else
			return WordCountLong;
	}

	/**
	 * Codes 7 and 2 both give the language name. Any code not listed, such as 1, gives an empty
	 * string.
	 */
	public String getTextDefault(int TextCode)
	{
		String result = "";
		switch(TextCode)
		{
			case 9:
				result = getAuthor();
				break;
			case 10:
				result = getWebAuthor();
				break;

			case 0:
				result = getSoundMarketingName();
				break;

			case 102:
				result = getSizeName();
				break;

			case 103:
				result = getQualityName();
				break;

			case 7:
			case 2:
				result = getLanguageName();
				break;

			default:
				result = "";
				break;
		}
		return result;
	}
	public int getLanguageCode() {
		return LanguageCode;
	}
}
