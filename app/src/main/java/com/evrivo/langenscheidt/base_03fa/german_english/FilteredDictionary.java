/*
 * Presents a subset of a base dictionary: index i here maps through originalWordIds to a base word
 * id, and character and string lookups are delegated to the base. Text search is not supported and
 * always answers 0; an index outside originalWordIds throws ArrayIndexOutOfBoundsException.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.engine.IDictionary;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.IFilteredDictionary;
import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldStr;

public class FilteredDictionary
    implements IDictionary, IFilteredDictionary
{

    public FilteredDictionary(IDictionary baseDictionary, IDictionaryInfo info, Integer originalWordIds[])
    {
        this.baseDictionary = baseDictionary;
        this.info = info;
        this.originalWordIds = originalWordIds;
    }

    public IDictionaryInfo getInfo()
    {
        return info;
    }

    public int getOriginalWordId(int i)
    {
        return originalWordIds[i].intValue();
    }

    public sldStr getStringManager()
    {
        return baseDictionary.getStringManager();
    }

    public int getWordByText(char chars[])
    {
        return 0;
    }

    public char[] getWordCharsByIndex(int i, int j)
        throws  sldExceptionInternal, sldExceptionResource
    {
        return baseDictionary.getWordCharsByIndex(originalWordIds[i].intValue(), j);
    }

    private IDictionary baseDictionary;
    private IDictionaryInfo info;
    private Integer  originalWordIds[];
    private static int instanceCount = 0;
}
